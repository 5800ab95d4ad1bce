/*
 * Builds a table layout panel inside a scrolling panel and keeps its selection, editable flag and
 * row and column sizes in step with recorded properties. The property processors only store
 * incoming DESIGNER_TABLE_SELECTION and DESIGNER_TABLE_EDITABLE values in the inner
 * TableLayoutPanel's data. postInitEnd and postUpdate then read, clear and apply them. postInit
 * attaches three listener fields, shared by every panel this adapter builds, which turn the user's
 * selections and resizes back into recorded updates through the WidgetBroker held in the panel's
 * data.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.CompositeAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CRectangle;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ColumnResizeEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ColumnResizeListener;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.RowResizeEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.RowResizeListener;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.ScrolledTableLayoutPanel;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.TPSelectionEvent;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.TPSelectionListener;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.TableLayoutPanel;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * 表格面板Adapter
 * 		  1.窗体中包含一个滚动条面板，表格面板创建在滚动条面板上，
 * 		  2.对表格面板增加选择事件和大小变化的处理事件
 */
public class TableLayoutPanelAdapter extends CompositeAdapter {
	
	/**
	 * Each processor only stores its value on the inner table panel, so the panel itself is not
	 * changed until the init or update pass finishes.
	 */
	public TableLayoutPanelAdapter(){
		//处理表格面板的默认选择事件
		addPropertyProcessor("DESIGNER_TABLE_SELECTION", new WidgetAdapter.PropertyProcessor() {
			
			public void process(WidgetBroker broker, Object value) {
				TableLayoutPanel t =  ((ScrolledTableLayoutPanel)broker.widget).getTableLayoutPanel();
				t.setData("DESIGNER_TABLE_SELECTION", value);
			}
		});
		
		addPropertyProcessor("DESIGNER_TABLE_EDITABLE", new WidgetAdapter.PropertyProcessor() {

			public void process(WidgetBroker broker, Object value) {
				TableLayoutPanel t =  ((ScrolledTableLayoutPanel)broker.widget)
				.getTableLayoutPanel();
				t.setData("DESIGNER_TABLE_EDITABLE", value);
			}
		});
		
	}

	/**
	 * 创建{@link ScrolledTableLayoutPanel}，表格面板位于其中
	 */
	public WidgetBroker createWidget(final WidgetBroker parent,
			final WidgetBroker prev, final int style) {
		ScrolledTableLayoutPanel scrolledTableLayoutPanel = 
			new ScrolledTableLayoutPanel(parent.getContainer(), style);
		return new ScrolledTableLayoutPanelBroker(scrolledTableLayoutPanel);
	}
	
	@Override
	public void postInit(WidgetBroker broker) {
		// The listeners go on the inner TableLayoutPanel, which is the event source that each
		// listener casts back to.
		super.postInit(broker);
		TableLayoutPanel tableLayoutPanel =  ((ScrolledTableLayoutPanel)broker.widget).getTableLayoutPanel();
		tableLayoutPanel.addSelectionListenter(tl);
		tableLayoutPanel.addRowResizeListener(rl);
		tableLayoutPanel.addColumnResizeListener(cl);
	}

	/**
	 * 注意TP控件创建完毕在layout时，要重新计算下子控件的布局大小
	 */
	@Override
	public void postInitEnd(WidgetBroker broker) {
		super.postInitEnd(broker);
		// These are the same two steps as in postUpdate, so a new panel and an updated one end in
		// the same selection and edit state.
		processSelection(broker);
		processEditable(broker);
		((ScrolledTableLayoutPanel)broker.widget).resetTablePanelSize();
	}

	@Override
	public void postUpdate(WidgetBroker broker) {
		super.postUpdate(broker);
		processSelection(broker);
		processEditable(broker);
	}

