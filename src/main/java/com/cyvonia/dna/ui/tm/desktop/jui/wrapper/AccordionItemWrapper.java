/*
 * Wraps an accordion item by passing its broker to ItemWrapper unchanged and reporting the fixed
 * type name "AccordionItem".
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ItemWrapper;

public class AccordionItemWrapper extends ItemWrapper {
	public AccordionItemWrapper(ItemBroker broker) {
		super(broker);
	}

	public String getType() {
		return "AccordionItem";
	}
}
