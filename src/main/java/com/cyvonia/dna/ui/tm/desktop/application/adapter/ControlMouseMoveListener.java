package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

/**
 * Hands mouse moves to the control's client scripts ("mouse_move").
 */
public class ControlMouseMoveListener implements MouseMoveListener {

	public void mouseMove(MouseEvent e) {
		ControlWrapper wrapper = getWrapper(e);
		if (wrapper != null) {
			wrapper._fireClientMouseMoveEvent(e);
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
