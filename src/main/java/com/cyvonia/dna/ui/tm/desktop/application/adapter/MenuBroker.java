/*
 * Control broker keeping a typed menu reference plus the handle and host values filled in by
 * MenuAdapter.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;

public class MenuBroker extends ControlBroker {
	public JQMenuImpl menu;
	public String handle;
	public String hostEid;
	
	public MenuBroker(JQMenuImpl menu) {
		super(menu);
		this.menu =menu;
	}
}
