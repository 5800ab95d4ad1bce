/*
 * Creates menu bar controls: createWidget builds a JQMenuBar in the parent's container,
 * createWrapper pairs the resulting ControlBroker with a MenuBarWrapper, and remove-all delegates
 * to the bar's own removeAll.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuBar;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.MenuBarWrapper;

public class MenuBarAdapter
		extends
		ControlAdapter {

	@Override
	public WidgetBroker createWidget(final WidgetBroker parent,
			final WidgetBroker prev, final int style) {
		// The prev broker and style arguments are not used for a menu bar.
		return new ControlBroker(new JQMenuBar(parent.getContainer()));
	}

	@Override
	public MenuBarWrapper createWrapper(final WidgetBroker broker) {
		return new MenuBarWrapper((ControlBroker) broker);
	}

	@Override
	protected void processRemoveAll(final WidgetBroker broker) {
		final JQMenuBar menuBar = (JQMenuBar) broker.widget;
		menuBar.removeAll();
	}
}
