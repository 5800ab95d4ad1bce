/*
 * Connects an SWT CTabFolder to the broker framework: it builds the folder inside a ControlBroker,
 * holds a requested tab index until it can be applied, and reports user tab selection and tab
 * closing through notifyAction. Property processors store the pending "selection" value and two
 * flags saying which listeners the server registered. After each init or update pass,
 * processSelection applies the pending index if it is in range and clears it. The selection
 * listener takes one of two paths. With a selection-changing listener, it puts the previous tab
 * back and asks the server. Otherwise it records the new index and fires client and server events.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.TabFolderWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolder2Listener;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.json.JSONException;

@SuppressWarnings("restriction")
public class TabFolderAdapter extends ControlAdapter {
	
	/**
	 * Widget-data key holding the index last applied by processSelection; the selection-changing
	 * path restores the folder to this index.
	 */
	private static final String KEY_LAST_SELECTION = "_LAST_SELECTION_";
	
	@SuppressWarnings("unchecked")
	public TabFolderAdapter() {
		// The value is only stored here, not applied, because items may not exist yet;
		// processSelection casts it to Integer after init or update ends.
		addPropertyProcessor("selection",new WidgetAdapter.PropertyProcessor() {
			
			@Override
			public void process(WidgetBroker broker, Object value) {
				CTabFolder tabFolder = (CTabFolder) broker.widget;
				tabFolder.setData("selection", value);
			}
		});
		
		addPropertyProcessor("selection_listener", new WidgetAdapter.PropertyProcessor() {
			
			@Override
			public void process(WidgetBroker broker, Object value) {
				// Read only on the plain-selection path, after any client handler has had its
				// chance.
				broker.hasLisener=hasListener(value);
			}
		});
		addPropertyProcessor("selectionchanging_listener", new WidgetAdapter.PropertyProcessor() {
			
			@Override
			public void process(WidgetBroker broker, Object value) {
				// When set, user clicks no longer move the selection directly: the listener
				// reverts them and sends a changing event instead.
				broker.hasLisener1 = hasListener(value);
			}
		});
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev, int style) {
		CTabFolder tabFolder = new CTabFolder(parent.getContainer(), style | SWT.BORDER);
		// Starts at 0 so the selection-changing path has an index to restore before the server
		// ever sets one.
		tabFolder.setData(KEY_LAST_SELECTION, 0);
		return new ControlBroker(tabFolder);
	}
	
	@Override
	public TabFolderWrapper createWrapper(WidgetBroker broker) {
		return new TabFolderWrapper((ControlBroker)broker);
	}
	
	@Override
	public void postInitEnd(WidgetBroker broker) {
		super.postInitEnd(broker);
		((CTabFolder) broker.widget).setSelection(0);
		processSelection(broker);
	};
	
	@Override
	public void postUpdateEnd(WidgetBroker broker) {
		super.postUpdateEnd(broker);
		processSelection(broker);
	}
	
	private void processSelection(WidgetBroker broker) {
		CTabFolder tabFolder = (CTabFolder) broker.widget;
		Integer selection = (Integer) tabFolder.getData("selection");
		if(tabFolder.getItemCount()<0) {
			return;
		}
		// With 3 items, a pending 2 is applied and cleared; a pending 5 is left stored and retried
		// after the next update.
		if(selection != null && (selection >= 0 && selection < tabFolder.getItemCount())){
			tabFolder.setSelection(selection);	
			tabFolder.setData(KEY_LAST_SELECTION, selection);
			// Clearing stops later updates from reapplying an old index over the user's choice.
			tabFolder.setData("selection", null);
		}
	}
	
	@Override
	protected void processRemoveAll(WidgetBroker broker) {
		CTabFolder tabFolder = (CTabFolder) broker.widget;
		CTabItem[] items = tabFolder.getItems();
		if(items != null) {
			for(int i=0;i<items.length;i++) {
				// Disposing each item triggers TabItemAdapter's dispose listener, which also
				// disposes the item's content composite.
				items[i].dispose();
			}
		}
	}
	
	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		CTabFolder tabFolder = (CTabFolder) broker.widget;
		tabFolder.addSelectionListener(selectionListener);
		tabFolder.addCTabFolder2Listener(tabFolderListener);
	}
	
	private SelectionListener selectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			CTabFolder tabFolder = (CTabFolder) e.widget;
			// The cast relies on the folder's default data being its WidgetBroker.
			WidgetBroker widgetBroker = (WidgetBroker) tabFolder.getData();
			if(widgetBroker.hasLisener1) {
				ActionValueBuilder builder = new ActionValueBuilder();
				try {
					// If building the JSON fails, the event is still sent, just without custom1.
					builder.setCustom1(((WidgetBroker) tabFolder.getSelection().getData()).eid);
				} catch (JSONException e1) {
					
				}
				Integer lastSelection= (Integer) tabFolder.getData(KEY_LAST_SELECTION);
				// Undoes the user's click so the tab only changes once the server answers the
				// changing event.
				tabFolder.setSelection(lastSelection);
				notifyAction(widgetBroker, "input_selectionchanging_event", builder.getJSONObject(), null);
			} else {
				recordUpdate(widgetBroker,"selection", tabFolder.getSelectionIndex());
				// A client handler that returns true consumes the event, and the server is not
				// told.
				if(((TabFolderWrapper) widgetBroker.wrapper)._fireClientSelectionEvent(e)) {
					return;
				}
				if(widgetBroker.hasLisener) {
					notifyAction(widgetBroker, "input_selected_event",null,null);
				}

			}
		}
	};
	public SelectionListener getSelectionListener() {
		return this.selectionListener;
	}
	
	private CTabFolder2Listener tabFolderListener = new CTabFolder2Adapter() {
		public void close(CTabFolderEvent event) {
			WidgetBroker folderBroker = (WidgetBroker) event.widget.getData();
			WidgetBroker itemBroker = (WidgetBroker) event.item.getData();
			// Vetoes the close so the tab stays open; the server receives the item's eid and
			// decides.
			event.doit = false;
			try {
				ActionValueBuilder builder = new ActionValueBuilder();
				builder.setItemEid(itemBroker.eid);
				notifyAction(folderBroker, "input_window_event", builder.getJSONObject(), null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
}
