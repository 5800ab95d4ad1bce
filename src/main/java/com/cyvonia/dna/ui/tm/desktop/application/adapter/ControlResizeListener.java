package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * Hands size changes to the control's client scripts ("resize").
 */
public class ControlResizeListener implements ControlListener {

	public void controlMoved(ControlEvent e) {
	}

	public void controlResized(ControlEvent e) {
		ControlWrapper wrapper = getWrapper(e);
		if (wrapper != null) {
			wrapper._fireClientResizeEvent(e);
		}
	}

	private static ControlWrapper getWrapper(TypedEvent e) {
		Object data = e.widget.getData();
		if (data instanceof WidgetBroker && ((WidgetBroker) data).wrapper instanceof ControlWrapper) {
			return (ControlWrapper) ((WidgetBroker) data).wrapper;
		}
		return null;
	}
}
