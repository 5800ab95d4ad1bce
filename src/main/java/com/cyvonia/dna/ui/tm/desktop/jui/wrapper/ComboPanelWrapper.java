/*
 * Exposes a ComboPanel widget's drop-down panel through the TextWrapper layer: visibility, width,
 * height and packing go straight to the widget, and popup and close notifications become client
 * events. Client events are built and sent only when a handler is registered under "panel_popup"
 * or "panel_close".
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.TextBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.clientevent.PanelEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ComboPanel;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.PopupEvent;

public class ComboPanelWrapper extends
		TextWrapper {
	public ComboPanelWrapper(TextBroker broker) {
		super(broker);
	}

	public String getType() {
		return "ComboPanel";
	}

	@Override
	protected ComboPanel getWidget() {
		return (ComboPanel) super.getWidget();
	}

	public boolean isPanelVisible() {
		return (this.getWidget().isPanelVisible());
	}

	public void setPanelVisible(boolean visible) {
		if (visible) {
			this.getWidget().showPopup(true);
		} else {
			this.getWidget().hidePopup(true, 4);
		}
	}

	public int getPanelWidth() {
		return (this.getWidget().getPopupWidth());
	}

	public void setPanelWidth(int width) {
		this.getWidget().setPopupWidth(width);
	}

	public int getPanelHeight() {
		return (this.getWidget().getPopupHeight());
	}

	public void setPanelHeight(int height) {
		this.getWidget().setPopupHeight(height);
	}

	/**
	 * The panel is resized only after the widget is packed.
	 */
	public void pack() {
		this.getWidget().pack();
		this.getWidget().resizePanel();
	}

	/**
	 * Returns false without building a PanelEvent when no "panel_popup" handler exists; otherwise
	 * returns the dispatch result.
	 */
	public boolean _fireClientPanelPopupEvent(PopupEvent e) {
		if (this._hasEvent("panel_popup")) {
			ClientEvent event = new PanelEvent(e);
			return (this._fireClientEvent("panel_popup", event));
		}
		return false;
	}

	/**
	 * Same as the popup path, keyed on "panel_close".
	 */
	public boolean _fireClientPanelCloseEvent(PopupEvent e) {
		if (this._hasEvent("panel_close")) {
			ClientEvent event = new PanelEvent(e);
			return (this._fireClientEvent("panel_close", event));
		}
		return false;
	}
}
