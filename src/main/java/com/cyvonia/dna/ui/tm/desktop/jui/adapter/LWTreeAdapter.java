/*
 * Builds an SWT Tree for a broker-backed control and implements the item hooks of
 * AbstractLWControlAdapter: creating, positioning, initializing, resetting and clearing TreeItems.
 * A node flagged as having children gets a placeholder child marked "empty". Expanding a node
 * whose first child is that placeholder sends a "treeExpanded" action so its real children can be
 * loaded. Expand and collapse toggles are collected per broker in expandChangeInfo and flushed as
 * one "expand_change" update whenever update data is recorded.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.LWTreeWrapper;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.json.JSONException;
import org.json.JSONObject;

public class LWTreeAdapter extends AbstractLWControlAdapter {

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		Tree tree = new Tree(parent.getContainer(), style);
		tree.setData("ITEMABLE", true);
		// Both listeners are shared instance fields, and the tree listener casts the tree's data
		// to LWTreeBroker, so that data must hold this broker before any expand event fires.
		tree.addTreeListener(treeListener);
		tree.addSelectionListener(selectionListener);

		return new LWTreeBroker(tree);
	}

	/**
	 * Collapses the node and drops every child. When hasChildren is true it re-adds the
	 * placeholder, so the next expand triggers a fresh load instead of showing an empty node.
	 */
	@Override
	protected void resetItem(AbstractLWControlBroker broker, Item item,
			boolean hasChildren) {
		TreeItem treeItem = (TreeItem) item;
		treeItem.setExpanded(false);
		treeItem.removeAll();

		if (hasChildren)
			createEmptyItem(treeItem);
	}

	@Override
	public ControlWrapper createWrapper(WidgetBroker broker) {
		return new LWTreeWrapper((ControlBroker) broker);
	}

	/**
	 * Maps a state index to a TreeItem flag: 0 is checked, 1 is grayed and 2 is expanded. Any
	 * other index is ignored.
	 */
	@Override
	protected void changeItemState(AbstractLWControlBroker broker, Item item,
			int index, boolean value) {
		TreeItem treeItem = (TreeItem) item;
		if (index == 0) {
			treeItem.setChecked(value);
		} else if (index == 1) {
			treeItem.setGrayed(value);
		} else if (index == 2) {
			treeItem.setExpanded(value);
		}
	}

	/**
	 * A null parentId, or one the broker cannot resolve, makes the new item a root item appended
	 * at the end.
	 */
	@Override
	protected Item createItem(AbstractLWControlBroker broker, String parentId) {
		Tree container = (Tree) broker.widget;

		TreeItem parent = null;
		if (parentId != null) {
			Item item = broker.getItem(parentId);
			if (item != null)
				parent = (TreeItem) item;
		}

		if (parent != null) {// 有父节点
			TreeItem child = new TreeItem(parent, SWT.NONE);
			return child;
		} else {// 没有父节点，添加为跟节点
			TreeItem item = new TreeItem(container, SWT.NONE);
			return item;
		}
	}

	/**
	 * The index defaults to the child count, which appends. If nextId resolves, the new item takes
	 * that item's index, which places it just before it. For example, with children A,B,C and
	 * nextId naming B, the index is 1 and the result is A,new,B,C. The next item must belong to
	 * the same parent, since its index is looked up there.
	 */
	@Override
	protected Item createItem(AbstractLWControlBroker broker, String parentId,
			String nextId) {
		Tree container = (Tree) broker.widget;

		TreeItem parent = null;
		if (parentId != null) {
			Item item = broker.getItem(parentId);
			if (item != null)
				parent = (TreeItem) item;
		}

		if (parent != null) {// 有父节点
			int childCount = parent.getItemCount();
			int index = childCount;
			if (nextId != null) {
				TreeItem nextItem = (TreeItem) broker.getItem(nextId);
				if (nextItem != null)
					index = parent.indexOf(nextItem);
			}
			TreeItem child = new TreeItem(parent, SWT.NONE, index);
			return child;
		} else {// 没有父节点，添加为跟节点
			int childCount = container.getItemCount();
			int index = childCount;
			if (nextId != null) {
				TreeItem nextItem = (TreeItem) broker.getItem(nextId);
				if (nextItem != null)
					index = container.indexOf(nextItem);
			}
			TreeItem item = new TreeItem(container, SWT.NONE, index);
			return item;
		}
	}

	@Override
	protected void initItem(AbstractLWControlBroker broker, Item item,
			JSONObject json) throws JSONException {
		super.initItem(broker, item, json);

		TreeItem treeItem = (TreeItem) item;
		// Both keys are read with getBoolean/getInt, so a JSON object missing "hasChildren" or
		// "state" throws JSONException.
		boolean hasChildren = json.getBoolean("hasChildren");
		int status = json.getInt("state");

		// state is a bit set: 0x1 checked, 0x2 grayed, 0x4 expanded. For example, state 5 means
		// checked and expanded but not grayed.
		if ((status & 0x1) != 0) {
			// checked
			treeItem.setChecked(true);
		}
		if ((status & 0x2) != 0) {
			// grayed
			treeItem.setGrayed(true);
		}

		if (hasChildren) {
			// create loading item
			createEmptyItem(treeItem);
		}

		// Runs after the placeholder is added, so an expanded node has a child to show.
		if ((status & 0x4) != 0) {
			// expanded
			// ??需要expand当前树节点吗
			treeItem.setExpanded(true);
		}
	}

	@Override
	protected Item[] getSelectedItems(WidgetBroker broker) {
		return ((Tree) broker.widget).getSelection();
	}

	/**
	 * A null id clears the whole tree. An id that resolves to no item leaves everything unchanged.
	 */
	@Override
	protected void processRemoveChildren(AbstractLWControlBroker broker,
			String id) {
		if (id != null) {
			Item item = broker.getItem(id);
			if (item != null) {
				((TreeItem) item).removeAll();
			}
		} else {
			// 树的根节点，清空全部列表
			Tree tree = (Tree) broker.widget;
			tree.removeAll();
		}
	}

	@Override
	protected void setSelection(AbstractLWControlBroker broker,
			List<Item> items) {
		Tree tree = (Tree) broker.widget;
		// Deselecting first guarantees that only the given items end up selected. Recording
		// afterwards stores the first of them, or null for an empty list.
		tree.deselectAll();
		tree.setSelection(items.toArray(new TreeItem[items.size()]));
		recordLastSelection(tree);
	}

	@Override
	protected void recordUpdateData(WidgetBroker data) {
		super.recordUpdateData(data);
		// Expand changes are appended after the superclass has recorded its own data.
		recordExpandedData(data);
	}

	private void recordLastSelection(Tree tree) {
		TreeItem[] items = tree.getSelection();
		if (items != null && items.length > 0) {
			tree.setData("_LAST_SELECTION_", items[0]);
		} else
			tree.setData("_LAST_SELECTION_", null);
	}

	/**
	 * Writes entries as "id~true," or "id~false,", keeping the trailing comma. For example,
	 * expanding n1 and collapsing n2 gives "n1~true,n2~false," in HashMap order. An empty map
	 * still records "". Clearing the map afterwards means each change is reported only once.
	 */
	private void recordExpandedData(WidgetBroker data) {
		LWTreeBroker broker = (LWTreeBroker) data;
		Map<String, Boolean> expandMap = broker.expandChangeInfo;
		StringBuffer buffer = new StringBuffer();

		// 数据格式：id~expand，id~expand，
		for (String id : expandMap.keySet()) {
			buffer.append(id).append('~').append(expandMap.get(id)).append(',');
		}
		recordUpdate(data, "expand_change", buffer.toString());
		expandMap.clear();
	}

	private TreeListener treeListener = new TreeListener() {
		public void treeExpanded(TreeEvent e) {
			LWTreeBroker broker = (LWTreeBroker) e.widget.getData();
			LWTreeWrapper wrapper = (LWTreeWrapper) broker.wrapper;
			wrapper._fireClientTreeExpandedEvent(e);
			
			Map<String, Boolean> expandMap = broker.expandChangeInfo;
			TreeItem item = (TreeItem) e.item;
			String id = (String) item.getData("id");
			// Toggling cancels a pending opposite change. A collapse puts n1→false, and a later
			// expand before the flush removes the entry, so nothing is reported.
			if (expandMap.containsKey(id))
				expandMap.remove(id);
			else
				expandMap.put(id, Boolean.TRUE);

			// A placeholder first child means the children were never loaded. The entry is dropped
			// from the map because the load request replaces the expand report. A JSONException is
			// only printed, and no request is sent.
			if (item.getItemCount() > 0
					&& item.getItem(0).getData("empty") == Boolean.TRUE) {
				// first child is empty, already loading data
				// TODO how to determine null node
				expandMap.remove(id);
				try {
					ActionValueBuilder builder = new ActionValueBuilder();
					builder.setMethodName("treeExpanded");
					builder.setCustom1(id);
					notifyAction((WidgetBroker) e.widget.getData(),
							"input_tree_event", builder
									.getJSONObject(), null);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		// Mirrors the expand case with FALSE but sends no reload request.
		public void treeCollapsed(TreeEvent e) {
			LWTreeBroker broker = (LWTreeBroker) e.widget.getData();
			LWTreeWrapper wrapper = (LWTreeWrapper) broker.wrapper;
			wrapper._fireClientTreeCollapsedEvent(e);
			
			Map<String, Boolean> expandMap = broker.expandChangeInfo;
			TreeItem item = (TreeItem) e.item;
			String id = (String) item.getData("id");

			// how to send client message for data reload, currently do nothing
			if (expandMap.containsKey(id))
				expandMap.remove(id);
			else
				expandMap.put(id, Boolean.FALSE);
		}

	};

	/**
	 * The placeholder carries the "empty" marker that treeExpanded checks, plus a loading text
	 * shown until real children replace it.
	 */
	private void createEmptyItem(TreeItem treeItem) {
		TreeItem emptyItem = new TreeItem(treeItem, SWT.NONE);
		emptyItem.setData("empty", Boolean.TRUE);
		emptyItem.setText("正在下载...");
	}

}
