/*
 * Exposes an SWT Table to client code. Rows are found by id through the broker or by index, and
 * checked rows are gathered by scanning every row. Selection changes made here are passed on to
 * the adapter's selection listeners. Header and grid-line visibility are forwarded to the table.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.adapter.LWTableBroker;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class LWTableWrapper extends AbstractLWControlWrapper {

	public LWTableWrapper(ControlBroker broker) {
		super(broker);
	}

	@Override
	protected Table getWidget() {
		return (Table)super.getWidget();
	}

	@Override
	protected Item[] getSelection() {
		return getWidget().getSelection();
	}

	@Override
	protected Item[] getChecked() {
		// Collects checked rows in table order; a table with nothing checked gives an empty array,
		// never null.
		List<Item> checkedList = new ArrayList<Item>();
		Table table = getWidget();
		TableItem[] items = table.getItems();
		if(items != null){
			for(int i=0; i<items.length; i++){
				if(items[i].getChecked()){
					checkedList.add(items[i]); 
				}
			}
		}
		return checkedList.toArray(new Item[checkedList.size()]); 
	}
	
	public int[] getSelectedIndices() {
		TableItem[] items = getWidget().getSelection();
		int[] indices = new int[items.length];
		for(int i = 0; i<indices.length; i++){
			indices[i] = getWidget().indexOf(items[i]);  
		}
		return indices;
	}

	/**
	 * Null or empty indices clear the selection, and listeners are notified either way.
	 */
	public void setSelectedIndices(int[] indices) {
		if(indices!=null&&indices.length>0){
			TableItem[] items=new TableItem[indices.length];
			for(int i = 0; i<items.length; i++){
				// Table.getItem throws for an index outside the row range.
				items[i]= getWidget().getItem(indices[i]);
			}
			getWidget().setSelection(items);
		}else{
			getWidget().setSelection(new TableItem[0]);
		}
		notifySelectionListeners();
	}

	public void setSelectedIds(String[] ids) {
		if(ids!=null&&ids.length>0){
			TableItem[] items=new TableItem[ids.length];
			for(int i = 0; i<items.length; i++){
				// An id with no row leaves null in the array.
				items[i]= (TableItem) ((LWTableBroker)broker).getItem(ids[i]);
			}
			getWidget().setSelection(items);
		}else{
			getWidget().setSelection(new TableItem[0]);
		}
		notifySelectionListeners();
	}

	public int getColumnCount() {
		return getWidget().getColumnCount();  
	}

	public boolean getHeaderVisible() {
		return getWidget().getHeaderVisible();  
	}

	public void setHeaderVisible(boolean show) {
		getWidget().setHeaderVisible(show);  
	}

	/**
	 * Reports the table's grid lines under the name used by client code.
	 */
	public boolean getLineVisible() {
		return getWidget().getLinesVisible();  
	}

	public void setLineVisible(boolean show) {
		getWidget().setLinesVisible(show);  
	}

	public void setGrayed(String id,boolean grayed) {
		TableItem item = (TableItem)((LWTableBroker)broker).getItem(id);
		if(item!=null) {
			item.setGrayed(grayed);
		}
	}

	public boolean isGrayed(String id) {
		TableItem item = (TableItem)((LWTableBroker)broker).getItem(id);
		if(item!=null) {
			return item.getGrayed();
		}
		return false;
	}
	
	/**
	 * TableItem.setChecked called from code does not make SWT send a selection event.
	 */
	public void setChecked(String id,boolean checked) {
		TableItem item = (TableItem)((LWTableBroker)broker).getItem(id);
		if(item!=null) {
			item.setChecked(checked);
		}
	}

	/**
	 * Returns false when the id matches no row.
	 */
	public boolean isChecked(String id) {
		TableItem item = (TableItem)((LWTableBroker)broker).getItem(id);
		if(item!=null) {
			return item.getChecked();
		}
		return false;
	}

	@Override
	protected Item getItemByPoint(int x, int y) {
		// Null when no row lies under the point.
		return getWidget().getItem(new Point(x, y));
	}

}
