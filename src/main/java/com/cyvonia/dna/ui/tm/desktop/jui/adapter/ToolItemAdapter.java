/*
 * Creates tool items on a CustomToolBar and routes their clicks. Constructor-registered processors
 * apply selection, enabled state, listener presence, tooltip and a drop-down menu given by handle.
 * A shared selection listener records the selection, lets the wrapper's client handler consume the
 * click, and otherwise notifies "input_action_event" when a listener is registered and the
 * drop-down arrow was not the target. Arrow clicks instead open the menu that attachMenu stored
 * under the "MENU" data key, and disposing the item clears that key.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.MenuSetter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.CustomToolBar;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ToolItemWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

public class ToolItemAdapter
		extends
		ItemAdapter {

	public ToolItemAdapter() {
		this.addPropertyProcessor("selection", new WidgetAdapter.PropertyProcessor() {
					@Override
					public void process(final WidgetBroker broker,
							final Object value) {
						((ToolItem) broker.widget).setSelection((Boolean) value);
					}
				});
		this.addPropertyProcessor("mode", new WidgetAdapter.PropertyProcessor() {
					// Enabled only while bit 0x10000 of the mode is clear: 0x10001 disables the
					// item, 1 enables it.
					@Override
					public void process(final WidgetBroker broker,
							final Object value) {
						((ToolItem) broker.widget)
								.setEnabled((((Integer) value).intValue() & 0x10000) == 0);
					}
				});
		this.addPropertyProcessor("action_listener", new WidgetAdapter.PropertyProcessor() {
					@Override
					public void process(final WidgetBroker broker,
							final Object value) {
						broker.hasLisener = ToolItemAdapter.this.hasListener(value);
					}
				});
		this.addPropertyProcessor("menu_handle", new WidgetAdapter.PropertyProcessor() {
					@Override
					public void process(final WidgetBroker broker,
							final Object value) {
						// The item is captured here because the callback receives only the menu.
						final ToolItem toolItem = (ToolItem) broker.widget;
						// The handle string goes to the inherited setMenu, and the callback
						// attaches the JQMenuImpl it is given to this item.
						ToolItemAdapter.this.setMenu(broker, (String) value,
								new MenuSetter() {
									@Override
									public void setMenu(final JQMenuImpl menu) {
										ToolItemAdapter.attachMenu(toolItem,
												menu);
									}
								});
					}
				});
		this.addPropertyProcessor("toolTipText", new WidgetAdapter.PropertyProcessor() {
					@Override
					public void process(final WidgetBroker broker,
							final Object value) {
						((ToolItem) broker.widget).setToolTipText((String) value);
					}
				});
	}

	@Override
	public WidgetBroker createWidget(final WidgetBroker parent,
			final WidgetBroker prev, final int style) {
		final CustomToolBar customToolBar = (CustomToolBar) parent.widget;
		final int index = this.getCreatItemIndex(parent, prev);
		ItemBroker itemBroker = null;
		// An index of -1 appends to the inner SWT ToolBar; any other index inserts the item at
		// that position.
		if (index == -1) {
			itemBroker = new ItemBroker(new ToolItem(customToolBar.getToolBar(),
							style));
		} else {
			itemBroker = new ItemBroker(new ToolItem(customToolBar.getToolBar(),
							style, index));
		}
		// Runs after either constructor, so the new item takes part in the bar's layout.
		customToolBar.layoutToolBar();
		return itemBroker;
	}

	@Override
	public ToolItemWrapper createWrapper(final WidgetBroker broker) {
		return new ToolItemWrapper((ItemBroker) broker);
	}

	@Override
	protected Widget[] getItems(final WidgetBroker parent) {
		// Insert positions are counted in the inner SWT ToolBar's item list.
		return ((CustomToolBar) parent.widget).getToolBar().getItems();
	}

	public void postInit(final WidgetBroker broker) {
		super.postInit(broker);
		final ToolItem toolItem = (ToolItem) broker.widget;
		// Every item shares this one listener, which finds the broker again through the item's
		// data.
		toolItem.addSelectionListener(this.selectionListener);
	}

	private SelectionListener selectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(final SelectionEvent e) {
			final ToolItem toolItem = (ToolItem) e.widget;
			final WidgetBroker broker = (WidgetBroker) e.widget.getData();

			recordUpdate(
							broker,
							"selection",
							toolItem.getSelection() ? Boolean.TRUE
									: Boolean.FALSE);

			if (((ToolItemWrapper) broker.wrapper)._fireClientActionEvent(e)) {
				return;
			}

			// Arrow clicks still record selection and reach the client handler but never notify
			// the action; the static arrow listener shows the menu instead.
			if (broker.hasLisener&&e.detail!=SWT.ARROW) {
				notifyAction(broker, "input_action_event", null, null);
			}

		}

	};

	public SelectionListener getSelectionListener() {
		return this.selectionListener;
	}

	// ------------------
	public static final JQMenuImpl attachMenu(
			final ToolItem dropDownItem, final JQMenuImpl menu) {
		// The arrow listener reads the menu from this key and the dispose listener clears it.
		dropDownItem.setData("MENU", menu);
		// Both listeners are static and shared by every drop-down item, so they keep no per-item
		// state.
		dropDownItem
				.addListener(SWT.Selection, dropDownItemArrowSelectionListener);
		dropDownItem.addDisposeListener(disposeListener);
		return menu;
	}

	private final static Listener dropDownItemArrowSelectionListener = new Listener() {
		@Override
		public void handleEvent(final Event event) {
			// Clicks on the button part are left to the selection listener.
			if (event.detail == SWT.ARROW) {
				final ToolItem dropDownItem = (ToolItem) event.widget;
				final JQMenuImpl menu = (JQMenuImpl) dropDownItem
						.getData("MENU");
				// An item without a stored menu, or whose menu was cleared on dispose, shows
				// nothing.
				if (menu != null) {
					final Rectangle rect = dropDownItem.getBounds();
					// Anchors the menu at the item's bottom-left corner: bounds x=40, y=0,
					// height=24 give (40, 24) in toolbar coordinates, which map converts into the
					// menu's parent shell coordinates.
					Point pt = new Point(rect.x, rect.y + rect.height);
					pt = Display.getCurrent().map(dropDownItem.getParent(),
							menu.getParentShell(), pt);
					menu.show(pt);
				}
			}
		}
	};

	private final static DisposeListener disposeListener = new DisposeListener() {
		@Override
		public void widgetDisposed(final DisposeEvent e) {
			final ToolItem dropDownItem = (ToolItem) e.widget;
			// Drops the menu reference once the item is disposed.
			dropDownItem.setData("MENU", null);
		}
	};
}
