package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * Hands mouse enter and exit to the control's client scripts ("mouse_enter", "mouse_exit").
 */
public class ControlMouseTrackListener implements MouseTrackListener {

	public void mouseEnter(MouseEvent e) {
		ControlWrapper wrapper = getWrapper(e);
		if (wrapper != null) {
			wrapper._fireClientMouseEnterEvent(e);
		}
	}

	public void mouseExit(MouseEvent e) {
		ControlWrapper wrapper = getWrapper(e);
		if (wrapper != null) {
			wrapper._fireClientMouseExitEvent(e);
		}
	}

	public void mouseHover(MouseEvent e) {
	}

	private static ControlWrapper getWrapper(TypedEvent e) {
		Object data = e.widget.getData();
		if (data instanceof WidgetBroker && ((WidgetBroker) data).wrapper instanceof ControlWrapper) {
			return (ControlWrapper) ((WidgetBroker) data).wrapper;
		}
		return null;
	}
}
