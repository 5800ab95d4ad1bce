/*
 * Wraps an SWT ToolItem for client scripts, forwarding selection, enabled state and tooltip calls
 * to the widget and raising "action" client events. Setting the selection also replays a selection
 * event through the ToolItem adapter's listener.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.AdapterRegistry;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ItemWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.ToolItemAdapter;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 工具栏项包装对象。
 * 
 */
public class ToolItemWrapper extends ItemWrapper {

	public ToolItemWrapper(ItemBroker controlBroker) {
		super(controlBroker);
	}

	public String getType() {
		return "ToolItem";
	}

	protected ToolItem getWidget() {
		return (ToolItem) super.getWidget();
	}

	public void setSelection(boolean select) {
		getWidget().setSelection(select);
		// ToolItem.setSelection sends no selection event, so the listener is called by hand to
		// give a programmatic change the same handling as a click.
		notifyListeners();
	}

	private void notifyListeners() {
		// Expects the registry to hold a ToolItemAdapter under "ToolItem". The synthetic event
		// uses this tool item as both widget and item.
		ToolItemAdapter tia = (ToolItemAdapter) AdapterRegistry.get("ToolItem");
		Event e = new Event();
		e.widget = getWidget();
		e.item = getWidget();
		tia.getSelectionListener().widgetSelected(new SelectionEvent(e));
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

	public void setToolTipText(String tips) {
		getWidget().setToolTipText(tips);
	}

	/**
	 * Fires only when _hasEvent finds an "action" event; otherwise it returns false without
	 * building a ClientEvent.
	 */
	public boolean _fireClientActionEvent(TypedEvent e) {
		if(_hasEvent("action")){
			ClientEvent event = new ClientEvent(e);
			return _fireClientEvent("action", event);			
		}
		return false;
	}
}
