/*
 * Exposes a tab folder to client-side scripts as type "TabFolder", with methods to read and set
 * the selected index. SWT's setSelection sends no selection event, so setSelectedIndex builds a
 * synthetic SelectionEvent. It feeds that event to the registered TabFolderAdapter's listener.
 * Script-driven changes then take the same path as user clicks: a changing event, or recording the
 * index and firing client and server events.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.AdapterRegistry;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.TabFolderAdapter;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;

public class TabFolderWrapper extends ControlWrapper {

	public TabFolderWrapper(ControlBroker broker) {
		super(broker);
	}
	
	@Override
	public String getType() {
		return "TabFolder";
	}
	
	@Override
	protected CTabFolder getWidget() {
		return (CTabFolder) super.getWidget();
	}

	public int getSelectedIndex() {
		return getWidget().getSelectionIndex();
	}
	
	public void setSelectedIndex(int index) {
		getWidget().setSelection(index);
		notifyTabListeners(index);
	}
	
	private void notifyTabListeners(int index) {
		// The registry entry "TabFolder" must be a TabFolderAdapter, or this cast fails.
		TabFolderAdapter tabFolderAdapter = (TabFolderAdapter) AdapterRegistry.get("TabFolder");
		Event event = new Event();
		event.widget = getWidget();
		// An out-of-range index makes getItem throw, after setSelection has already ignored it.
		event.item = getWidget().getItem(index);
		tabFolderAdapter.getSelectionListener().widgetSelected(new SelectionEvent(event));
	}
	
	/**
	 * Returns false when no client "selection" handler exists, otherwise whatever the handler
	 * returns; true stops server notification.
	 */
	public boolean _fireClientSelectionEvent(SelectionEvent e){
		if(_hasEvent("selection")) {
			ClientEvent event = new ClientSelectionEvent(e);
			return _fireClientEvent("selection", event);
		}
		return false;
	}

}
