/*
 * Builds menu items under a menu bar, a drop-down menu or another menu item, and keeps any submenu
 * on the MenuItemBroker. Constructor-registered processors push selection, enabled state and
 * listener presence onto the item. After postInit, one shared selection listener records the
 * selection and offers the click to the wrapper's client handler. If that handler does not consume
 * it and an action listener is registered, the listener notifies "input_action_event".
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CColor;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuBar;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuItem;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.MenuItemWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Widget;

public class MenuItemAdapter
		extends
		ItemAdapter {

	public MenuItemAdapter() {
		// 设置选中属性
		this.addPropertyProcessor("selection", new WidgetAdapter.PropertyProcessor() {
					// Casts the value to Boolean, so the "selection" property is expected to hold
					// a Boolean.
					@Override
					public void process(final WidgetBroker broker,
							final Object value) {
						((JQMenuItem) broker.widget).setSelection((Boolean) value);
					}
				});
		// 设置是否可用
		this.addPropertyProcessor("mode", new WidgetAdapter.PropertyProcessor() {
					// The item is enabled only while bit 0x10000 of the integer mode is clear: a
					// mode of 0x10001 disables it, a mode of 1 enables it.
					@Override
					public void process(final WidgetBroker broker,
							final Object value) {
						((JQMenuItem) broker.widget)
								.setEnabled((((Integer) value).intValue() & 0x10000) == 0);
					}
				});
		this.addPropertyProcessor("action_listener", new WidgetAdapter.PropertyProcessor() {
					@Override
					public void process(final WidgetBroker broker,
							final Object value) {
						// Only a flag is kept; the selection listener reads it to decide whether
						// to notify an action.
						broker.hasLisener = MenuItemAdapter.this.hasListener(value);
					}
				});
		
	}

	@Override
	public WidgetBroker createWidget(final WidgetBroker parent,
			final WidgetBroker prev, final int style) {
		//判断父控件类型
		if (parent.widget instanceof JQMenuBar)// 是菜单栏
		{
			// Menu bar entries always use SWT.CASCADE, whatever style was requested.
			final JQMenuBar menuBar = (JQMenuBar) parent.widget;
			final JQMenuItem menuItem = creatMenuItem(menuBar, SWT.CASCADE,
					this.getCreatItemIndex(parent, prev));
			final MenuItemBroker broker = new MenuItemBroker(menuItem);
			return broker;
		} else if (parent.widget instanceof JQMenuImpl) {
			final JQMenuImpl menu = (JQMenuImpl) parent.widget;
			final JQMenuItem menuItem = creatMenuItem(menu, style, this
					.getCreatItemIndex(parent, prev));
			final MenuItemBroker broker = new MenuItemBroker(menuItem);
			return broker;
		} else if (parent.widget instanceof JQMenuItem) {
			final MenuItemBroker parentBroker = (MenuItemBroker) parent;
			// The first child under a menu item creates a drop-down submenu in the browser body
			// area, attaches it to the item and stores it on the parent broker so later children
			// reuse it.
			if (parentBroker.menu == null) {
				final JQMenuImpl subMenu = new JQMenuImpl(parent.browser
						.getBodyArea(), SWT.DROP_DOWN);
				parentBroker.menuItem.setMenu(subMenu);
				parentBroker.menu = subMenu;
			}
			// The submenu exists before getCreatItemIndex runs, so getItems sees its item list
			// instead of returning null.
			final JQMenuItem menuItem = creatMenuItem(parentBroker.menu, style,
					this.getCreatItemIndex(parent, prev));
			final MenuItemBroker broker = new MenuItemBroker(menuItem);
			return broker;
		} else {
			throw new IllegalArgumentException("指定菜单项的父控件不正确");
		}
	}

	@Override
	public MenuItemWrapper createWrapper(final WidgetBroker broker) {
		return new MenuItemWrapper((MenuItemBroker) broker);
	}

	/**
	 * Returns the list that insert positions are counted in; a menu item without a submenu yet, or
	 * any other parent, yields null.
	 */
	@Override
	protected Widget[] getItems(final WidgetBroker parent) {
		// A menu item parent gives the items of its submenu.
		if (parent.widget instanceof JQMenuBar) {
			return ((JQMenuBar) parent.widget).getItems();
		} else if (parent.widget instanceof JQMenuImpl) {
			return ((JQMenuImpl) parent.widget).getItems();
		} else if (parent instanceof MenuItemBroker && ((MenuItemBroker) parent).menu != null) {
			return ((MenuItemBroker) parent).menu.getItems();
		} else
			return null;
	}

	@Override
	public void postInit(final WidgetBroker broker) {
		super.postInit(broker);
		final JQMenuItem menuItem = (JQMenuItem) broker.widget;
		// Every item gets the same listener instance, which finds each item's broker again through
		// getData.
		menuItem.addSelectionListener(this.selectionListener);
	}

	@Override
	protected void processRemoveAll(final WidgetBroker broker) {
		final MenuItemBroker itemBroker = (MenuItemBroker) broker;
		// A menu item that never received children has no submenu, so there is nothing to remove.
		if (itemBroker.menu != null)
			itemBroker.menu.removeAll();
	}

	private SelectionListener selectionListener = new SelectionListener() {

		@Override
		public void widgetDefaultSelected(final SelectionEvent e) {
		}

		@Override
		public void widgetSelected(final SelectionEvent e) {
			final JQMenuItem menuItem = (JQMenuItem) e.item;
			final WidgetBroker broker = (WidgetBroker) menuItem.getData();

			// The selection is recorded before any handler runs, so it is stored even when the
			// client handler consumes the event.
			MenuItemAdapter.this.recordUpdate(
							broker,
							"selection",
							menuItem.getSelection() ? Boolean.TRUE
									: Boolean.FALSE);
			// A true result from the wrapper's client handler ends processing and notifyAction is
			// skipped.
			if (((MenuItemWrapper) broker.wrapper)._fireClientActionEvent(e)) {
				return;
			}
			if (broker.hasLisener)// 选择事件
				MenuItemAdapter.this.notifyAction(broker,
						"input_action_event", null, null);

		}

	};

	/**
	 * Returns the same instance that postInit attaches to every item.
	 */
	public SelectionListener getSelectionListener() {
		return this.selectionListener;
	}

	// ----------------------
	private static final JQMenuItem creatMenuItem(final JQMenuImpl menu,
			final int style, final int index) {
		JQMenuItem menuItem = null;
		// An index of -1 selects the constructor without a position; any other value is passed on
		// as the insert position.
		if (index == -1) {
			menuItem = new JQMenuItem(menu, style);
		} else {
			menuItem = new JQMenuItem(menu, style, index);
		}
		return menuItem;
	}

	private static final JQMenuItem creatMenuItem(final JQMenuBar menu,
			final int style, final int index) {
		JQMenuItem menuItem = null;
		if (index == -1) {
			menuItem = new JQMenuItem(menu, style);
		} else {
			menuItem = new JQMenuItem(menu, style, index);
		}
		return menuItem;
	}

	@Override
	public void setBackground(Widget widget, CColor color) {
		final JQMenuItem item = (JQMenuItem) widget;
		// A null color leaves the background unchanged, whereas setForeground resets the
		// foreground with null.
		if (((color) != null)) {
			item.setBackground(getColor(color.getColor()));
		}
	}

	@Override
	public void setForeground(Widget widget, CColor color) {
		final JQMenuItem item = (JQMenuItem) widget;
		if (((color) != null)) {
			item.setForeground(getColor(color.getColor()));
		} else {
			item.setForeground(null);
		}
	}

}
