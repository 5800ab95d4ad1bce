/*
 * Adapter that ties a ColorCommonPanel to the broker framework. createWidget builds the panel in
 * the parent's container and wraps it in a ControlBroker, createWrapper pairs that broker with a
 * ColorCommonPanelWrapper, and postInit attaches one shared selection listener, so createWidget
 * must run before postInit. On each selection the panel's color is recorded under "dialog_color",
 * the wrapper gets the first chance to handle the event, and "input_selected_event" is sent only
 * when the "selection_listener" property marked the broker as having a listener.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ColorCommonPanel;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ColorCommonPanelWrapper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ColorCommonPanelAdapter extends ControlAdapter {

	public ColorCommonPanelAdapter() {
		addPropertyProcessor("selection_listener", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				// Stores the flag on the broker so that the shared listener can check it on each
				// selection.
				broker.hasLisener = hasListener(value);
			}
		});
	}

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		ColorCommonPanel colorCommonPanel = new ColorCommonPanel(parent.getContainer(), style);
		return new ControlBroker(colorCommonPanel);
	}

	public ControlWrapper createWrapper(WidgetBroker broker) {
		return new ColorCommonPanelWrapper((ControlBroker) broker);
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		((ColorCommonPanel) broker.widget)
				.addSelectionListener(selectionListener);
	}

	/**
	 * One instance serves every panel this adapter initializes, so per-panel state comes from the
	 * broker in the widget's data, not from fields.
	 */
	private SelectionListener selectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			// Assumes the widget's data holds its WidgetBroker; the cast fails if it holds
			// anything else.
			WidgetBroker broker = (WidgetBroker) e.widget.getData();
			ColorCommonPanel control=(ColorCommonPanel)e.widget;
			// Recorded before the wrapper check, so the color update is kept even when the client
			// handler consumes the event.
			recordUpdate(broker, "dialog_color", control.getColor());
			// A true result ends handling here and no action notification is sent.
			if (((ColorCommonPanelWrapper) broker.wrapper)._fireClientSelectionEvent(e)) {
				return;
			}
			if (broker.hasLisener) {
				notifyAction(broker, "input_selected_event", null,
						null);
			}
		}
	};
}
