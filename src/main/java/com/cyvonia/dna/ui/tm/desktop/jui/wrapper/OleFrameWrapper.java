/*
 * A script-side wrapper of an OleFrame. It fires the init and ole_action client events and exposes
 * the frame to scripts as an OleObject.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.clientevent.OleFrameActionEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.clientevent.OleFrameInitEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.OleFrame;
import com.cyvonia.script.IScriptObject;

import org.eclipse.swt.events.TypedEvent;

public class OleFrameWrapper extends ControlWrapper {

	/**
	 * 构造方法
	 * 
	 * @param broker
	 */
	public OleFrameWrapper(ControlBroker broker) {
		super(broker);
	}

	public Object getOleControl() {
		// The OleObject has a null target, so its calls go to the frame's invoke with no
		// automation object.
		IScriptObject oleObject = new OleObject((OleFrame) broker.widget, null);
		return broker.browser.getClientEventManager().getJsFileLoader()
				.getScript().toScript(oleObject);
	}

	public void _fireClientInitEvent(boolean failed) {
		if (this._hasEvent("init")) {
			this._fireClientEvent("init", new OleFrameInitEvent(failed), true);
		}
	}

	public void _fireClientInitEvent(TypedEvent e) {
	}

	/**
	 * Returns false when no ole_action handler is registered, which lets the adapter fall back to
	 * notifying the server.
	 */
	public boolean _fireClientActionEvent(String actionValue) {
		if (this._hasEvent("ole_action")) {
			return this._fireClientEvent("ole_action",
					new OleFrameActionEvent(actionValue));
		}
		return false;
	}

}
