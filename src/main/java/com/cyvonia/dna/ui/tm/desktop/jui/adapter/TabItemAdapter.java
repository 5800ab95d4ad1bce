/*
 * Creates CTabItems in a CTabFolder at the index given by getCreatItemIndex, each with its own
 * Composite body where child widgets are placed through TabItemBroker.getChildBody. The
 * "layout_changed" property marks that body for relayout. When an item is removed, beforeDispose
 * moves the selection off it, and the dispose listener then disposes its body composite.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.TabItemWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

@SuppressWarnings("restriction")
public class TabItemAdapter extends ItemAdapter {
	public TabItemAdapter() {
		addPropertyProcessor("layout_changed", new WidgetAdapter.PropertyProcessor() {
			
			@Override
			public void process(WidgetBroker broker, Object value) {
				CTabItem tabItem = (CTabItem) broker.widget;
				
				Control c = tabItem.getControl();
				if(c != null && c instanceof Composite){
					// Only Composite bodies are marked; items whose control was replaced with a
					// non-Composite are skipped.
					broker.browser.markLayout((Composite) c);
				}
			}
		});
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev, int style) {
		CTabFolder folder = (CTabFolder) parent.widget;
		int index = getCreatItemIndex(parent, prev);
		CTabItem tabItem = null;
		// An index of -1 means append at the end of the folder.
		if(index == -1) {
			tabItem= new CTabItem(folder, style);	
		} else {
			tabItem = new CTabItem(folder, style, index);
		}
		CTabFolder tabFolder = tabItem.getParent();
		// The body is a child of the folder itself, as CTabItem.setControl expects.
		Composite composite=new Composite(tabFolder, SWT.NONE);
		tabItem.setControl(composite);
		tabItem.addDisposeListener(disposeListener);
		// When this body is the folder's only child control, the item is treated as the first tab
		// and selected.
		if(tabFolder.getChildren().length == 1) {
			tabFolder.setSelection(0);
		}
		
		return new TabItemBroker(tabItem);
	}
	
	@Override
	public TabItemWrapper createWrapper(WidgetBroker broker) {
		return new TabItemWrapper((ItemBroker) broker);
	}
	
	@Override
	protected Widget[] getItems(WidgetBroker parent) {
		return ((CTabFolder) parent.widget).getItems();
	}
	/**
	 * Children of a tab go into the item's body composite; getComposite returns null.
	 */
	private class TabItemBroker extends ItemBroker {
		
		public TabItemBroker(Widget widget) {
			super(widget);
		}
		
		@Override
		protected Composite getComposite() {
			return null;
		}
		
		@Override
		public Composite getChildBody() {
			CTabItem tabItem = (CTabItem) widget;
			return (Composite) tabItem.getControl();
			
		}
	}
	
	@Override
	public void beforeDispose(WidgetBroker broker) {
		super.beforeDispose(broker);
		CTabItem item=(CTabItem) broker.widget;
		CTabFolder tabFolder=item.getParent();
		// When this tab is selected, moves the selection to the next tab before this one goes. For
		// the last tab, index+1 is out of range and CTabFolder ignores it.
		int index=tabFolder.indexOf(item);
		if(tabFolder.getSelection() == item) {
			tabFolder.setSelection(index+1);
		}
	};
	private DisposeListener disposeListener= new DisposeListener() {
		
		@Override
		public void widgetDisposed(DisposeEvent e) {
			CTabItem item=(CTabItem) e.widget;
			// Items built in createWidget always have a control, so the body is disposed together
			// with its tab.
			item.getControl().dispose();
		}
	};
}
