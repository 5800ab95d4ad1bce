/*
 * Exposes an SWT ProgressBar's selection, minimum and maximum through the inherited ControlWrapper
 * and reports its type as "ProgressBar".
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;

import org.eclipse.swt.widgets.ProgressBar;

public class ProgressBarWrapper extends ControlWrapper {

	public ProgressBarWrapper(ControlBroker broker) {
		super(broker);
	}

	public String getType() {
		return "ProgressBar";
	}

	@Override
	protected ProgressBar getWidget() {
		// Narrows the inherited widget to ProgressBar, so a broker holding another widget type
		// fails here with ClassCastException.
		return (ProgressBar) super.getWidget();
	}

	public void setSelection(int selection) {
		getWidget().setSelection(selection);
	}

	public int getSelection() {
		return getWidget().getSelection();
	}

	public int getMaximum() {
		return getWidget().getMaximum();
	}

	public int getMinimum() {
		return getWidget().getMinimum();
	}
}
