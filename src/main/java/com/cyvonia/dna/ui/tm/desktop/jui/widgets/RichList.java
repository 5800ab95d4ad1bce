/*
 * Shows list content in an embedded browser page. Content given before init is held back and then
 * passed to the page's setContent window function. The preferred height is derived from the item
 * count, column count and item height. Changes the page makes to window.status are forwarded to
 * registered status listeners on the UI thread.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.InternalFrame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;

public class RichList extends InternalFrame {
	private boolean loaded;
	
	/**
	 * Content waiting for init; it is sent once the page is marked loaded.
	 */
	private String content;
	
	private int itemCount;
	
	private int columnCount=1;
	private int itemHeight=25;
	
	private final List<StatusTextListener> statusListeners = new ArrayList<StatusTextListener>();

	/**
	 * The page signals by setting window.status, which WebKitGTK reports to status listeners only
	 * for a link under the mouse: once a page has loaded, its window.status is handed on to them
	 * through a browser function, the value set while loading included.
	 */
	public RichList(Composite parent, int style) {
		super(parent, style|(1<<19));
		new BrowserFunction(this, "dnaStatusChanged") {
			public Object function(Object[] arguments) {
				statusChanged(String.valueOf(arguments[0]));
				return null;
			}
		};
		addProgressListener(new ProgressAdapter() {
			public void completed(ProgressEvent event) {
				// Replaces window.status with a getter and setter so that every later assignment
				// calls dnaStatusChanged, and returns the value that was set before the swap.
				Object status = evaluate("var s = window.status; Object.defineProperty(window, 'status', {configurable: true,"
						+ " get: function() { return s; }, set: function(v) { s = v; dnaStatusChanged(v); }}); return s;");
				if (status instanceof String && ((String) status).length() > 0) {
					statusChanged((String) status);
				}
			}
		});
	}

	public void addStatusTextListener(StatusTextListener listener) {
		super.addStatusTextListener(listener);
		// Listeners are also kept here so that statusChanged can deliver the page's own status
		// changes to them.
		statusListeners.add(listener);
	}

	private void statusChanged(final String text) {
		// Runs later on the UI thread, so the widget may have been disposed by then. Listeners are
		// called from a copy of the list so that they can add listeners while being called.
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (isDisposed()) {
					return;
				}
				StatusTextEvent event = new StatusTextEvent(RichList.this);
				event.widget = RichList.this;
				event.display = getDisplay();
				event.text = text;
				for (StatusTextListener listener : new ArrayList<StatusTextListener>(statusListeners)) {
					listener.changed(event);
				}
			}
		});
	}

	public void setContent(String content,int itemCount){
		// The count is stored even before loading, so computeSize reflects it at once.
		this.itemCount=itemCount;
		if(loaded){
			doSetContent(content);
		}else{
			this.content=content;
		}
	}

	public void init() {
		loaded=true;
		if(content!=null){
			doSetContent(content);
		}
	}

	private void doSetContent(String content) {
		try{
			// Errors are printed and swallowed, which leaves the page's content as it was.
			invokeMethodOfWindow("setContent", new Variant[]{new Variant(content)});
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	public Point computeSize(int hint, int hint2, boolean changed) {
		// Hints are ignored: the width is 200 and the height is the row count, rounded up, times
		// itemHeight. For example, 7 items in 2 columns at 25 pixels give 4 rows, or 100 pixels; a
		// column count of 0 throws ArithmeticException.
		return new Point(200, (itemCount/columnCount+((itemCount%columnCount==0)?0:1))*itemHeight);
	}

	public void setColumnCount(int columnCount) {
		this.columnCount=columnCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight=itemHeight;
	}

	public int getItemHeight() {
		return itemHeight;
	}
}
