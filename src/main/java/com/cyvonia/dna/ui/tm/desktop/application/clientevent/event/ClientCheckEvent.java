/*
 * Selection event on an item, giving scripts the item's "id" data and the wrapper of the broker
 * stored as the item's data.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.event;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.IWrapper;

import org.eclipse.swt.events.SelectionEvent;

public class ClientCheckEvent extends ClientEvent{
	protected SelectionEvent event;

	public ClientCheckEvent(SelectionEvent event) {
		super(event);
		this.event = event;
	}
	
	public String getNodeId(){
		return (String) event.item.getData("id");
	}
	
	public IWrapper getItem(){
		// The item's data must be a WidgetBroker, or the cast throws.
		return ((WidgetBroker)event.item.getData()).wrapper;
	}

}
