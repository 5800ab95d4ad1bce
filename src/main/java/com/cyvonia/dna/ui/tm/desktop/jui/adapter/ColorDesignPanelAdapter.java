/*
 * Adapter that ties a ColorDesignPanel to the broker framework. createWidget builds the panel in
 * the parent's container inside a ControlBroker, createWrapper pairs it with a
 * ColorDesignPanelWrapper, and postInit attaches a shared selection listener, which needs
 * createWidget to have run first. A selection is passed to the wrapper first; only if the wrapper
 * does not consume it, and the "selection_listener" property marked the broker, is
 * "input_selected_event" sent. The chosen color is not recorded on selection.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ColorDesignPanel;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ColorDesignPanelWrapper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ColorDesignPanelAdapter extends ControlAdapter {

	public ColorDesignPanelAdapter() { 
		addPropertyProcessor("selection_listener", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				// Kept on the broker because the single listener below serves every panel and
				// reads the flag per event.
				broker.hasLisener = hasListener(value);
			}
		});
	}

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		ColorDesignPanel colorDesignPanel = new ColorDesignPanel(parent.getContainer(), style);
		return new ControlBroker(colorDesignPanel);
	}

	public ControlWrapper createWrapper(WidgetBroker broker) {
		return new ColorDesignPanelWrapper((ControlBroker) broker);
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		((ColorDesignPanel) broker.widget)
				.addSelectionListener(selectionListener);
	}

	/**
	 * Shared by all panels this adapter initializes; each event finds its own broker through the
	 * widget's data.
	 */
	private SelectionListener selectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			WidgetBroker broker = (WidgetBroker) e.widget.getData();
			// Returning true stops handling, so no action is sent for that selection.
			if (((ColorDesignPanelWrapper) broker.wrapper)._fireClientSelectionEvent(e)) {
				return;
			}
			if (broker.hasLisener) {
				notifyAction(broker, "input_selected_event", null,
						null);
			}
		}
	};
}
