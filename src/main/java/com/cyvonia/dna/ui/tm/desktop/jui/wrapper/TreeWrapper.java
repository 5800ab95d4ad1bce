/*
 * Exposes an SWT Tree to client code, returning the selected items as their wrappers and
 * forwarding selection, check, expand, collapse and click events to registered client handlers.
 * Each _fireClient* method runs only when _hasEvent finds a handler for its name. Expand and
 * collapse events are wrapped in ClienTreeEvent, and clicks defer to the superclass before adding
 * a "node_click" event when the click lands on an item.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientCheckEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientMouseEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ScrollableWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.clientevent.ClienTreeEvent;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class TreeWrapper extends ScrollableWrapper {

	public TreeWrapper(ControlBroker broker) {
		super(broker);
	}

	public String getType() {
		return "Tree";
	}

	@Override
	protected Tree getWidget() {
		return (Tree) super.getWidget();
	}

	/**
	 * Finds each item's wrapper through the WidgetBroker stored in its data. Null data throws
	 * NullPointerException, and data that is not a WidgetBroker, or a wrapper that is not a
	 * TreeItemWrapper, throws ClassCastException.
	 */
	public TreeItemWrapper[] getSelectedItems() {
		TreeItem[] treeItems = this.getWidget().getSelection();

		TreeItemWrapper[] treeItemWrapper = new TreeItemWrapper[treeItems.length];
		for (int i = 0; i < treeItems.length; i++) {
			treeItemWrapper[i] = (TreeItemWrapper) ((WidgetBroker) treeItems[i]
					.getData()).wrapper;
		}
		return treeItemWrapper;
	}

	public boolean _fireClientSelectionEvent(SelectionEvent e) {
		if (_hasEvent("selection")) {
			ClientEvent event = new ClientSelectionEvent(e);
			return _fireClientEvent("selection", event);
		}
		return false;
	}

	public boolean _fireClientCheckEvent(SelectionEvent e) {
		if (_hasEvent("check")) {
			ClientEvent event = new ClientCheckEvent(e);
			return _fireClientEvent("check", event);
		}
		return false;
	}

	/**
	 * Unlike the collapse method, this returns nothing, so a caller cannot learn whether the
	 * expand event was handled.
	 */
	public void _fireClientTreeExpandedEvent(TreeEvent e) {
		if (_hasEvent("tree_expanded")) {
			ClientEvent event = new ClienTreeEvent(e);
			_fireClientEvent("tree_expanded", event);
		}
	}

	public boolean _fireClientTreeCollapsedEvent(TreeEvent e) {
		if (_hasEvent("tree_collapsed")) {
			ClientEvent event = new ClienTreeEvent(e);
			return _fireClientEvent("tree_collapsed", event);
		}
		return false;
	}

	/**
	 * The superclass click result is returned as is; node_click fires only when getItem finds an
	 * item at the click coordinates, and its result is not used.
	 */
	@Override
	public boolean _fireClientClickEvent(MouseEvent e) {
		boolean ret = super._fireClientClickEvent(e);
		TreeItem item = this.getWidget().getItem(new Point(e.x, e.y));

		if (item != null && _hasEvent("node_click")) {
			ClientEvent event = new ClientMouseEvent(e);
			_fireClientEvent("node_click", event);
		}
		return ret;
	}
}
