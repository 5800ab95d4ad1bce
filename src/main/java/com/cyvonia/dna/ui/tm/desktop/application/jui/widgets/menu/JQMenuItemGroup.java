package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu;

class JQMenuItemGroup {

	protected JQMenuItem radioItem;

	/**
	 * Keeps the last radio item selected in this group.
	 */
	protected void setRadio(JQMenuItem item) {
		this.radioItem = item;
	}

}
