/*
 * Holds per-widget flags that the adapter's url and html processors read and set, all starting
 * false.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;

import org.eclipse.swt.widgets.Widget;

public class WebBrowserBroker extends ControlBroker{
	public boolean isUrlMode;
	public boolean isTextMode;
	public boolean blankUrlInited;
	public WebBrowserBroker(Widget widget) {
		super(widget);
	}
}