	/**
	 * The stored value is cleared on every read, so a pass that does not resend
	 * DESIGNER_TABLE_SELECTION finds null here and clears the panel's selection.
	 */
	private void processSelection(WidgetBroker broker) {
		TableLayoutPanel t =  ((ScrolledTableLayoutPanel)broker.widget).getTableLayoutPanel();
		Object value = t.getData("DESIGNER_TABLE_SELECTION");
		t.setData("DESIGNER_TABLE_SELECTION", null);
		if (value == null) {
			t.setSelection(null);
			return;
		}
		// The selection listener records the same four fields in the form "x,y,width,height", for
		// example "0,1,2,1"; such a text is read back as those fields, a JSON object {x,y,w,h} as itself.
		if (value instanceof String) {
			// The text must hold at least four comma-separated integers, and spaces around each
			// are trimmed, so " 0, 1, 2, 1" gives Rectangle(0,1,2,1); a non-numeric field makes
			// Integer.parseInt throw NumberFormatException.
			String[] f = ((String) value).split(",");
			t.setSelection(new Rectangle(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()), Integer.parseInt(f[2].trim()), Integer.parseInt(f[3].trim())));
			return;
		}
		CRectangle crec = CssStyleTools.Convert2CRectangle(value);
		org.eclipse.swt.graphics.Rectangle rec = new org.eclipse.swt.graphics.Rectangle(crec.getX(), crec.getY(), crec.getWidth(), crec.getHeight());
		t.setSelection(rec);
	}

	/**
	 * Unlike the selection, a missing value leaves the editable state as it is, and the stored
	 * value is cleared only once it has been applied; it must be a Boolean for the cast.
	 */
	private void processEditable(WidgetBroker broker) {
		TableLayoutPanel t =  ((ScrolledTableLayoutPanel)broker.widget).getTableLayoutPanel();
		Object value = t.getData("DESIGNER_TABLE_EDITABLE");
		if (value == null) {
			return;
		}
		t.setData("DESIGNER_TABLE_EDITABLE", null);
		t.setEditable((Boolean)value);
	}
	//TP选择监听，把选择区域记录到后台

	TPSelectionListener tl = 
		new TPSelectionListener() {
		
			// Rectangle(0,1,2,1) is recorded as "0,1,2,1", the text that processSelection parses
			// back; a null selection records nothing.
			public void selectionHandle(TPSelectionEvent e) {
				TableLayoutPanel t = ((TableLayoutPanel)e.getSource());
				org.eclipse.swt.graphics.Rectangle rec = t.getSelection();
				if (rec == null) { 
					return;
				}
				WidgetBroker broker = (WidgetBroker)t.getData();
				String s = rec.x + "," + rec.y + "," + rec.width + "," + rec.height;
				recordUpdate(broker, "DESIGNER_TABLE_SELECTION", s);			
		}
	};
	
	/**
	 * After a row resize, every row is written into one DESIGNER_TABLE_ROWHEIGHT value. A type-0
	 * row gives its height divided by the total height, a type -1 row gives 0, and any other type
	 * gives its height as it stands. For example, heights 50, 20 and 30 with types 0, -1 and 1 and
	 * a total of 200 give "0.25,0,30".
	 */
	RowResizeListener rl =
		new RowResizeListener(){

			public void rowResize(RowResizeEvent e) {
				TableLayoutPanel t = ((TableLayoutPanel)e.getSource());
				int count = t.getRowCount();
				// The panel is laid out before the sizes and the total are read, so they come from
				// the current layout.
				t.layout();
				StringBuffer str = new StringBuffer();
				int[] rowType = t.getRowType();
				int height  = t.getTotalHeight();
				for(int i=0;i<count;i++){
					if(i==0){
						if(rowType[i]==0)
							str.append(t.getRowHeight(i)/(float)height);
						else if(rowType[i]==-1)
							str.append("0");
						else str.append(t.getRowHeight(i));
					}else{
						if(rowType[i]==0)
							str.append(","+t.getRowHeight(i)/(float)height);
						else if(rowType[i]==-1)
							str.append(",0");
						else str.append(","+t.getRowHeight(i));
					}
				}
				WidgetBroker broker = (WidgetBroker)t.getData();
				recordUpdate(broker, "DESIGNER_TABLE_ROWHEIGHT", str.toString());	
				t.layout();
		}
	};
	
	/**
	 * This uses the same encoding as the row listener, applied to columns and
	 * DESIGNER_TABLE_COLUMNWIDTH: widths 40 and 60, both of type 0, with a total of 200 give
	 * "0.2,0.3".
	 */
	ColumnResizeListener cl = 
		new ColumnResizeListener(){

			public void columnResize(ColumnResizeEvent e) {
				TableLayoutPanel t = ((TableLayoutPanel)e.getSource());
				int count = t.getColumnCount();
				t.layout();
				int[] colType =  t.getColumnType();
				int width  = t.getTotalWidth();
				StringBuffer str = new StringBuffer();
				for(int i=0;i<count;i++){
					if(i==0){
						if(colType[i]==0)
							str.append(t.getColumnWidth(i)/(float)width);
						else if(colType[i]==-1)
							str.append("0");
						else str.append(t.getColumnWidth(i));
					}else{
						if(colType[i]==0)
							str.append(","+t.getColumnWidth(i)/(float)width);
						else if(colType[i]==-1)
							str.append(",0");
						else str.append(","+t.getColumnWidth(i));
					}
				}
				
				WidgetBroker broker = (WidgetBroker)t.getData();
				recordUpdate(broker, "DESIGNER_TABLE_COLUMNWIDTH", str.toString());	
				t.layout();
			}
			
		};
	
	/**
	 * 子控件的容器为滚动面板中的表格面板
	 */
	private class ScrolledTableLayoutPanelBroker extends ControlBroker{

		public ScrolledTableLayoutPanelBroker(Widget widget) {
			super(widget);
		}

		protected Composite getComposite() {
			return ((ScrolledTableLayoutPanel)widget).getTableLayoutPanel();
		}
	}
	
}
