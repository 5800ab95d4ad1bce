/*
 * Wraps an SWT Composite for client scripts and reports the type "Composite". It narrows the
 * inherited widget to Composite so that this wrapper and its subclasses, such as the menu and
 * shell wrappers, can call layout.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;

import org.eclipse.swt.widgets.Composite;

/**
 * Composite 包装类
 *
 */
public class CompositeWrapper extends ControlWrapper {

	public CompositeWrapper(ControlBroker broker) {
		super(broker);
	}

	@Override
	public String getType() {
		return "Composite";
	}

	@Override
	protected Composite getWidget() {
		return (Composite) super.getWidget();
	}

	/**
	 * 重组布局
	 */
	public void layout() {
		getWidget().layout();
	}
}
