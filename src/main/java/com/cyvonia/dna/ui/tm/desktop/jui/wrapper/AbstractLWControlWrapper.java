/*
 * Base for wrappers around item-based controls. Items are looked up by id through the broker, and
 * selections and checks are reported as arrays of item ids. SWT events become named client events
 * only when a handler for that name is registered. Subclasses supply the selected items, the
 * checked items and the item under a point.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientCheckEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientMouseEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ScrollableWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.AbstractLWControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.AbstractLWControlBroker;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.json.JSONObject;

/**
 * 轻量级控件包装器
 */
public abstract class AbstractLWControlWrapper extends ScrollableWrapper {
	
	public AbstractLWControlWrapper(ControlBroker broker) {
		super(broker);
	}

	/**
	 * Returns null when no item has this id.
	 */
	public String getItemText(String id) {
		Item item =((AbstractLWControlBroker)broker).getItem(id);
		if(item!=null) {
			return item.getText();
		}
		return null;
	}
	
	public Object getItemServerData(String id){
		Item item =((AbstractLWControlBroker)broker).getItem(id);
		if(item!=null) {
			// The item's JSON stored under clientdata is passed as a string to the page's
			// ClientEventInterpreter.dataTransfer, and that result is returned; the method gives
			// null when there is no item or no such data.
			JSONObject clientData=(JSONObject)item.getData("clientdata");
			if(clientData!=null){
				return getBroker().browser.getClientEventManager().callJSFunction("ClientEventInterpreter", "dataTransfer", new Object[]{clientData.toString()});
			}
		}
		return null;
	}
	
	public final String[] getSelectedItems() {
		Item[] items = getSelection();
		String[] ids = new String[items.length];
		for(int i = 0; i<ids.length; i++){
			// Ids come from each item's id data, in the order the control returns its selection.
			ids[i] = (String) items[i].getData("id");  
		}
		return ids;
	}
	
	public final String[] getCheckedItems() {
		Item[] items = getChecked();
		String[] ids = new String[items.length];
		for(int i = 0; i<ids.length; i++){
			ids[i] = (String) items[i].getData("id");  
		}
		return ids;
	}
	
	protected abstract Item[] getSelection();
	
	protected abstract Item[] getChecked();
	
	/**
	 * Builds a synthetic selection event for the widget and calls the adapter's listener directly,
	 * so selection changes made in code reach the same handlers as user clicks.
	 */
	protected void notifySelectionListeners() {
		AbstractLWControlAdapter adapter = (AbstractLWControlAdapter)broker.adapter;
		Event event = new Event();
		event.widget = getWidget();
		adapter.getSelectionListener().widgetSelected(new SelectionEvent(event));  
	}

	/**
	 * Returns false when no selection handler is registered; otherwise it returns the result of
	 * firing the handler.
	 */
	public boolean _fireClientSelectionEvent(SelectionEvent e) {
		if(_hasEvent("selection")) {
			ClientEvent event = new ClientSelectionEvent(e);
			return _fireClientEvent("selection", event);
		}
		return false;
	}

	public boolean _fireClientCheckEvent(SelectionEvent e) {
		if(_hasEvent("check")) {
			ClientEvent event = new ClientCheckEvent(e);
			return _fireClientEvent("check", event);
		}
		return false;
	}
	
	@Override
	public boolean _fireClientClickEvent(MouseEvent e) {
		// The plain click event fires first and its result is returned. node_click follows only
		// when the click hits an item, and its result is dropped.
		boolean ret = super._fireClientClickEvent(e);
		if(getItemByPoint(e.x, e.y)!=null){
			if(_hasEvent("node_click")) {
				ClientEvent event = new ClientMouseEvent(e);
				_fireClientEvent("node_click", event);
			}
		}
		return ret;
	}
	
	protected abstract Item getItemByPoint(int x, int y);
}
