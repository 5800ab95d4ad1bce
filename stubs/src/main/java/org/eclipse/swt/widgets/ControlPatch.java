/*
 * Stand-in for the members that the maker's patched SWT added to Control and Browser, which stock
 * SWT lacks: each is a static method taking the control first. The border is drawn by a paint
 * listener inside the control's bounds, the layout flag and the menu are kept as widget data, and a
 * browser's root automation scripts its page through the stand-in OLE automation.
 */
package org.eclipse.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.ole.win32.OleAutomation;

public final class ControlPatch {

	private static final String BORDER_THICK = "ControlPatch.borderThick";
	private static final String BORDER_COLOR = "ControlPatch.borderColor";
	private static final String BORDER_STYLE = "ControlPatch.borderStyle";
	private static final String BORDER_PAINTER = "ControlPatch.borderPainter";
	private static final String EXCLUDE_LAYOUT = "ControlPatch.excludeLayout";
	private static final String JQ_MENU = "ControlPatch.jqMenu";

	private ControlPatch() {
	}

	public static void setBorder(Control control, int thick, Color color, int lineStyle) {
		control.setData(BORDER_THICK, Integer.valueOf(thick));
		control.setData(BORDER_COLOR, color);
		control.setData(BORDER_STYLE, Integer.valueOf(lineStyle));
		if (control.getData(BORDER_PAINTER) == null) {
			Listener painter = event -> paintBorder((Control) event.widget, event.gc);
			control.setData(BORDER_PAINTER, painter);
			control.addListener(SWT.Paint, painter);
		}
		control.redraw();
	}

	public static int getBorderThick(Control control) {
		Object thick = control.getData(BORDER_THICK);
		return thick == null ? 0 : ((Integer) thick).intValue();
	}

	public static Color getBorderColor(Control control) {
		return (Color) control.getData(BORDER_COLOR);
	}

	public static int getBorderStyle(Control control) {
		Object style = control.getData(BORDER_STYLE);
		return style == null ? SWT.LINE_SOLID : ((Integer) style).intValue();
	}

	public static boolean isExcludeLayout(Control control) {
		return Boolean.TRUE.equals(control.getData(EXCLUDE_LAYOUT));
	}

	public static void setExcludeLayout(Control control, boolean exclude) {
		control.setData(EXCLUDE_LAYOUT, Boolean.valueOf(exclude));
	}

	/** The control opens the menu as its context menu, at the point the user asked for it. */
	public static void setJQMenu(Control control, IJQMenu menu) {
		Object old = control.getData(JQ_MENU);
		if (old instanceof Listener) {
			control.removeListener(SWT.MenuDetect, (Listener) old);
			control.setData(JQ_MENU, null);
		}
		if (menu == null) {
			return;
		}
		Listener opener = event -> {
			Control source = (Control) event.widget;
			Point location = source.toControl(event.x, event.y);
			event.doit = false;
			menu.show(source, location);
		};
		control.setData(JQ_MENU, opener);
		control.addListener(SWT.MenuDetect, opener);
	}

	/** The automation of the browser, whose Document is the page it shows. */
	public static OleAutomation getRoot(Browser browser) {
		return new OleAutomation(browser);
	}

	private static void paintBorder(Control control, GC gc) {
		int thick = getBorderThick(control);
		Color color = getBorderColor(control);
		if (thick <= 0 || color == null || color.isDisposed()) {
			return;
		}
		Rectangle size = control.getBounds();
		gc.setForeground(color);
		gc.setLineWidth(thick);
		gc.setLineStyle(getBorderStyle(control));
		int half = thick / 2;
		gc.drawRectangle(half, half, size.width - thick, size.height - thick);
	}
}
