package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Records the focused control as the focus eid of the next synchronize, and hands focus changes to
 * the adapter (client scripts, then input_focus_event).
 */
public class ControlFocusListener implements FocusListener {

	private ControlAdapter adapter;

	public ControlFocusListener(ControlAdapter adapter) {
		this.adapter = adapter;
	}

	public void focusGained(FocusEvent e) {
		Object data = e.widget.getData();
		if (data instanceof ControlBroker) {
			ControlBroker broker = (ControlBroker) data;
			if (!broker.browser.isProcessResponse()) {
				broker.browser.getClientUpdateManager().setFocusEid(broker.eid);
				broker.browser.markFocus(broker.eid);
			}
			adapter.onFocusGained(broker, e);
		}
	}

	public void focusLost(FocusEvent e) {
		Object data = e.widget.getData();
		if (data instanceof ControlBroker) {
			adapter.onFocusLost((ControlBroker) data, e);
		}
	}
}
