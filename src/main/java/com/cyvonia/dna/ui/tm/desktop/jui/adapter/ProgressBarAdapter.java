/*
 * Applies named property values to an SWT ProgressBar and builds the bar and its wrapper. The
 * constructor registers processors for "maximum", "minimum" and "selection"; each casts the
 * broker's widget to ProgressBar and the value to Integer. createWidget places a new bar in the
 * parent's container, and createWrapper wraps that ControlBroker.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ProgressBarWrapper;

import org.eclipse.swt.widgets.ProgressBar;

/**
 * @see org.eclipse.swt.widgets.ProgressBar
 */
public class ProgressBarAdapter extends ControlAdapter {

	public ProgressBarAdapter() {
		super();

		// The value must be an Integer: any other type throws ClassCastException, and null throws
		// NullPointerException when unboxed.
		addPropertyProcessor("maximum", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				((ProgressBar) broker.widget).setMaximum((Integer) value);
			}
		});
		addPropertyProcessor("minimum", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				((ProgressBar) broker.widget).setMinimum((Integer) value);
			}
		});
		addPropertyProcessor("selection", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				((ProgressBar) broker.widget).setSelection((Integer) value);
			}
		});

	}

	public WidgetBroker
		createWidget(WidgetBroker parent, WidgetBroker prev, int style) {
		// The prev argument is ignored, and style goes unchanged to the SWT constructor.
		return new ControlBroker(new ProgressBar(
				parent.getContainer(), style));
	}

	@Override
	public ProgressBarWrapper createWrapper(WidgetBroker broker) {
		// The broker must be a ControlBroker, as createWidget returns.
		return new ProgressBarWrapper((ControlBroker) broker);
	}
}
