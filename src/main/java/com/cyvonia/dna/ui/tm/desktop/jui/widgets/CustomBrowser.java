/*
 * Extends the SWT Browser with a loading flag and a slot for pending HTML, which the progress
 * listener drains. setUrl and setText set the flag; the completed callback clears it and then
 * either writes the pending HTML or reports that the content has loaded. setText chooses between
 * loading HTML as a fresh page and writing it into the current page by script. The margin and
 * scroll settings are kept as one script fragment in bodyStyle, and every load runs it again.
 * quote builds the JavaScript string literals that these scripts embed.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.BrowserWrapper;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * 网页浏览控件：显示一个URL或一段HTML，可读取页面元素的位置，设置body的边距和滚动。
 * HTML set while a page is loading is written into that page once it has loaded, so a page
 * loaded first (the server's blank page) gives the HTML its base address. Each time a page
 * (or written HTML) is ready, the wrapper's content-loaded event is fired. The body margin and
 * scroll are applied again to every page that loads.
 */
public class CustomBrowser extends Browser {

	/**
	 * True from a setUrl, or a setText that loads a page, until the next completed event.
	 */
	private boolean loading;
	/**
	 * Only the latest HTML is kept: a newer setText during the load replaces it, and setUrl
	 * discards it.
	 */
	private String pendingText;
	private String bodyStyle = "";

	public CustomBrowser(Composite parent, int style) {
		super(parent, style);
		addProgressListener(new ProgressAdapter() {
			public void completed(ProgressEvent event) {
				loading = false;
				// Writing the pending HTML takes the place of reporting this page, so
				// content-loaded is reported for the written HTML and not for the blank page under
				// it.
				if (pendingText != null) {
					String text = pendingText;
					pendingText = null;
					setText(text);
					return;
				}
				contentLoaded();
			}
		});
	}

	public boolean setUrl(String url) {
		loading = true;
		// A new address overrides any HTML that was waiting for the previous load.
		pendingText = null;
		return super.setUrl(url);
	}

	public boolean setText(String html) {
		if (loading) {
			pendingText = html;
			// Returns true although nothing has been shown yet.
			return true;
		}
		String url = getUrl();
		// With no page, or a blank about: page, the HTML is loaded as a new document, and
		// content-loaded waits for that document's completed event.
		if (url == null || url.length() == 0 || url.startsWith("about:")) {
			loading = true;
			return super.setText(html);
		}
		// On a real page, the HTML replaces the document by script while the page's address
		// remains its base, and contentLoaded is called right away instead of from the listener.
		boolean done = execute("document.open();document.write(" + quote(html) + ");document.close();");
		contentLoaded();
		return done;
	}

	/**
	 * The bounds of the page element with the id, relative to the visible part of the page;
	 * null when there is no such element or no page.
	 */
	public Rectangle getElementBound(String elementId) {
		try {
			// Browser.evaluate runs the script as a function body, so return hands back the value.
			// An array comes back as Object[] and its numbers as Double.
			Object r = evaluate("var e=document.getElementById(" + quote(elementId)
					+ ");if(!e)return null;var r=e.getBoundingClientRect();"
					+ "return [r.left,r.top,r.width,r.height];");
			// A missing element returns null from the script, and any non-array result also gives
			// null here.
			if (!(r instanceof Object[])) {
				return null;
			}
			Object[] b = (Object[]) r;
			// Each value is rounded to the nearest pixel. Example: a left of 10.6 gives 11.
			return new Rectangle((int) Math.round((Double) b[0]), (int) Math.round((Double) b[1]),
					(int) Math.round((Double) b[2]), (int) Math.round((Double) b[3]));
		} catch (SWTException e) {
			// Script failures raise SWTException, which also gives null.
			return null;
		}
	}

	public void setBodyMargin(int left, int right, int top, int bottom) {
		// The earlier margin assignment is removed before the new one is appended, so bodyStyle
		// holds at most one of each. Example: left 1, right 2, top 3, bottom 4 gives margin '3px
		// 2px 4px 1px', which is CSS's top, right, bottom, left order.
		bodyStyle = bodyStyle.replaceAll("b\\.style\\.margin=[^;]*;", "") + "b.style.margin='" + top + "px "
				+ right + "px " + bottom + "px " + left + "px';";
		applyBodyStyle();
	}

	/**
	 * "no" hides the scroll bars, "yes" always shows them, anything else shows them when needed.
	 */
	public void setBodyScroll(String scroll) {
		String overflow = "no".equals(scroll) ? "hidden" : "yes".equals(scroll) ? "scroll" : "auto";
		bodyStyle = bodyStyle.replaceAll("b\\.style\\.overflow=[^;]*;", "") + "b.style.overflow='" + overflow + "';";
		applyBodyStyle();
	}

	private void applyBodyStyle() {
		// Nothing runs until a margin or scroll has been set. The script checks for the body
		// first, because a page may not have one yet.
		if (bodyStyle.length() > 0) {
			execute("var b=document.body;if(b){" + bodyStyle + "}");
		}
	}

	private void contentLoaded() {
		applyBodyStyle();
		// The event is fired only when the widget's data is a WidgetBroker whose wrapper is a
		// BrowserWrapper; otherwise the style is reapplied and nothing else happens.
		if (getData() instanceof WidgetBroker && ((WidgetBroker) getData()).wrapper instanceof BrowserWrapper) {
			((BrowserWrapper) ((WidgetBroker) getData()).wrapper)._fireContentLoadedEvent();
		}
	}

	/** The text as a JavaScript string literal. */
	private static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		// String.valueOf turns a null argument into the text null, so the literal is "null" and
		// not an error.
		for (char c : String.valueOf(s).toCharArray()) {
			// Example: the text a"b becomes the literal "a\"b".
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<') {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}

	/**
	 * Left empty so that subclassing Browser does not raise SWT's invalid-subclass error.
	 */
	protected void checkSubclass() {
	}
}
