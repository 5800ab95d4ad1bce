/*
 * Stand-in for the members that the maker's patched SWT added to Control and Browser, which stock
 * SWT lacks: each is a static method taking the control first. The border is drawn by a paint
 * listener inside the control's bounds, the menu is kept as widget data, the layout flag beside the
 * control (not as data: a control may forward its data, as DefaultWindow does, before it is built), and a
 * browser's root automation scripts its page through the stand-in OLE automation. Where the
 * control's own class declares the member (the project's overrides of the patched ones), that
 * method is called instead, as the patched SWT's virtual call would.
 */
package org.eclipse.swt.widgets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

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
	private static final Map<Control, Boolean> EXCLUDE_LAYOUT = Collections.synchronizedMap(new WeakHashMap<Control, Boolean>());
	private static final String JQ_MENU = "ControlPatch.jqMenu";

	/** Per class, by member name: the public method the class declares in place of the patched one. */
	private static final ClassValue<Map<String, Optional<Method>>> OWN =
			new ClassValue<Map<String, Optional<Method>>>() {
				@Override
				protected Map<String, Optional<Method>> computeValue(Class<?> type) {
					return new ConcurrentHashMap<String, Optional<Method>>();
				}
			};

	private ControlPatch() {
	}

	public static void setBorder(Control control, int thick, Color color, int lineStyle) {
		Method own = own(control, "setBorder", int.class, Color.class, int.class);
		if (own != null) {
			call(own, control, thick, color, lineStyle);
			return;
		}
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
		Method own = own(control, "getBorderThick");
		return own != null ? ((Integer) call(own, control)).intValue() : borderThick(control);
	}

	public static Color getBorderColor(Control control) {
		Method own = own(control, "getBorderColor");
		return own != null ? (Color) call(own, control) : borderColor(control);
	}

	public static int getBorderStyle(Control control) {
		Method own = own(control, "getBorderStyle");
		return own != null ? ((Integer) call(own, control)).intValue() : borderStyle(control);
	}

	public static boolean isExcludeLayout(Control control) {
		Method own = own(control, "isExcludeLayout");
		if (own != null) {
			return ((Boolean) call(own, control)).booleanValue();
		}
		return Boolean.TRUE.equals(EXCLUDE_LAYOUT.get(control));
	}

	public static void setExcludeLayout(Control control, boolean exclude) {
		Method own = own(control, "setExcludeLayout", boolean.class);
		if (own != null) {
			call(own, control, exclude);
			return;
		}
		EXCLUDE_LAYOUT.put(control, Boolean.valueOf(exclude));
	}

	/** The control opens the menu as its context menu, at the point the user asked for it. */
	public static void setJQMenu(Control control, IJQMenu menu) {
		Method own = own(control, "setJQMenu", IJQMenu.class);
		if (own != null) {
			call(own, control, menu);
			return;
		}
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

	private static int borderThick(Control control) {
		Object thick = control.getData(BORDER_THICK);
		return thick == null ? 0 : ((Integer) thick).intValue();
	}

	private static Color borderColor(Control control) {
		return (Color) control.getData(BORDER_COLOR);
	}

	private static int borderStyle(Control control) {
		Object style = control.getData(BORDER_STYLE);
		return style == null ? SWT.LINE_SOLID : ((Integer) style).intValue();
	}

	/** The public method of that name and parameters that the control's class has, or null. */
	private static Method own(Control control, String name, Class<?>... parameters) {
		return OWN.get(control.getClass()).computeIfAbsent(name, key -> {
			try {
				Method method = control.getClass().getMethod(name, parameters);
				method.setAccessible(true);
				return Optional.of(method);
			} catch (NoSuchMethodException e) {
				return Optional.empty();
			}
		}).orElse(null);
	}

	private static Object call(Method method, Control control, Object... arguments) {
		try {
			return method.invoke(control, arguments);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void paintBorder(Control control, GC gc) {
		int thick = borderThick(control);
		Color color = borderColor(control);
		if (thick <= 0 || color == null || color.isDisposed()) {
			return;
		}
		Rectangle size = control.getBounds();
		gc.setForeground(color);
		gc.setLineWidth(thick);
		gc.setLineStyle(borderStyle(control));
		int half = thick / 2;
		gc.drawRectangle(half, half, size.width - thick, size.height - thick);
	}
}
