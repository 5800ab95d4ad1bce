package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu;

class JQMenuItemGroup {

	protected JQMenuItem radioItem;

	/**
	 * Keeps the radio item selected in this group, or null when none is.
	 */
	protected void setRadio(JQMenuItem item) {
		this.radioItem = item;
	}

}
