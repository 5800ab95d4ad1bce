/*
 * Browser-style frame that loads a URL and shows HTML content in it. Content set before the page
 * reports that loading is complete is held back and applied from the progress listener; after
 * loading, it is passed straight to the page's window method "setContent". getContent reads the
 * body's innerHTML through automation calls.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.InternalFrame;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;

public class RichText extends InternalFrame {

	private boolean loaded;

	private String content;

	public RichText(Composite parent, int style, String url) {
		super(parent, style);
		// The listener is added before setUrl, so the completion event of the first load is
		// caught.
		addProgressListener(new ProgressListener() {

			public void changed(ProgressEvent e) {
			}

			public void completed(ProgressEvent e) {
				// content set before the page finished loading is applied now
				loaded = true;
				if (content != null) {
					doSetContent(content);
					content = null;
				}
			}
		});
		setUrl(url);
	}

	public void setContent(String content) {
		if (loaded) {
			doSetContent(content);
		} else {
			// Only the latest pending value is kept; earlier calls made before loading finishes
			// are overwritten.
			this.content = content;
		}
	}

	public String getContent() {
		try {
			// Walks Document, then body, then innerHTML; a missing innerHTML yields an empty
			// string, and any exception along the way yields "error".
			Variant document = getObject(null, "Document");
			Variant body = getObject(document.getAutomation(), "body");

			Variant innerHTML = getObject(body.getAutomation(), "innerHTML");
			if (innerHTML == null) {
				return "";
			}
			return innerHTML.getString();
		} catch (Exception e) {
			return "error";
		}
	}

	private void doSetContent(String content) {
		try {
			invokeMethodOfWindow("setContent",
					new Variant[]{new Variant(content)});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
