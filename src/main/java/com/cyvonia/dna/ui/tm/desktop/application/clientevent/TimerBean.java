package com.cyvonia.dna.ui.tm.desktop.application.clientevent;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.WidgetWrapper;

import java.util.Timer;

/**
 * A script timer (setTimeout, setInterval) and the wrapper that owns it.
 */
public class TimerBean {

	private WidgetWrapper widget;
	private Timer timer;

	public TimerBean(WidgetWrapper widget, Timer timer) {
		this.widget = widget;
		this.timer = timer;
	}

	public WidgetWrapper getWidget() {
		return widget;
	}

	public Timer getTimer() {
		return timer;
	}
}
