/*
 * Holds an editor's broker plus handoff fields. GraphicalNodeItemAdapter sets newGraphicalNodeItem
 * and consumes newFigureElement, while the editor adapter's create listeners set the figure and
 * link fields and clear the item markers.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ide.designer.elements.IFigureElement;
import com.cyvonia.dna.ide.designer.elements.ILinkElement;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.GraphicalNodeItem;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.GraphicalTransitionItem;

import org.eclipse.swt.widgets.Widget;

public class GraphicalEditorBroker extends ControlBroker {
	
	public GraphicalNodeItem newGraphicalNodeItem;
	public IFigureElement newFigureElement;
	public GraphicalTransitionItem newGraphicalTranstionItem;
	public ILinkElement newLinkElement;
	public GraphicalEditorBroker(final Widget widget) {
		super(widget);
	}
}
