/*
 * Creates SWT TreeItems either directly under a Tree or nested under another TreeItem, inserting
 * at the index from getCreatItemIndex or appending when it is -1. The checked and check_grayed
 * processors change the item at once. The expanded value is parked in widget data, and
 * processExpanded applies and clears it when an init or update pass ends. The colour and font
 * setters turn framework descriptors into SWT resources, and a null descriptor passes null to SWT,
 * which restores the default.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CBorder;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CColor;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CCursor;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CFont;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.resource.FontManager;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.TreeItemWrapper;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * <b>功能：</b>TreeItem适配器<br>
 */
public class TreeItemAdapter extends ItemAdapter {
	public TreeItemAdapter() {
		this.addPropertyProcessor("checked", new WidgetAdapter.PropertyProcessor() {
			
			@Override
			public void process(WidgetBroker broker, Object value) {
				((TreeItem) broker.widget).setChecked((Boolean) value);
			}
		});
		this.addPropertyProcessor("check_grayed", new WidgetAdapter.PropertyProcessor() {
			
			@Override
			public void process(WidgetBroker broker, Object value) {				
				((TreeItem) broker.widget).setGrayed((Boolean) value);
			}
		} );
		this.addPropertyProcessor("expanded", new PropertyProcessor() {
			
			@Override
			public void process(WidgetBroker broker, Object value) {
				//设置data，放到postInitEnd/postUpdateEnd中进行处理
				broker.widget.setData("expanded",value);
			}
		});
	}

	@Override
	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		// A top-level item's parent broker holds the Tree; any other parent is cast to TreeItem,
		// so nested items must sit under items.
		if(parent.widget instanceof Tree){
			Tree tree = (Tree)parent.widget; 
			// -1 appends the item after the existing children; any other value inserts it at that
			// position.
			int index = getCreatItemIndex(parent, prev);
			if(index == -1){
				return new ItemBroker(new TreeItem(tree,style));
			}else{
				return new ItemBroker(new TreeItem(tree,style,index));
			}
		}else{
			TreeItem treeItem = (TreeItem)parent.widget; 
			int index = getCreatItemIndex(parent, prev);
			if(index == -1){
				return new ItemBroker(new TreeItem(treeItem,style));
			}else{
				return new ItemBroker(new TreeItem(treeItem,style,index));
			}
		}
		
	}

	@Override
	public TreeItemWrapper createWrapper(WidgetBroker broker) {
		return new TreeItemWrapper((ItemBroker) broker);
	}

	@Override
	protected Widget[] getItems(WidgetBroker parent) {
		// Returns the direct children of whichever parent kind createWidget accepted, a Tree or a
		// TreeItem.
		if(parent.widget instanceof Tree){
			return ((Tree) parent.widget).getItems();
		}else{
			return ((TreeItem) parent.widget).getItems();
		}
	}
	@Override
	public void postInitEnd(WidgetBroker broker) {
		super.postInitEnd(broker);
		processExpanded(broker);
	}
	
	@Override
	public void postUpdateEnd(WidgetBroker broker) {
		super.postUpdateEnd(broker);
		processExpanded(broker);
	}

	/**
	 * 控制是否展开节点
	 */
	private void processExpanded(WidgetBroker broker){
		// Because the value is cleared once applied, an update that carries no expanded property
		// keeps the item's current state, including any change the user made.
		Object value = broker.widget.getData("expanded"); 
		if(value != null){
			//防止再次进入此方法后重新设展开
			broker.widget.setData("expanded",null);
			((TreeItem)broker.widget).setExpanded((Boolean)value);
		}
	}
	
	@Override
	protected void processRemoveAll(WidgetBroker broker) {
		TreeItem item = (TreeItem) broker.widget;
		item.removeAll();
	}

	@Override
	protected void setBackground(Widget widget, CColor ccolor) {
		TreeItem item = (TreeItem) widget;
		if (ccolor != null) {
			// getColor turns the descriptor's colour value into an SWT Color before it is set on
			// the item.
			item.setBackground(this.getColor(ccolor.getColor()));
		} else {
			item.setBackground(null);
		}
	}

	@Override
	protected void setForeground(Widget widget, CColor ccolor) {
		TreeItem item = (TreeItem) widget;
		if (ccolor != null) {
			item.setForeground(this.getColor(ccolor.getColor()));
		} else {
			item.setForeground(null);
		}
	}
	
	@Override
	protected void setBackgroundImage(Widget widget, CImage cimage){
		// Passes through to ItemAdapter unchanged, as do setCursor and setBorder below.
		super.setBackgroundImage(widget, cimage);
	}
	
	@Override
	protected void setFont(Widget widget, CFont cfont){
		TreeItem item = (TreeItem) widget;
		if (cfont != null) {
			// The descriptor's style is shifted right one bit before the lookup, so a style of 4
			// is requested as 2 and 2 as 1.
			Font font = FontManager.getInstance().get(cfont.getName(),
					cfont.getSize(), cfont.getStyle() >> 1);
			item.setFont(font);
		}else {
			item.setFont(null);
		}
	}
	
	@Override
	protected void setCursor(Widget widget, CCursor ccursor){
		super.setCursor(widget, ccursor);
	}

	@Override
	protected void setBorder(Widget widget, CBorder border){
		super.setBorder(widget, border);
	}
}
