/*
 * Exposes a CTabItem to client-side scripts as type "TabItem", adding a tooltip setter to the
 * behaviour inherited from ItemWrapper.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ItemWrapper;

import org.eclipse.swt.custom.CTabItem;

public class TabItemWrapper extends ItemWrapper {

	public TabItemWrapper(ItemBroker broker) {
		super(broker);
	}
	
	@Override
	public String getType() {
		return "TabItem";
	}
	
	@Override
	protected CTabItem getWidget() {
		return (CTabItem) super.getWidget();
	}
	
	public void setToolTipText(String toolTipText) {
		// Sets the tooltip directly on the widget; nothing is recorded through the broker.
		getWidget().setToolTipText(toolTipText);
	}
}
