/*
 * Adapts an SWT Tree to the broker framework, creating the Tree together with its ControlBroker
 * and wrapper. The four listener properties only set flags on the broker, while "selection_model"
 * is held in widget data and applied once when an init or update pass ends. One SelectionListener
 * and one TreeListener per adapter are attached in postInit. They record user changes (checked,
 * selection_model, expanded) through recordUpdate and give the wrapper's client handler the first
 * chance at the event. They then send a server action only when the matching flag is set.
 * KEY_LAST_SELECTION keeps the first selected item so that a vetoed single-selection change can be
 * undone.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ScrollableAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CFont;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.TreeWrapper;
import com.cyvonia.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONException;

/**
 * <b>功能：</b>管理后台树控件<br>
 */
public class TreeAdapter extends ScrollableAdapter {
	/**
	 * Widget data key holding the first selected TreeItem, or null; recordLastSelection writes it
	 * and the selection listener reads it to restore the old selection.
	 */
	private static final String KEY_LAST_SELECTION = "_LAST_SELECTION_";

	public TreeAdapter() {
		//添加单独处理的属性
		this.addPropertyProcessor("selection_model", new WidgetAdapter.PropertyProcessor() { //selection_model

			@Override
			public void process(WidgetBroker broker, Object value) {
				// The value is only stored here; processSelection reads it, clears it and applies
				// it after the init or update pass ends.
				broker.widget.setData("selection_model", value);
			}
		});
		
		//property "selection_listener"不直接设置到widget中
		this.addPropertyProcessor("selection_listener", new WidgetAdapter.PropertyProcessor() {

			@Override
			public void process(WidgetBroker broker, Object value) {
				// The listener properties never reach the widget: each one sets a flag
				// (hasLisener, hasLisener1, hasLisener2, hasLisener3), which the listeners below
				// test before notifying the server.
				broker.hasLisener = TreeAdapter.this.hasListener(value);
			}
		});
		
		//property "check_listener"不直接设置到widget中
		this.addPropertyProcessor("check_listener", new WidgetAdapter.PropertyProcessor() {

			@Override
			public void process(WidgetBroker broker, Object value) {
				broker.hasLisener1 = TreeAdapter.this.hasListener(value);
			}
		});
		
		//property "tree_listener"不直接设置到widget中
		this.addPropertyProcessor("tree_listener", new WidgetAdapter.PropertyProcessor() {

			@Override
			public void process(WidgetBroker broker, Object value) {
				broker.hasLisener2 = TreeAdapter.this.hasListener(value);
			}
		});
		
		// property "selectionchanging_listener"不直接设置到widget中
		this.addPropertyProcessor("selectionchanging_listener", new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				broker.hasLisener3 = TreeAdapter.this.hasListener(value);
			}
		});
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		Tree tree = new Tree(parent.getContainer(), style);
		tree.setData("ITEMABLE", true);
		return new ControlBroker(tree);
	}

	@Override
	public TreeWrapper createWrapper(WidgetBroker broker) {
		return new TreeWrapper((ControlBroker) broker);
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		Tree tree = (Tree) broker.widget;
		// The same listener objects serve every tree this adapter creates; each event finds its
		// tree broker through the widget's getData().
		tree.addSelectionListener(this.selectionListener);
		tree.addTreeListener(this.treeListener);
	}

	@Override
	public void postInitEnd(WidgetBroker broker) {
		super.postInitEnd(broker);
		// Applies any selection_model that arrived during init, once the whole init pass is done.
		this.processSelection(broker);
	}

	@Override
	public void postUpdateEnd(WidgetBroker broker) {
		super.postUpdateEnd(broker);
		this.processSelection(broker);
	}

	/**
	 * Takes the pending value and clears it, so a later pass without a new value does nothing.
	 * "-1" selects all, "" clears the selection, and anything else is a comma-separated list of
	 * eids looked up in the browser's registry. Unknown eids are skipped, so "a,x" with only a
	 * registered selects just a, and if no eid matches, the selection is left as it was.
	 */
	private void processSelection(WidgetBroker broker) {
		Tree tree = (Tree) broker.widget;
		//获取选中集合
		final Object value = tree.getData("selection_model");
		tree.setData("selection_model", null);
		if (value == null) {
			return;
		}
		if ("-1".equals(value)) {//全选,值为-1
			tree.selectAll();
			this.recordLastSelection(tree);
			return;
		}
		if ("".equals(value)) {
			tree.deselectAll();
			this.recordLastSelection(tree);
			return;
		}
		//修改选中项
		final String[] selection = StringUtils.split((String) value, ",");
		final List<TreeItem> selectionList = new ArrayList<TreeItem>();
		WidgetBroker itemBroker;
		for (int i = 0; i < selection.length; i++) {
			itemBroker = broker.browser.getWidgetBrokerRegistry()
					.get(selection[i]);
			if (itemBroker != null) {
				selectionList.add((TreeItem) itemBroker.widget);
			}
		}
		if (selectionList.size() > 0) {
			final TreeItem[] newSelection = selectionList
					.toArray(new TreeItem[selectionList.size()]);
			final TreeItem[] oldSelection = tree.getSelection();
			// Compares by identity and skips setSelection when the sizes match and every new item
			// is already selected; for example old [a,b] and new [b,a] return early without
			// re-recording.
			if (oldSelection != null
					&& oldSelection.length == newSelection.length) {
				boolean changed = false;
				for (int i = 0; i < newSelection.length; i++) {
					boolean hasItem = false;
					for (int j = 0; j < oldSelection.length; j++) {
						if (newSelection[i] == oldSelection[j]) {
							hasItem = true;
							break;
						}
					}
					if (!hasItem) {
						changed = true;
						break;
					}
				}
				if (!changed) {
					return;
				}
			}
			tree.setSelection(newSelection);
			this.recordLastSelection(tree);
		}
	}

	@Override
	protected void processRemoveAll(WidgetBroker broker) {
		Tree tree = (Tree) broker.widget;
		tree.removeAll();
	}

	
	/**记录上次选中的项*/
	private void recordLastSelection(Tree tree)
	{
		// Only the first selected item is kept, and null is stored when nothing is selected, so a
		// restore then means deselectAll.
		final TreeItem[] items = tree.getSelection();
		if (items != null && items.length > 0) {
			tree.setData(KEY_LAST_SELECTION, items[0]);
		} else {
			tree.setData(KEY_LAST_SELECTION, null);
		}
	}

	private SelectionListener selectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			// A checkbox click: the item's new checked state is recorded first, and a true result
			// from the client check handler suppresses input_check_event.
			if (e.detail == SWT.CHECK) {
				TreeItem item = (TreeItem) e.item;
				WidgetBroker treeBroker = (WidgetBroker) e.widget.getData();
				WidgetBroker itemBroker = (WidgetBroker) item.getData();
				recordUpdate(itemBroker, "checked", item.getChecked());
				if (((TreeWrapper) treeBroker.wrapper)._fireClientCheckEvent(e)) {
					return;
				}
				if (treeBroker.hasLisener1) {
					ActionValueBuilder builder = new ActionValueBuilder();
					try {
						// If setting the eid throws, the action is still sent with whatever the
						// builder holds.
						builder.setItemEid(itemBroker.eid);
					} catch (JSONException e1) {
					}
					notifyAction(treeBroker, "input_check_event",
							builder.getJSONObject(), null);
				}
			} else {
                StringBuffer selection = new StringBuffer();
				Tree tree = (Tree) e.widget;
				ControlBroker broker = (ControlBroker) tree.getData();
				TreeItem[] selectItems = tree.getSelection();
				boolean singleSelectionMode = (tree.getStyle() & SWT.SINGLE) != 0;
				// In single-selection mode with a selectionchanging listener, the click is not
				// kept. The clicked item's eid goes into custom1, the previous selection from
				// KEY_LAST_SELECTION is restored, and input_selectionchanging_event is sent. The
				// non-short-circuit & gives the same result as && here.
				if (singleSelectionMode & broker.hasLisener3) {
					final ActionValueBuilder builder = new ActionValueBuilder();
					try {
						builder.setCustom1(((WidgetBroker) selectItems[0]
								.getData()).eid);
					} catch (JSONException e1) {
					}
					// 恢复原选中状态
					TreeItem lastSelection = (TreeItem) tree
							.getData(KEY_LAST_SELECTION);
					if (lastSelection == null) {
						tree.deselectAll();
					} else {
						tree.setSelection(lastSelection);
					}
					
					notifyAction(broker, "input_selectionchanging_event",
							builder.getJSONObject(), null);
				} else {
					// Builds the same format processSelection parses: items with eids "n1" and
					// "n3" give "n1,n3,", and deleteCharAt drops the trailing comma.
					if (selectItems != null && selectItems.length > 0) {
						for (int i = 0; i < selectItems.length; i++) {
							selection.append(((WidgetBroker) selectItems[i]
									.getData()).eid);
							selection.append(',');
						}
						selection.deleteCharAt(selection.length() - 1);
						recordUpdate(broker, "selection_model", selection
								.toString());
					} else {
						// An empty selection is recorded as "", as List and Table do.
						recordUpdate(broker, "selection_model", "");
					}
					// Only when the client selection handler returns false can
					// input_selected_event be sent.
					if (((TreeWrapper) broker.wrapper)
							._fireClientSelectionEvent(e)) {
						return;
					}
					if (broker.hasLisener) {
						// The final argument is true when the tree has a mouse click or
						// double-click listener.
						notifyAction(broker, "input_selected_event", null, null,
								broker.hasMouseClickListener
										|| broker.hasMouseDblClickListener);
					}
				}
			}
		}

		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
		}
	};
	/**
	* 获得控件的树事件监听器
	*/
   public TreeListener getTreeListener() {
	   return treeListener;
   }
	private TreeListener treeListener = new TreeListener() {
		@Override
		public void treeCollapsed(TreeEvent e) {
			WidgetBroker treeBroker = (WidgetBroker) e.widget.getData();
			WidgetBroker itemBroker = (WidgetBroker) e.item.getData();
			// The item's expanded state is recorded before any handler runs, so the model matches
			// the widget even when the client handler consumes the collapse.
			recordUpdate(itemBroker, "expanded", false);
			if (((TreeWrapper) treeBroker.wrapper)
					._fireClientTreeCollapsedEvent(e)) {
				return;
			}
			if (treeBroker.hasLisener2) {
				this.notifyTreeListener(treeBroker, itemBroker,
						"treeCollapsed");
			}
		}

		@Override
		public void treeExpanded(TreeEvent e) {
			WidgetBroker treeBroker = (WidgetBroker) e.widget.getData();
			WidgetBroker itemBroker = (WidgetBroker) e.item.getData();
			recordUpdate(itemBroker, "expanded", true);
			((TreeWrapper) treeBroker.wrapper)._fireClientTreeExpandedEvent(e);
			if (treeBroker.hasLisener2) {
				this.notifyTreeListener(treeBroker, itemBroker, "treeExpanded");
			}
		}

		private void notifyTreeListener(WidgetBroker treeBroker,
				WidgetBroker itemBroker, String methodName) {
			// Sends input_tree_event carrying the item eid and "treeCollapsed" or "treeExpanded";
			// if building the JSON fails, the trace is printed and no action is sent.
			ActionValueBuilder builder;
			try {
				builder = new ActionValueBuilder();
				builder.setItemEid(itemBroker.eid);
				builder.setMethodName(methodName);
				notifyAction(treeBroker, "input_tree_event",
						builder.getJSONObject(), null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 获得控件的选中事件监听器
	 */
	public SelectionListener getSelectionListener() {
		return selectionListener;
	}

	/**
	 * 校验鼠标点击位置是否存在树节点
	 * @param point：位置信息
	 */
	protected boolean validateClickPoint(ControlBroker controlBroker, Point point) {
		Tree tree = (Tree)controlBroker.widget;
		// True only when a tree item lies under the given point.
		if(tree.getItem(point) != null){
			return true;
		}
		return false;
	}
	/** 树控件本身不设置字体 */
	@Override
	public void setFont(Widget widget, CFont cfont) {
    }

}
