package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ItemWrapper;

public class AccordionItemWrapper extends ItemWrapper {
	public AccordionItemWrapper(ItemBroker broker) {
		super(broker);
	}

	/**
	 * The returned string includes a leading space, the same as the Accordion type.
	 */
	public String getType() {
		return " AccordionItem";
	}
}
