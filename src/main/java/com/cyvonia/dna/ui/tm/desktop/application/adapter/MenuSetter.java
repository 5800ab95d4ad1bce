/*
 * Callback that receives a menu to attach, as DesignProcessor uses for overlays.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;

public abstract class MenuSetter
{
	public abstract void setMenu(JQMenuImpl jqmenuImpl);
}
