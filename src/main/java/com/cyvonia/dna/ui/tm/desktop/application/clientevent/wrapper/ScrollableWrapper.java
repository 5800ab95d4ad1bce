/*
 * Abstract base for wrappers of SWT Scrollable controls. It only narrows getWidget and keeps the
 * inherited "Control" type.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;

import org.eclipse.swt.widgets.Scrollable;

/**
 * Scrollable 包装类
 *
 */
public abstract class ScrollableWrapper extends ControlWrapper {

	public ScrollableWrapper(ControlBroker broker) {
		super(broker);
	}

	@Override
	protected Scrollable getWidget() {
		return (Scrollable) super.getWidget();
	}
}
