/*
 * Exposes a CustomBrowser to client events by forwarding url, html, margin, scroll and
 * element-bounds calls to the widget held by the broker. The type is reported as "Browser". Client
 * "init" handlers run when the content has loaded, not when the widget initializes.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CustomBrowser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.graphics.Rectangle;

public class BrowserWrapper extends ControlWrapper {

	public BrowserWrapper(ControlBroker controlBroker) {
		super(controlBroker);

	}

	public String getType() {
		return "Browser";
	}

	protected CustomBrowser getWidget() {
		return (CustomBrowser) super.getWidget();
	}

	public void setUrl(String value) {
		this.getWidget().setUrl(value);
	}

	public Object getUrl() {
		return transferString(getWidget().getUrl());
	}

	public void setHtml(String value) {
		this.getWidget().setText(value);
	}

	public Rectangle getElementBound(String id) {
		return this.getWidget().getElementBound(id);
	}

	public void setBodyMargin(int left, int right, int top,
			int bottom) {
		this.getWidget().setBodyMargin(left, right, top, bottom);
	}

	public void setBodyScroll(String s) {
		this.getWidget().setBodyScroll(s);
	}

	/**
	 * Ignores the widget init event, because "init" handlers are fired from
	 * _fireContentLoadedEvent instead.
	 */
	public void _fireClientInitEvent(TypedEvent event) {
		return;
	}

	public void _fireContentLoadedEvent() {
		// The event is fired only when an "init" handler is registered.
		if (this._hasEvent("init")) {
			this._fireClientEvent("init", new BrowserDocumentEvent(), true);
		}
	}

}
