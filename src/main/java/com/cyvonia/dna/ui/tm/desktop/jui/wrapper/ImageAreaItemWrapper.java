/*
 * Wraps a broker-backed item and reports it under the fixed type name "ImageAreaItem", inheriting
 * all other behaviour from ItemWrapper.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ItemWrapper;

public class ImageAreaItemWrapper extends ItemWrapper {
	public ImageAreaItemWrapper(ItemBroker broker) {
		super(broker);
	}

	public String getType() {
		return "ImageAreaItem";
	}

}
