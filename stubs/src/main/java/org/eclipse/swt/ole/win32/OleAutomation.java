/*
 * Stand-in for SWT's Windows-only OleAutomation (org.eclipse.swt.ole.win32), through which the
 * maker's code scripts the Internet Explorer page of a Browser. Here an automation object is a
 * JavaScript object of the page that a stock SWT Browser shows, reached by Browser.evaluate: its
 * dispatch ids name its members, getProperty reads one and invoke calls one as a method. Objects
 * come back as new automations (a property by its path, a method's result kept in the page); the
 * root stands for the browser itself, whose Document is the page's document. Hosting an ActiveX
 * control can't be done here: an <object> element has no "object" member, so that lookup finds
 * nothing.
 */
package org.eclipse.swt.ole.win32;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.browser.Browser;

public final class OleAutomation {

	/** The browser's own members, as the root automation shows them. */
	private static final String ROOT = "({Document: document})";

	/** The page's list of objects returned by invoke. */
	private static final String RESULTS = "window.__oleResults";

	private final Browser browser;

	/** A JavaScript expression for the object. */
	private final String expression;

	/** Member names by dispatch id less one. */
	private final List<String> names = new ArrayList<String>();

	/** The automation of the browser itself. */
	public OleAutomation(Browser browser) {
		this(browser, ROOT);
	}

	private OleAutomation(Browser browser, String expression) {
		this.browser = browser;
		this.expression = expression;
	}

	/**
	 * The dispatch ids of the names, or null when the object has no member of the first name (or is
	 * gone with its page).
	 */
	public int[] getIDsOfNames(String[] names) {
		Object found;
		try {
			found = browser.evaluate("return " + quote(member(names[0])) + " in Object("
					+ expression + ");");
		} catch (RuntimeException e) {
			return null;
		}
		if (!Boolean.TRUE.equals(found)) {
			return null;
		}
		// Only the first name is looked up in the page, and the later names get ids whatever they
		// are; SWT's OleAutomation gives null when COM does not know any one of the names.
		int[] ids = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			int index = this.names.indexOf(names[i]);
			if (index < 0) {
				this.names.add(names[i]);
				index = this.names.size() - 1;
			}
			ids[i] = index + 1;
		}
		return ids;
	}

	/** The member's value, or null for an unknown dispatch id. */
	public Variant getProperty(int dispIdMember) {
		String name = name(dispIdMember);
		if (name == null) {
			return null;
		}
		String path = "(" + expression + ")[" + quote(member(name)) + "]";
		// If the script fails, Browser.evaluate throws an SWTException out of this method and out
		// of invoke. SWT's OleAutomation.getProperty and invoke give null when the call fails.
		Object[] result = (Object[]) browser.evaluate("var v = " + path + ";" + DESCRIBE
				+ " return [t, t == 'object' ? null : v];");
		return toVariant(result, path);
	}

	/** Calls the member as a method of the object; null for an unknown dispatch id. */
	public Variant invoke(int dispIdMember, Variant[] rgvarg) {
		String name = name(dispIdMember);
		if (name == null) {
			return null;
		}
		StringBuilder args = new StringBuilder();
		for (int i = 0; rgvarg != null && i < rgvarg.length; i++) {
			args.append(i == 0 ? "" : ", ").append(literal(rgvarg[i]));
		}
		Object[] result = (Object[]) browser.evaluate("var o = " + expression + "; var v = o["
				+ quote(member(name)) + "](" + args + ");" + DESCRIBE
				+ " if (t == 'object') { var r = " + RESULTS + " || (" + RESULTS
				+ " = []); r.push(v); v = r.length - 1; } return [t, v];");
		Object index = result[1];
		return toVariant(result, index instanceof Number
				? RESULTS + "[" + ((Number) index).intValue() + "]" : null);
	}

	/** Sets t to the kind of the value v: undefined, null, object, or its JavaScript type. */
	private static final String DESCRIBE = " var t = v === undefined ? 'undefined' : v === null"
			+ " ? 'null' : typeof v; if (t == 'function') t = 'object';";

	private Variant toVariant(Object[] result, String path) {
		String kind = (String) result[0];
		Object value = result[1];
		if ("undefined".equals(kind)) {
			return new Variant(OLE.VT_EMPTY, null);
		} else if ("null".equals(kind)) {
			return new Variant(Variant.VT_NULL, null);
		} else if ("object".equals(kind)) {
			// The object is kept as its path and looked up again at each use, so after the page
			// changes it names whatever that path then reaches; SWT's automation keeps hold of the
			// object itself.
			return new Variant(new OleAutomation(browser, path));
		} else if (value instanceof Boolean) {
			return new Variant(((Boolean) value).booleanValue());
		} else if (value instanceof Number) {
			double number = ((Number) value).doubleValue();
			if (number == (int) number) {
				return new Variant((int) number);
			}
			return new Variant(number);
		}
		return new Variant(String.valueOf(value));
	}

	private String name(int dispId) {
		return dispId >= 1 && dispId <= names.size() ? names.get(dispId - 1) : null;
	}

	/** Internet Explorer's name for the document's window is parentWindow. */
	private static String member(String name) {
		return "parentWindow".equals(name) ? "defaultView" : name;
	}

	private static String literal(Variant variant) {
		Object value = variant == null ? null : variant.getValue();
		if (value == null) {
			return variant != null && variant.getType() == Variant.VT_NULL ? "null" : "undefined";
		} else if (value instanceof OleAutomation) {
			return "(" + ((OleAutomation) value).expression + ")";
		} else if (value instanceof String) {
			return quote((String) value);
		} else if (value instanceof Number && Double.isNaN(((Number) value).doubleValue())) {
			return "NaN";
		} else if (value instanceof Number && Double.isInfinite(((Number) value).doubleValue())) {
			return ((Number) value).doubleValue() > 0 ? "Infinity" : "-Infinity";
		}
		return String.valueOf(value);
	}

	/** The string as a JavaScript string literal. */
	private static String quote(String string) {
		StringBuilder quoted = new StringBuilder("\"");
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			if (c == '"' || c == '\\') {
				quoted.append('\\').append(c);
			} else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
				quoted.append(String.format("\\u%04x", (int) c));
			} else {
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}
}
