/*
 * Gives client-side event code access to the accordion under the type "Accordion". It converts
 * between the selected item and its index. It also runs a client selection handler on behalf of
 * AccordionAdapter's listener.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;

import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.swt.events.SelectionEvent;

public class AccordionWrapper extends ControlWrapper {
	public AccordionWrapper(ControlBroker broker) {
		super(broker);
	}

	public String getType() {
		return "Accordion";
	}

	protected PShelf getWidget() {
		return (PShelf) super.getWidget();
	}

	/**
	 * Compares items by identity and returns 0 when none matches, which includes the case where
	 * nothing is selected.
	 */
	public int getSelectedIndex() {
		PShelfItem[] items = getWidget().getItems();
		PShelfItem item = getWidget().getSelection();
		for (int i = 0; i < items.length; i++) {
			if (item == items[i]) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * An index outside 0..items.length-1 is ignored.
	 */
	public void setSelectedIndex(int index) {
		PShelfItem[] items = getWidget().getItems();
		if (index >= 0 && index < items.length) {
			getWidget().setSelection(items[index]);
		}
	}

	/**
	 * Returns true only when a "selection" client handler exists and _fireClientEvent returns
	 * true; in that case the adapter does not notify the server.
	 */
	public boolean _fireClientSelectionEvent(SelectionEvent e) {
		if (_hasEvent("selection")) {
			ClientEvent event = new ClientSelectionEvent(e);
			return _fireClientEvent("selection", event);
		}
		return false;
	}
}
