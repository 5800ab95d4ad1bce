/*
 * Creates tool bars as CustomToolBar controls in the parent's container with the requested style,
 * pairs them with a ToolBarWrapper, and clears them by disposing the items of the inner SWT
 * ToolBar.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CustomToolBar;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ToolBarWrapper;

import org.eclipse.swt.widgets.ToolItem;

public class ToolBarAdapter
		extends
		ControlAdapter {

	@Override
	public WidgetBroker createWidget(final WidgetBroker parent,
			final WidgetBroker prev, final int style) {
		// Unlike the menu bar, the style flags are passed through.
		return new ControlBroker(new CustomToolBar(parent.getContainer(), style));
	}

	@Override
	public ToolBarWrapper createWrapper(final WidgetBroker broker) {
		return new ToolBarWrapper((ControlBroker) broker);
	}

	@Override
	protected void processRemoveAll(final WidgetBroker broker) {
		final CustomToolBar customToolBar = (CustomToolBar) broker.widget;
		final ToolItem[] items = customToolBar.getToolBar().getItems();
		// Disposing each item removes it from the bar while the CustomToolBar itself stays.
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				items[i].dispose();
			}
		}
	}

}
