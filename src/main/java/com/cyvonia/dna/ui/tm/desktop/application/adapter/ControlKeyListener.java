package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Hands key presses to the control's client scripts ("key_down", "key_up"); a script that stops
 * the event cancels the key.
 */
public class ControlKeyListener implements KeyListener {

	public void keyPressed(KeyEvent e) {
		ControlWrapper wrapper = getWrapper(e);
		if (wrapper != null && wrapper._fireClientKeyDownEvent(e)) {
			e.doit = false;
		}
	}

	public void keyReleased(KeyEvent e) {
		ControlWrapper wrapper = getWrapper(e);
		if (wrapper != null && wrapper._fireClientKeyUpEvent(e)) {
			e.doit = false;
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
