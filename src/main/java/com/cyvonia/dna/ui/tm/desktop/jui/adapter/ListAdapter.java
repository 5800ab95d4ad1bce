/*
 * Creates a scrollable JUIList whose icon size comes from style bits, and converts selection
 * between the widget and string updates. A "selection_model" value from the server is parked on
 * the widget and applied in postInitEnd or postUpdateEnd, once the items exist. A user selection
 * becomes a comma-separated list of item eids, or "-1" for all items, and is recorded with an
 * optional action. In single-selection mode with a selection-changing listener, the user's change
 * is reverted and sent as a request instead.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ScrollableAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIList;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIListItem;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ListWrapper;
import com.cyvonia.util.StringUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.json.JSONException;

public class ListAdapter extends ScrollableAdapter {

	private static final Point smallIcon = new Point(32, 32);
	private static final Point mediumIcon = new Point(64, 64);
	private static final Point bigIcon = new Point(128, 128);

	public ListAdapter() {
		// Only stores the value. Applying it here could refer to items that have not been created
		// yet.
		addPropertyProcessor("selection_model",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object data) {
						broker.widget.setData(
								"selection_model", data);
					}
				});

		addPropertyProcessor("selection_listener",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object data) {
						// These three flags gate the selection, check and selection-changing
						// actions sent by the selection listener.
						broker.hasLisener = hasListener(data);
					}
				});

		addPropertyProcessor("check_listener",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object data) {
						broker.hasLisener1 = hasListener(data);
					}
				});
		addPropertyProcessor("selectionchanging_listener",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object data) {
						broker.hasLisener2 = hasListener(data);
					}
				});
	}

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		JUIList list = new JUIList(parent.getContainer(), style | SWT.V_SCROLL
				| SWT.H_SCROLL, true);
		list.setData("ITEMABLE", true);

		// 0x400: big icon, 0x200: medium icon
		if ((style & 0x400) != 0) {
			list.setIconSize(bigIcon);
		} else if ((style & 0x200) != 0) {
			list.setIconSize(mediumIcon);
		} else {
			list.setIconSize(smallIcon);
		}
		
		return new ControlBroker(list);
	}

	@Override
	public ListWrapper createWrapper(WidgetBroker broker) {
		return new ListWrapper((ControlBroker) broker);
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);

		JUIList list = (JUIList) broker.widget;
		list.addSelectionListener(selectionListener);
	}

	@Override
	public void postInitEnd(WidgetBroker broker) {
		super.postInitEnd(broker);

		// after all list item initlized
		// process selection
		processSelection(broker);
	}

	@Override
	public void postUpdateEnd(WidgetBroker broker) {
		super.postUpdateEnd(broker);

		// after all branch item updated
		// process selection
		processSelection(broker);
	}

	private void recordLastSelection(JUIList list) {
		JUIListItem[] items = list.getSelection();
		if (items != null && items.length > 0) {
			list.setData("_LAST_SELECTION_", items[0]);
		} else
			list.setData("_LAST_SELECTION_", null);
	}
	
	private static final String KEY_LAST_SELECTION = "_LAST_SELECTION_";

	/**
	 * The value is read and then cleared, so each server selection is applied only once. Only the
	 * explicit-eid branch refreshes the remembered last selection.
	 */
	private void processSelection(WidgetBroker broker) {
		JUIList list = (JUIList) broker.widget;
		Object data = list.getData("selection_model");
		
		//收集全部选中项后,重置选择
		list.setData("selection_model", null);
		
		if (data == null) {
			// 没有需要更新的内容
			return;
		}

		// "" - clear selection
		// "-1" - select all
		// "1,2,3" - select 1,2,3
		String selections = (String) data;// its the widget broker's eid
		// TODO check eid valid, first item eid may be changed
		if (selections.equals("-1")) {
			list.selectAll();
		} else if (selections.equals("")) {
			// clear selection
			list.deselectAll();
		} else {
			// For example, "3,7" looks up the brokers registered under eids 3 and 7 and selects
			// their items. Every eid must be present in the registry.
			String[] ss = StringUtils.split(selections, ",");
			JUIListItem[] items = new JUIListItem[ss.length];
			for (int i = 0; i < ss.length; ++i) {
				WidgetBroker itemBroker = broker.browser
						.getWidgetBrokerRegistry().get(ss[i]);
				items[i] = (JUIListItem) itemBroker.widget;
			}
			list.setSelection(items);
			// do after selection looping set
			recordLastSelection(list);
		}
	}

	/**
	 * Accepts a click only when it lands on an item, not on empty list space.
	 */
	protected boolean validateClickPoint(ControlBroker broker, Point point) {
		JUIList list = (JUIList) broker.widget;
		// find item on the point
		if (list.getItem(point) != null) {
			return true;
		} else
			return false;
	}

	private SelectionListener selectionListener = new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		public void widgetSelected(SelectionEvent e) {
			JUIList list = (JUIList) e.widget;
			// the item which trigger the event(checked or selected)
			if (e.detail == SWT.CHECK) {
				JUIListItem item = (JUIListItem) e.item;
				WidgetBroker listBroker = (WidgetBroker) list.getData();
				WidgetBroker itemBroker = (WidgetBroker) item.getData();
				recordUpdate(itemBroker, "checked", item.getChecked());
				if (((ListWrapper) listBroker.wrapper)
						._fireClientCheckEvent(e))
					return;
				
				if (listBroker.hasLisener1) {
					ActionValueBuilder builder = new ActionValueBuilder();
					try {
						builder.setItemEid(itemBroker.eid);
					} catch (JSONException e1) {
					}
					notifyAction(listBroker,
							"input_check_event", builder
									.getJSONObject(), null);
				}
			}else{
				StringBuffer selection = new StringBuffer();
				ControlBroker broker = (ControlBroker) list.getData();
				JUIListItem[] items = list.getSelection();
				
				// prevent selection change in single selection mode
				boolean single = (list.getStyle() & SWT.SINGLE) != 0;
				// Here a selection listener is not told of the change. The pick is sent as
				// "input_selectionchanging_event" with the first selected item's eid, and the
				// visible selection is restored to the remembered item.
				if (single & broker.hasLisener2) {
					if (items == null || items.length == 0)
						return;
					ActionValueBuilder builder = new ActionValueBuilder();
					try {
						builder.setCustom1(((WidgetBroker) items[0].getData()).eid);
					} catch (JSONException e1) {}
					
					// cancel selection, avoid to send selection change event
					// this process will trigger selection event, and
					// the item[0] mybe longer in selected status, 
					// just cancel this item
					// if deselect all, the exist selection will lost
					
					// XXX select another item, will deselect all, and select the
					// new item, the select event the current selected 
					// item will lost
					// remember the last selection, and set to it
					JUIListItem lastSelection = (JUIListItem) list.getData(KEY_LAST_SELECTION);
					if (lastSelection == null || lastSelection.isDisposed())
						list.deselectAll();
					else
						list.setSelection(new JUIListItem[] { lastSelection });
					
					notifyAction(broker, "input_selectionchanging_event", builder.getJSONObject(), null);
				} else {
					// For example, with 3 items, picking eids a and b gives "a,b" once the
					// trailing comma is deleted. Picking all 3 gives "-1", and an empty selection
					// leaves "".
					if (items != null && items.length > 0) {
						if (items.length != list.getItemCount()) {
							for (int i = 0; i < items.length; ++i) {
								selection.append(((WidgetBroker) items[i].getData()).eid);
								selection.append(',');
							}
							selection.deleteCharAt(selection.length() - 1);
						} else {
							// 当前有数据，并选择全部，使用全选标识
							selection.append(-1);
						}
					}
					
					// A client handler that returns true stops the event before anything is
					// recorded.
					if (((ListWrapper) broker.wrapper)._fireClientSelectionEvent(e))
						return;
					
					recordUpdate(broker, "selection_model", selection.toString());
					
					if (broker.hasLisener) {
						// The last argument reports whether a mouse click or double-click listener
						// is also registered.
						notifyAction(broker, "input_selected_event", null, null, 
								broker.hasMouseClickListener || broker.hasMouseDblClickListener);
					}
				}
			}
		}

	};

	public SelectionListener getSelectionListener() {
		return selectionListener;
	}

	protected void processRemoveAll(WidgetBroker b) {
		JUIList list = (JUIList) b.widget;
		list.removeAll();
		// Clearing the remembered selection keeps the single-selection revert from restoring an
		// item that has been removed.
		list.setData(KEY_LAST_SELECTION, null);
	}

}
