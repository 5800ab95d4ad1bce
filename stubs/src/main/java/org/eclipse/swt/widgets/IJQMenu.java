/*
 * Stand-in for the maker's patched SWT, which no registry serves: the context menu that
 * ControlPatch.setJQMenu hands a control, opened at a point of that control.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.graphics.Point;

public interface IJQMenu {

	void show(Control control, Point location);
}
