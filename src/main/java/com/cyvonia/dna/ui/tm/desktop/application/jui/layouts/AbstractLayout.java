/*
 * Gives SWT layout subclasses a shared helper that collects the children of a composite that
 * should be placed, filtering out those that ControlPatch marks as excluded.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Layout;

public abstract class AbstractLayout extends Layout {
	/**
	 * Keeps the children's order and skips null, disposed and layout-excluded controls. The result
	 * is a new array.
	 */
	protected final Control[] getLayoutControls(final Composite composite) {
		Control[] allChildren = composite.getChildren();
		ArrayList<Control> list = new ArrayList<Control>();
		for (Control control : allChildren) {
			if ((control != null) && (!control.isDisposed())
					&& (!ControlPatch.isExcludeLayout(control))) {
				list.add(control);
			}
		}
		// When the composite has no children or every child is filtered out, this yields a
		// zero-length array rather than null.
		Control[] retChildren = new Control[list.size()];
		for (int i = 0; i < retChildren.length; i++) {
			retChildren[i] = list.get(i);
		}
		return retChildren;
	}
}
