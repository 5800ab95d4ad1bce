/*
 * Exposes a JUIList to client code by item id or by index. It reads and sets selection, check and
 * gray state, and passes each selection set from code on to the adapter's selection listeners.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.LWListBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIList;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIListItem;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Item;

public class LWListWrapper extends AbstractLWControlWrapper {

	public LWListWrapper(ControlBroker broker) {
		super(broker);
	}

	@Override
	protected JUIList getWidget() {
		return (JUIList)super.getWidget();
	}

	@Override
	protected Item[] getSelection() {
		return getWidget().getSelection();
	}

	@Override
	protected Item[] getChecked() {
		return getWidget().getChecked();
	}

	/**
	 * Each index is found with indexOf, one lookup per selected item.
	 */
	public int[] getSelectedIndices() {
		JUIListItem[] items = getWidget().getSelection();
		int[] indices = new int[items.length];
		for(int i = 0; i<indices.length; i++){
			indices[i] = getWidget().indexOf(items[i]);  
		}
		return indices;
	}

	public boolean isGrayed(String id) {
		JUIListItem item = (JUIListItem) ((LWListBroker)broker).getItem(id);
		if(item!=null) {
			return item.isGrayed();
		}
		return false;
	}

	/**
	 * Returns false when the id matches no item.
	 */
	public boolean isChecked(String id) {
		JUIListItem item = (JUIListItem) ((LWListBroker)broker).getItem(id);
		if(item!=null) {
			return item.getChecked();
		}
		return false;
	}

	/**
	 * An id with no item puts null into the array handed to setSelection, and a null or empty
	 * array clears the selection. Listeners are notified in both cases.
	 */
	public void setSelectedIds(String[] ids) {
		if(ids!=null&&ids.length>0){
			JUIListItem[] items=new JUIListItem[ids.length];
			for(int i = 0; i<items.length; i++){
				items[i]= (JUIListItem) ((LWListBroker)broker).getItem(ids[i]);
			}
			getWidget().setSelection(items);
		}else{
			getWidget().setSelection(new JUIListItem[0]);
		}
		notifySelectionListeners();
	}

	public void setSelectedIndices(int[] indices) {
		if(indices!=null&&indices.length>0){
			JUIListItem[] items=new JUIListItem[indices.length];
			for(int i = 0; i<items.length; i++){
				items[i]= getWidget().getItem(indices[i]);
			}
			getWidget().setSelection(items);
		}else{
			getWidget().setSelection(new JUIListItem[0]);
		}
		notifySelectionListeners();
	}

	public void setChecked(String id, boolean checked) {
		JUIListItem item = (JUIListItem) ((LWListBroker)broker).getItem(id);
		if(item!=null) {
			// JUIListItem.setChecked also fires a CHECK selection event on the list and repaints
			// the item.
			item.setChecked(checked);
		}
	}

	public void setGrayed(String id, boolean grayed) {
		JUIListItem item = (JUIListItem) ((LWListBroker)broker).getItem(id);
		if(item!=null) {
			item.setGrayed(grayed);
		}
	}

	@Override
	protected Item getItemByPoint(int x, int y) {
		return getWidget().getItem(new Point(x, y));
	}
}
