/*
 * Base for the items of a GraphicalEditorControl: each adds itself to the control's items when
 * built and removes itself on dispose, before the widget itself is disposed.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Item;

public abstract class GraphicalItem extends Item {

	protected GraphicalEditorControl editorControl;

	public GraphicalItem(GraphicalEditorControl editorControl) {
		super(editorControl, SWT.NULL);
		this.editorControl = editorControl;
		this.editorControl.items.add(this);
	}

	@Override
	public void dispose() {
		editorControl.items.remove(this);
		super.dispose();
	}
}
