/*
 * Maps an SWT Table onto the broker framework in both directions. The constructor's processors
 * build columns, set flags and store selection_model and table_sort_info as widget data.
 * postInitEnd and postUpdateEnd then apply and clear those stored values, so each one takes effect
 * once per init or update. itemSelectionListener, added in postInit, turns check toggles and
 * selection changes into recorded updates and notifications. columnSelectionListener, added to
 * each column, cycles the sort direction and reports it. KEY_LAST_SELECTION holds the previous
 * selection so a single-select table with a selectionchanging listener can undo a click and report
 * it instead.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ScrollableAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.TableWrapper;
import com.cyvonia.util.StringUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableAdapter extends ScrollableAdapter {

	public TableAdapter() {
		addPropertyProcessor("table_columns",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {

						Table table = (Table) broker.widget;
						JSONArray jsonarray = (JSONArray) value;
						try {
							// Each entry's "a" is the column style, "t" its text and "w" its
							// width; new columns are appended after any existing ones. A failing
							// entry ends the loop, and the columns already made stay.
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject object = jsonarray.getJSONObject(i);
								TableColumn column = new TableColumn(table,
										object.getInt("a"));
								column.setText(object.getString("t"));
								column.setWidth(object.getInt("w"));
								column.addSelectionListener(columnSelectionListener);
							}
						} catch (Exception e) {
						}
						table.layout();
					}
				});
		addPropertyProcessor("selection_model",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {
						// Only stored here; processSelection applies it after init or update and
						// then clears it.
						broker.widget.setData("selection_model", value);
					}
				});
		addPropertyProcessor("selection_listener",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {
						broker.hasLisener = hasListener(value);
					}
				});
		// The three flags are hasLisener for selection, hasLisener1 for checks and hasLisener2 for
		// selection-changing; the listeners below test them.
		addPropertyProcessor("selectionchanging_listener",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {
						broker.hasLisener2 = hasListener(value);
					}
				});
		addPropertyProcessor("line_visible",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {
						Table table = (Table) broker.widget;
						table.setLinesVisible((Boolean) value);
					}
				});
		addPropertyProcessor("header_visible",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {
						Table table = (Table) broker.widget;
						table.setHeaderVisible((Boolean) value);
					}
				});
		addPropertyProcessor("header_item_height",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, final Object value) {
						Table table = (Table) broker.widget;
						
						Listener listener = (Listener) table
							.getData("header_item_height");
						// The listener is cached on the table so the same instance can be removed
						// before it is added again, leaving one MeasureItem registration however
						// often this property arrives.
						if (listener == null) {
							listener = new Listener() {
								public void handleEvent(Event event) {
									event.height = (Integer) value;
								}
							};
							table.setData("header_item_height", listener);
						}
						table.removeListener(SWT.MeasureItem, listener);
						table.addListener(SWT.MeasureItem, listener);
					}
				});
		addPropertyProcessor("table_sort_info", new WidgetAdapter.PropertyProcessor() {

			public void process(WidgetBroker broker, Object value) {
				// A null value is ignored, so it cannot clear sort info that is still waiting to
				// be applied.
				if (value != null) {
					broker.widget.setData("table_sort_info", value);
				}
			}

		});
		
		addPropertyProcessor("check_listener", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				broker.hasLisener1 = hasListener(value);
			}
		});
	}

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		// FULL_SELECTION is always added to the caller's style.
		Table table = new Table(parent.getContainer(), style | SWT.FULL_SELECTION);
		table.setData("ITEMABLE", true);
		return new ControlBroker(table);
	}

	@Override
	public TableWrapper createWrapper(WidgetBroker broker) {
		return new TableWrapper((ControlBroker) broker);
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		Table table = (Table) broker.widget;
		table.addSelectionListener(itemSelectionListener);
	}

	@Override
	public void postInitEnd(WidgetBroker broker) {
		super.postInitEnd(broker);
		// Selection ids are resolved through the broker registry, so the item brokers must already
		// be registered when this runs.
		processSelection(broker);
		processSortInfo(broker);
	}

	@Override
	public void postUpdate(WidgetBroker broker) {
		super.postUpdate(broker);
	}

	@Override
	public void postUpdateEnd(WidgetBroker broker) {
		super.postUpdateEnd(broker);
		processSelection(broker);
		processSortInfo(broker);
	}

	private static final String KEY_LAST_SELECTION = "_LAST_SELECTION_";

	/**
	 * Stores the first selected item, or null when nothing is selected; the selectionchanging
	 * branch restores this value.
	 */
	private void recordLastSelection(Table table) {
		TableItem[] items = table.getSelection();
		if (items != null && items.length > 0)
			table.setData(KEY_LAST_SELECTION, items[0]);
		else
			table.setData(KEY_LAST_SELECTION, null);
	}

	/**
	 * "-1" selects every row, which matches what the listener records when all rows are selected;
	 * "" clears the selection. Otherwise the value is a comma list of item ids, for example
	 * "12,15", each resolved to its TableItem. The stored value is cleared before it is read, so
	 * it is applied once.
	 */
	private void processSelection(WidgetBroker broker) {
		Table table = (Table) broker.widget;
		Object value = table.getData("selection_model");
		table.setData("selection_model", null);
		if (value == null)
			return;

		if (value.equals("-1")) {
			table.selectAll();
		} else if (value.equals("")) {
			table.deselectAll();
		} else {
			String[] ids = StringUtils.split((String) value, ",");
			TableItem[] items = new TableItem[ids.length];
			for (int i = 0; i < ids.length; i++)
				items[i] = (TableItem) broker.browser
						.getWidgetBrokerRegistry().get(ids[i]).widget;
			table.setSelection(items);

			// 需要记录最后一次选择
			recordLastSelection(table);
		}
	}

	/**
	 * The value has the form "column,direction", as columnSelectionListener builds it; "2,1024"
	 * selects column index 2 with SWT.DOWN. It is cleared after use.
	 */
	private void processSortInfo(WidgetBroker broker) {
		Object value = broker.widget.getData("table_sort_info");
		if (value != null) {
			String[] info = StringUtils.split((String) value, ",");
			Integer col = Integer.parseInt(info[0]);
			Integer dir = Integer.parseInt(info[1]);
			Table table = (Table) broker.widget;
			table.setSortColumn(table.getColumn(col));
			table.setSortDirection(dir);
			broker.widget.setData("table_sort_info", null);
		}
	}

	/**
	 * Drops every row from the table at once.
	 */
	protected void processRemoveAll(WidgetBroker broker) {
		Table table = (Table) broker.widget;
		table.removeAll();
	}

	private SelectionListener itemSelectionListener = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			// A check toggle records the item's checked state on the item broker and then gives
			// the wrapper's client handler first chance. If that handler returns true, or there is
			// no check listener, the server is not told. This branch always returns, so check
			// clicks never reach the selection handling below.
			if (e.detail == SWT.CHECK) {
				TableItem item = (TableItem) e.item;
				WidgetBroker widgets = (WidgetBroker) e.widget.getData();
				WidgetBroker items = (WidgetBroker) item.getData();
				recordUpdate(items, "checked", item.getChecked());
				TableWrapper w = (TableWrapper) widgets.wrapper;
				if (w._fireClientCheckEvent(e)) {
					return;
				}
				if (widgets.hasLisener1) {
					ActionValueBuilder avb = new ActionValueBuilder();
					try {
						avb.setItemEid(items.eid);
					} catch (JSONException e1) {
					}
					notifyAction(widgets, "input_check_event", avb
							.getJSONObject(), null);
				}
				return;
			}
			StringBuffer selection = new StringBuffer();
			Table table = (Table) e.widget;
			ControlBroker broker = (ControlBroker) table.getData();
			TableItem[] selectItems = table.getSelection();

			// Only a single-select table with a selectionchanging listener takes this branch. The
			// new selection is rolled back to the recorded one, or cleared, and the clicked item's
			// eid goes to the server as custom1. selection_model is not recorded on this path.
			boolean singleSelectionMode = (table.getStyle() & SWT.SINGLE) != 0;
			if (singleSelectionMode & broker.hasLisener2 // 表格是单选模式，并且有selectionchanging_listener监听器
			) {
				ActionValueBuilder avb = new ActionValueBuilder();
				try {
					avb.setCustom1(((WidgetBroker) selectItems[0].getData())
							.eid);
				} catch (JSONException e1) {
				}
				TableItem lastSelection = (TableItem) table
						.getData(KEY_LAST_SELECTION);
				if (lastSelection == null) {
					table.deselectAll();
				} else {
					table.setSelection(lastSelection);
				}
				notifyAction(broker, "input_selectionchanging_event", avb.getJSONObject(), null);
				return;
			}
			if (selectItems != null && selectItems.length > 0) {
				// Builds the eids joined by commas, for example "3,7"; when every row is selected
				// it sends "-1" instead, and with nothing selected it sends "".
				if (selectItems.length != table.getItemCount()) {
					for (int i = 0; i < selectItems.length; ++i) {
						WidgetBroker b = (WidgetBroker) selectItems[i]
								.getData();
						selection.append(b.eid);
						selection.append(',');
					}
					// Removes the trailing comma left by the loop.
					selection.deleteCharAt(selection.length() - 1);
				} else
					selection.append(-1);
			}
			recordUpdate(broker, "selection_model", selection.toString());
			TableWrapper w = (TableWrapper) broker.wrapper;
			// selection_model is already recorded before this point, so a client handler that
			// returns true stops only the server notification.
			if (w._fireClientSelectionEvent(e)) {
				return;
			}
			if (broker.hasLisener) {
				// The last argument is true when the broker has a mouse click or double-click
				// listener.
				notifyAction(broker, "input_selected_event", null, null, broker.hasMouseClickListener
						|| broker.hasMouseDblClickListener);
			}
		}

		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	
	/**
	 * Returns the same listener instance that postInit adds to each table.
	 */
	public SelectionListener getSelectionListener(){
		return this.itemSelectionListener;
	}
	
	/**
	 * Clicking the current sort column goes from NONE to DOWN, DOWN to UP and UP back to DOWN.
	 * Clicking another column makes it the sort column and keeps the direction, unless it is NONE,
	 * which becomes DOWN. The result is recorded as "index,direction" and input_sorted_event is
	 * sent; rows are not reordered here.
	 */
	private SelectionListener columnSelectionListener = new SelectionAdapter() {

		@Override
		public void widgetSelected(SelectionEvent e) {
			TableColumn column =(TableColumn) e.widget;
			Table table = column.getParent();
			TableColumn oldColumn = table.getSortColumn();
			if (column == oldColumn) {
				if (table.getSortDirection() == SWT.NONE) {
					table.setSortDirection(SWT.DOWN);
				} else if (table.getSortDirection() == SWT.DOWN) {
					table.setSortDirection(SWT.UP);
				} else {
					table.setSortDirection(SWT.DOWN);
				}
			} else {
				table.setSortColumn(column);
				if (table.getSortDirection() == SWT.NONE) {
					table.setSortDirection(SWT.DOWN);
				}
			}
			String sortInfo = "" + table.indexOf(table.getSortColumn()) + ","
					+ table.getSortDirection();
			WidgetBroker tableBroker = (WidgetBroker) table.getData();
			
			recordUpdate(tableBroker, "table_sort_info", sortInfo);
			notifyAction(tableBroker, "input_sorted_event", null, null);
		}

	};
}
