/*
 * Wraps a JQMenuImpl as a Composite-derived wrapper with the type "Menu", and tooltip text is
 * ignored. ControlWrapper.getMenu returns instances of it through the menu's MenuBroker.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.MenuBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;

/**
 * Menu 包装类
 *
 */
public class MenuWrapper extends CompositeWrapper {

	public MenuWrapper(MenuBroker broker) {
		super(broker);
	}

	@Override
	public String getType() {
		return "Menu";
	}

	@Override
	protected JQMenuImpl getWidget() {
		return (JQMenuImpl) super.getWidget();
	}

	/**
	 * 【悬浮提示】文本
	 * @param toolTipText
	 */
	@Override
	public void setToolTipText(String toolTipText) {

	}
}
