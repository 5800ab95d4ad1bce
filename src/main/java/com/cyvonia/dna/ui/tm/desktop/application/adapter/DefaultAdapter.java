package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.DefaultWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.DefaultControl;

/**
 * The adapter of every etype that no adapter is registered for: an empty DefaultControl.
 */
public class DefaultAdapter extends ControlAdapter {

	@Override
	public DefaultWrapper createWrapper(WidgetBroker broker) {
		return new DefaultWrapper(broker);
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev, int style) {
		return new ControlBroker(new DefaultControl(parent.getContainer(), style));
	}
}
