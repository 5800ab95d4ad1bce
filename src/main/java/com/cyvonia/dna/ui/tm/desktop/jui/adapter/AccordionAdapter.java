/*
 * Connects a PShelf accordion to the broker framework, applies a selection index sent as a
 * property, and reports the user's selection changes. The property processors store a pending
 * index on the widget and two listener flags on the broker. After init and after each update,
 * processSelection applies the pending index. The listener registered in postInit reads those
 * flags to choose between reverting the change and sending a selection-changing event, or
 * recording the new index and sending a selected event. Two widget data keys let the adapter set
 * the selection itself without the listener reporting it.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.AccordionWrapper;

import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.json.JSONException;

public class AccordionAdapter extends ControlAdapter {
	/**
	 * Holds the item selected before the current change; while it is null the listener only
	 * records the item and reports nothing.
	 */
	private static final String KEY_LAST_SELECTION = "_LAST_SELECTION_";
	/**
	 * Boolean widget data that the listener unboxes on every event, so it must be set before the
	 * listener can run.
	 */
	private static final String KEY_DISABLE_SELECTION_EVENT = "_DISABLE_SELECTION_EVENT";

	public AccordionAdapter() {
		// 记录待应用的选择，在postInitEnd/postUpdateEnd中处理
		addPropertyProcessor("selection", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object data) {
				PShelf accordion = (PShelf) broker.widget;
				// processSelection casts this value to Integer, so it must be an Integer or null.
				accordion.setData("selection", data);
			}
		});

		addPropertyProcessor("selection_listener", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object data) {
				// The listener sends input_selected_event only when this flag is set.
				broker.hasLisener = hasListener(data);
			}
		});

		addPropertyProcessor("selectionchanging_listener",
				new WidgetAdapter.PropertyProcessor() {
					@Override
					public void process(WidgetBroker broker, Object data) {
						// When set, the listener undoes the user's change and sends
						// input_selectionchanging_event instead.
						broker.hasLisener1 = hasListener(data);
					}
				});

	}

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		PShelf accordion = new PShelf(parent.getContainer(), style);
		// 初始不禁用选择事件
		accordion.setData(KEY_DISABLE_SELECTION_EVENT, false);

		return new ControlBroker(accordion);
	}

	public AccordionWrapper createWrapper(WidgetBroker broker) {
		return new AccordionWrapper((ControlBroker) broker);
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		PShelf accordion = (PShelf) broker.widget;
		accordion.addSelectionListener(selectionListener);
	}

	@Override
	public void postInitEnd(WidgetBroker broker) {
		super.postInitEnd(broker);
		processSelection(broker);
	}

	@Override
	public void postUpdateEnd(WidgetBroker broker) {
		super.postUpdateEnd(broker);
		processSelection(broker);
	}

	/**
	 * Applies a pending index only if it is in range: with 3 items, index 2 selects items[2],
	 * while index 5 is left stored and tried again after the next update.
	 */
	private void processSelection(WidgetBroker broker) {
		PShelf accordion = (PShelf) broker.widget;
		Integer selection = (Integer) accordion.getData("selection");
		PShelfItem[] items = accordion.getItems();
		if (items == null || items.length < 0) {
			return;
		}

		if (selection != null && selection >= 0 && selection < items.length) {
			// The flag is raised around setSelection so that any listener call during it only
			// records the item as the last selection.
			accordion.setData(KEY_DISABLE_SELECTION_EVENT, true);
			accordion.setSelection(items[selection]);
			accordion.setData(KEY_DISABLE_SELECTION_EVENT, false);
			// Clearing the index keeps a later update without a new selection from selecting the
			// item again.
			accordion.setData("selection", null);
		}
	}

	/**
	 * Disposes each current item of the accordion.
	 */
	protected void processRemoveAll(WidgetBroker broker) {
		PShelf accordion = (PShelf) broker.widget;
		PShelfItem[] items = accordion.getItems();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				items[i].dispose();
			}
		}
	}

	private SelectionListener selectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			PShelf accordion = (PShelf) e.widget;
			PShelfItem[] items = accordion.getItems();
			PShelfItem selectedItem = accordion.getSelection();
			// Stays -1 when nothing is selected or the item is not found, and -1 is then the
			// recorded index.
			int selectionIndex = -1;
			if (items != null && selectedItem != null) {
				for (int i = 0; i < items.length; i++) {
					if (selectedItem == items[i]) {
						selectionIndex = i;
						break;
					}
				}
			}
			// The widget's default data is expected to hold its broker.
			WidgetBroker widgetBroker = (WidgetBroker) accordion.getData();
			PShelfItem lastSelection = (PShelfItem) accordion
					.getData(KEY_LAST_SELECTION);
			if (((Boolean) accordion.getData(KEY_DISABLE_SELECTION_EVENT))
					|| lastSelection == null) {
				accordion.setData(KEY_LAST_SELECTION, selectedItem);
				return;
			} else {
				// 有selectionchanging监听时先恢复原选择，再通知服务器
				if (widgetBroker.hasLisener1 && !lastSelection.isDisposed()) {
					ActionValueBuilder builder = new ActionValueBuilder();
					try {
						// The target item's broker eid is sent as custom1, so the receiver learns
						// which item the user tried to open.
						builder.setCustom1(((WidgetBroker) selectedItem.getData()).eid);
					} catch (JSONException e1) {
					}
					// The revert is guarded so it is not treated as a new change, and the last
					// selection keeps the item from before the click.
					accordion.setData(KEY_DISABLE_SELECTION_EVENT, true);
					accordion.setSelection(lastSelection);
					accordion.setData(KEY_DISABLE_SELECTION_EVENT, false);
					notifyAction(widgetBroker, "input_selectionchanging_event",
							builder.getJSONObject(), null);
					return;
				}
				accordion.setData(KEY_LAST_SELECTION, selectedItem);
			}

			// The new index is recorded before any client or server notification.
			recordUpdate(widgetBroker, "selection", selectionIndex);

			// 客户端事件已处理时不再通知服务器
			if (((AccordionWrapper) widgetBroker.wrapper)
					._fireClientSelectionEvent(e)) {
				return;
			}

			if (widgetBroker.hasLisener) {
				notifyAction(widgetBroker, "input_selected_event", null, null, true);
			}
		}

	};
}
