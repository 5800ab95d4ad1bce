/*
 * Broker for menu items that keeps a typed item reference and the submenu MenuItemAdapter creates
 * for children.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuItem;

public class MenuItemBroker
		extends
		ItemBroker {

	public MenuItemBroker(final JQMenuItem menuItem) {
		super(menuItem);
		this.menuItem = menuItem;
	}

	/**
	 * Stays null until the first child item is created.
	 */
	public JQMenuImpl menu;
	public JQMenuItem menuItem;
}
