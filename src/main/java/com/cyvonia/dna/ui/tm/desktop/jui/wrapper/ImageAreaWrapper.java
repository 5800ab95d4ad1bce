/*
 * Adapts an ImageArea widget for the client-event layer by reporting the type "ImageArea", giving
 * the selected item's position, and forwarding SWT selection events as client "selection" events.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ImageArea;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ImageAreaItem;

import org.eclipse.swt.events.SelectionEvent;

public class ImageAreaWrapper extends ControlWrapper {

	public ImageAreaWrapper(ControlBroker broker) {
		super(broker);
	}
	
	public String getType() {
		return "ImageArea";
	}
	
	/**
	 * Narrows the inherited widget to ImageArea, so any other widget type fails here with a
	 * ClassCastException.
	 */
	@Override
	protected ImageArea getWidget() {
		return (ImageArea) super.getWidget();
	}
	
	public int getSelectionIndex(){
		ImageAreaItem selectedItem = getWidget().getSelectionItem();
		return getWidget().indexOf(selectedItem);
	}

	/**
	 * Returns false without building an event when no "selection" event is registered, and
	 * otherwise returns whatever _fireClientEvent reports.
	 */
	public boolean _fireClientSelectionEvent(final SelectionEvent ev){
		if(!_hasEvent("selection"))
			return false;
		
		ClientEvent clientEvent = new ClientSelectionEvent(ev);
		return _fireClientEvent("selection", clientEvent);
	}
	
}
