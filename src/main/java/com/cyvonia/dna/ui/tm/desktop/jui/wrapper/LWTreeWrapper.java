/*
 * Exposes an SWT Tree to client code. Items are found by id through the broker, and checked items
 * are collected by walking the whole tree. Expand and collapse events become tree_expanded and
 * tree_collapsed client events when handlers for them exist.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.LWTreeBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.clientevent.ClienTreeEvent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class LWTreeWrapper extends AbstractLWControlWrapper {

	public LWTreeWrapper(ControlBroker broker) {
		super(broker);
	}

	@Override
	protected Tree getWidget() {
		// Reads the widget straight from the broker instead of going through the superclass.
		return (Tree) broker.widget;
	}

	@Override
	protected Item[] getSelection() {
		return getWidget().getSelection();
	}

	@Override
	protected Item[] getChecked() {
		List<Item> checkedList = new ArrayList<Item>();
		Tree tree = getWidget();
		processChildItems(checkedList, tree.getItems());
		return checkedList.toArray(new Item[checkedList.size()]);
	}

	/**
	 * Walks depth-first, with parents before children. An item whose empty data is Boolean.TRUE is
	 * skipped along with its whole subtree, and the test is by identity, so only that exact
	 * instance matches. Example: a checked A with a checked child B, plus an empty-marked child C
	 * that holds a checked D, gives [A, B].
	 */
	private void processChildItems(List<Item> checkedList, TreeItem[] items) {
		if (items != null && items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				if(items[i].getData("empty")==Boolean.TRUE) {
					continue;
				}
				if (items[i].getChecked()) {
					checkedList.add(items[i]); 
				}
				processChildItems(checkedList, items[i].getItems());
			}
		}
	}

	public void setGrayed(String id, boolean grayed) {
		TreeItem item = (TreeItem)((LWTreeBroker)broker).getItem(id);
		if(item!=null) {
			item.setGrayed(grayed);
		}
	}

	public boolean isGrayed(String id) {
		TreeItem item = (TreeItem)((LWTreeBroker)broker).getItem(id);
		if(item!=null) {
			return item.getGrayed();
		}
		return false;
	}
	
	public void setChecked(String id, boolean checked) {
		TreeItem item = (TreeItem)((LWTreeBroker)broker).getItem(id);
		if(item!=null) {
			item.setChecked(checked);
		}
	}

	public boolean isChecked(String id) {
		TreeItem item = (TreeItem)((LWTreeBroker)broker).getItem(id);
		if(item!=null) {
			return item.getChecked();
		}
		return false;
	}

	public void setExpanded(String id, boolean expanded) {
		TreeItem item = (TreeItem)((LWTreeBroker)broker).getItem(id);
		if(item!=null) {
			// TreeItem.setExpanded called from code does not make SWT send expand or collapse
			// events.
			item.setExpanded(expanded);
		}
	}

	public boolean isExpanded(String id) {
		TreeItem item = (TreeItem)((LWTreeBroker)broker).getItem(id);
		if(item!=null) {
			return item.getExpanded();
		}
		return false;
	}
	/**
	 * Fires nothing when no tree_expanded handler is registered; unlike the selection methods, it
	 * returns no result.
	 */
	public void _fireClientTreeExpandedEvent(TreeEvent e) {
		if(_hasEvent("tree_expanded")) {
			ClientEvent event = new ClienTreeEvent(e);
			_fireClientEvent("tree_expanded", event);
		}
	}
	public void _fireClientTreeCollapsedEvent(TreeEvent e) {
		if(_hasEvent("tree_collapsed")) {
			ClientEvent event = new ClienTreeEvent(e);
			_fireClientEvent("tree_collapsed", event);
		}
	}

	@Override
	protected Item getItemByPoint(int x, int y) {
		// Null when no item lies under the point.
		return getWidget().getItem(new Point(x, y));
	}
}
