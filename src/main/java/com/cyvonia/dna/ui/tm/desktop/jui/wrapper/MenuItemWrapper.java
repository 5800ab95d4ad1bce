/*
 * Exposes a menu item from the broker as a JQMenuItem for client scripts. Selection and enabled
 * state pass straight to the widget, and a widget event can be turned into an "action" client
 * event.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ItemWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuItem;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.MenuItemBroker;

import org.eclipse.swt.events.TypedEvent;

public class MenuItemWrapper extends ItemWrapper {
	public MenuItemWrapper(MenuItemBroker menuItemBroker) {
		super(menuItemBroker);
	}
	public String getType() {
		return "MenuItem";
	}
	@Override
	protected JQMenuItem getWidget() {
		return (JQMenuItem) super.getWidget();
	}
	public void setSelection(boolean selection) {
		getWidget().setSelection(selection);
	}
	public boolean getSelection() {
		return getWidget().getSelection();
	}

	public void setEnabled(boolean enabled) {
		getWidget().setEnabled(enabled);
	}

	public boolean isEnabled() {
		return getWidget().isEnabled();
	}
	/**
	 * Builds and fires the client event only when _hasEvent reports an "action" event, and returns
	 * what _fireClientEvent reports; otherwise it returns false.
	 */
	public boolean _fireClientActionEvent(TypedEvent e) {
		if(_hasEvent("action")){
			ClientEvent event = new ClientEvent(e);
			return _fireClientEvent("action", event);			
		}
		return false;
	}
}
