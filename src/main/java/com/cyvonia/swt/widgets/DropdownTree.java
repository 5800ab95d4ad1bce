/*
 * Shows a Tree inside the ComboText popup and keeps the text field in step with it, in
 * single-selection mode or, with SWT.CHECK, in checkbox mode. On drop-down the text is matched
 * back to tree items by label, first against the items stored as widget data and then by a
 * depth-first search. In checkbox mode the text holds the labels joined by the separator. A
 * double-click, Enter, or closing the popup in checkbox mode runs onSelect, which sends a vetoable
 * Verify event, stores the chosen items as widget data, rewrites the text and sends Modify.
 */
package com.cyvonia.swt.widgets;

import com.cyvonia.swt.widgets.events.DropdownAdapter;
import com.cyvonia.swt.widgets.events.DropdownEvent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * 树控件
 */
public class DropdownTree extends ComboText{
	/**
	 * getTextValue appends it literally, while checkNode passes it to String.split, which reads it
	 * as a regular expression.
	 */
	private String separator = ";";
	public DropdownTree(Composite parent, int style){
		super(parent, style);
		super.addDropdownListener(new DropdownAdapter(){
			public void dropDown(DropdownEvent event){
				if(!hasCheckBox()){
					selectNode(text.getText());
				}else{
					checkNode(text.getText());
				}
			}
			public void liftUp(DropdownEvent event){
				if(hasCheckBox()){
					onSelect(false);
				}
			}
		});
		int treeStyle = SWT.SINGLE;
		// Only SWT.CHECK from the caller's style reaches the tree, which is always created
		// single-selection.
		if((style & SWT.CHECK) != 0){
			treeStyle |= SWT.CHECK;
		}
		control = new Tree(shell, treeStyle);
		
		Listener listener = new Listener(){
			public void handleEvent(Event event){
				switch(event.type){
					case SWT.MouseDoubleClick:
						// A double-click off any item is ignored, and so is any double-click in
						// checkbox mode.
						if(!hasCheckBox() && ((Tree)event.widget).getItem(new Point(event.x, event.y)) != null){
							onSelect(true);
						}
						break;
					case SWT.KeyDown:
						if(event.keyCode == SWT.CR){
							onSelect(true);
						}
						break;
				}
			}
		};
		int[] events = new int[]{SWT.MouseDoubleClick, SWT.KeyDown, SWT.Selection};
		addEventsListener(control, events, listener);
		if(!hasCheckBox()){
			((Tree)control).addSelectionListener(new SelectionAdapter(){});
		}
	}
	private List getCheckNodes(){
		TreeItem[] items = ((Tree)control).getItems();
		List nodes = new ArrayList();
		for(int i = 0; i < items.length; i++){
			if(items[i].getChecked()){
				nodes.add(items[i]);
			}
			// Recursing after testing the item gives results in depth-first pre-order, and
			// collapsed branches are included.
			getCheckNodes(items[i], nodes);
		}
		return nodes;
	}
	private void getCheckNodes(TreeItem node, List nodes){
		TreeItem[] items = node.getItems();
		for(int i = 0; i < items.length; i++){
			if(items[i].getChecked()){
				nodes.add(items[i]);
			}
			getCheckNodes(items[i], nodes);
		}
	}
	private void selectNode(String s){
		TreeItem node = null;
		TreeItem[] nodes = (TreeItem[])getData();
		// Only the first stored item is tried as a shortcut before the whole tree is searched.
		if(nodes != null && nodes.length > 0 && !nodes[0].isDisposed() && nodes[0].getText().equals(s)){
			node = nodes[0];
		}
		if(node == null){
			node = findNodeByText(s);
		}
		if(node != null){
			((Tree)control).setSelection(node);
		}
	}
	private void checkNode(String s){
		// Example: the text "a;b;" written by getTextValue splits into "a" and "b", because split
		// drops the trailing empty string.
		String[] labels = s.split(separator);
		// All checks are cleared first, so any label missing from the text ends up unchecked.
		setChecked(false);
		for(int i = 0; i < labels.length; i++){
			TreeItem node = null;
			TreeItem[] nodes = (TreeItem[])getData();
			if(nodes != null){
				for(int j = 0; j < nodes.length; j++){
					if(!nodes[j].isDisposed() && nodes[j].getText().equals(labels[i])){
						node = nodes[j];
						break;
					}
				}
			}
			if(node == null){
				// When labels are duplicated, the first match in pre-order wins.
				node = findNodeByText(labels[i]);
			}
			if(node != null){
				node.setChecked(true);
			}
		}
	}
	private void setChecked(boolean checked){
		TreeItem[] items = ((Tree)control).getItems();
		for(int i = 0; i < items.length; i++){
			items[i].setChecked(checked);
			setChecked(items[i], checked);
		}
	}
	private void setChecked(TreeItem node, boolean checked){
		TreeItem[] items = node.getItems();
		for(int i = 0; i < items.length; i++){
			items[i].setChecked(checked);
			setChecked(items[i], checked);
		}
	}
	private TreeItem findNodeByText(String s){
		TreeItem[] items = ((Tree)control).getItems();
		for(int i = 0; i < items.length; i++){
			if(items[i].getText().equals(s)){
				return items[i];
			}
			TreeItem node = findNodeByText(items[i], s);
			if(node != null){
				return node;
			}
		}
		return null;
	}
	private TreeItem findNodeByText(TreeItem node, String s){
		TreeItem[] items = node.getItems();
		for(int i = 0; i < items.length; i++){
			if(items[i].getText().equals(s)){
				return items[i];
			}
			TreeItem n = findNodeByText(items[i], s);
			if(n != null){
				return n;
			}
		}
		return null;
		
	}
	private void onSelect(boolean lift){
		Event event = new Event(); 
		event.display = display; 
		event.widget = this;
		TreeItem[] selection = getSelection();
		event.data = selection;
		event.doit = true;
		notifyListeners(SWT.Verify, event);
		if(event.doit){
			// true comes from a double-click or Enter; false comes from the lift-up callback, and
			// that path hides the shell directly and returns focus to this widget.
			if(lift){
				setDropdown(false);
			}else{
				shell.setVisible(false);
				this.setFocus();
			}
			// Stored so the next drop-down can match the text against these items before
			// searching.
			setData(selection);
			text.setText(getTextValue());
			Event event1 = new Event(); 
			event1.display = display; 
			event1.widget = this;
			event1.data = selection;
			notifyListeners(SWT.Modify, event1);
		}
	}
	private String getTextValue(){
		String s = null;
		TreeItem[] nodes = getSelection();
		if(!hasCheckBox()){
			if(nodes.length > 0){
				s = nodes[0].getText();
			}else{
				s = "";
			}
		}else{
			StringBuffer buff = new StringBuffer();
			for(int i = 0; i < nodes.length; i++){
				// Each label is followed by the separator, so two checked items give "a;b;".
				buff.append(nodes[i].getText()).append(separator);
			}
			s = buff.toString();
		}
		return s;
	}
	public Tree getTree(){
		return (Tree)control;
	}
	public TreeItem[] getSelection(){
		Tree tree = (Tree)control;
		if(!hasCheckBox()){
			return tree.getSelection();
		}else{
			List nodes = getCheckNodes();
			TreeItem[] items = new TreeItem[nodes.size()];
			for(int i = 0; i < items.length; i++){
				items[i] = (TreeItem)nodes.get(i);
			}
			return items;
		}
	}
	public void setSelection(TreeItem[] items){
		Tree tree = (Tree)control;
		// In checkbox mode the items are ignored and nothing changes.
		if(!hasCheckBox()){
			tree.setSelection(items);
		}
	}
	public String getSeparator(){
		return separator;
	}
	public void setSeparator(String s){
		separator = s;
	}
	public boolean hasCheckBox(){
		return (((Tree)control).getStyle() & SWT.CHECK) != 0;
	}
	public boolean isVirtual(){
		return (((Tree)control).getStyle() & SWT.VIRTUAL) != 0;
	}
}
