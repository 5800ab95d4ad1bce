package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONException;

/**
 * A click is a mouse down and up on the same control. The control of the pending mouse down is
 * clickControl; a blocking request clears it, so a click begun before it is not sent.
 */
public class ControlMouseListener implements MouseListener {

	public static Widget clickControl;

	private ControlAdapter adapter;

	public ControlMouseListener(ControlAdapter adapter) {
		this.adapter = adapter;
	}

	public void mouseDown(MouseEvent e) {
		clickControl = e.widget;
	}

	public void mouseUp(MouseEvent e) {
		if (clickControl != e.widget) {
			return;
		}
		clickControl = null;
		Control control = (Control) e.widget;
		if (!control.isDisposed() && new Rectangle(0, 0, control.getSize().x, control.getSize().y).contains(e.x, e.y)) {
			ControlBroker broker = getBroker(e);
			if (broker == null || !adapter.validateClickPoint(broker, new Point(e.x, e.y))) {
				return;
			}
			if (((ControlWrapper) broker.wrapper)._fireClientClickEvent(e)) {
				return;
			}
			if (broker.hasMouseClickListener) {
				adapter.notifyAction(broker, "input_click_event", buttonValue(e), null);
			}
		}
	}

	public void mouseDoubleClick(MouseEvent e) {
		ControlBroker broker = getBroker(e);
		if (broker == null || !adapter.validateClickPoint(broker, new Point(e.x, e.y))) {
			return;
		}
		if (((ControlWrapper) broker.wrapper)._fireClientDoubleClickEvent(e)) {
			return;
		}
		if (broker.hasMouseDblClickListener) {
			adapter.notifyAction(broker, "input_dblclick_event", buttonValue(e), null);
		}
	}

	private ControlBroker getBroker(MouseEvent e) {
		Object data = e.widget.getData();
		return data instanceof ControlBroker ? (ControlBroker) data : null;
	}

	private org.json.JSONObject buttonValue(MouseEvent e) {
		ActionValueBuilder builder = new ActionValueBuilder();
		try {
			builder.setButton(e.button);
		} catch (JSONException ex) {
		}
		return builder.getJSONObject();
	}
}
