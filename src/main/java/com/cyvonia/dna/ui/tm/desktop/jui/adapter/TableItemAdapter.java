/*
 * Maps an SWT TableItem onto the broker framework. Processors set the checked and grayed state,
 * and fill per-column text and images from "tableitem_cells". createWidget appends the row or
 * inserts it at the index getCreatItemIndex gives. The style setters turn CColor and CFont values
 * into item colors and fonts, and a null value resets the item to the table's default.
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
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.FontManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.TableItemWrapper;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONArray;
import org.json.JSONObject;

public class TableItemAdapter extends ItemAdapter {
	
	public TableItemAdapter() {

		addPropertyProcessor("checked", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				((TableItem) broker.widget).setChecked((Boolean) value);
			}
		});
		addPropertyProcessor("check_grayed",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {
						((TableItem) broker.widget).setGrayed((Boolean) value);
					}
				});
        addPropertyProcessor("tableitem_cells",new WidgetAdapter.PropertyProcessor(){
        	public void process(WidgetBroker broker, Object value)
			{
        		TableItem tableItem=(TableItem) broker.widget;
				JSONArray jsonarray = (JSONArray) value;
				try
				{
					// Entry i fills column i with "t" as text and, when "im" is present, an image
					// converted by CssStyleTools and set through ImageSetHelper. An exception ends
					// the loop, and the cells already set stay.
					for(int i=0; i<jsonarray.length(); i++)
					{
						// A final copy of the loop index is needed because the anonymous
						// IImageSetter captures it to choose the column.
						final int index=i;
						JSONObject object=jsonarray.getJSONObject(i);
						
						//文本
						tableItem.setText(index,object.getString("t"));
						
						//图片
						if (object.has("im"))
						{
							CImage cimage = CssStyleTools.Convert2Image(object.getString("im"));
							ImageSetHelper.setImage(new IImageSetter(){
								public void setImage(Image image, Widget widget) {
									((TableItem)(widget)).setImage(index,image);
								}
							}, cimage,tableItem);
						}
					}//end of for(int i=0; i<jsonarray.length(); i++)
				}
				catch (Exception e) 
				{
				
				}
			}
        });
	}

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		Table table = (Table) parent.widget;
		// -1 means append at the end; any other value inserts there, so 0 puts the new row first.
		int index = this.getCreatItemIndex(parent, prev);
		if (index == -1)
			return new ItemBroker(new TableItem(table, style));
		else
			return new ItemBroker(new TableItem(table, style, index));
	}

	@Override
	public TableItemWrapper createWrapper(WidgetBroker broker) {
		return new TableItemWrapper((ItemBroker) broker);
	}

	/**
	 * Returns the parent table's rows in display order.
	 */
	protected Widget[] getItems(WidgetBroker parent) {
		return ((Table) parent.widget).getItems();
	}

	protected void setBackground(Widget widget, CColor ccolor) {
		TableItem item = (TableItem) widget;
		if (ccolor != null) {
			item.setBackground(getColor(ccolor.getColor()));
		} else {
			// A null color makes SWT use the table's default background.
			item.setBackground(null);
		}
	}

	protected void setForeground(Widget widget, CColor ccolor) {
		TableItem item = (TableItem) widget;
		if (ccolor != null) {
			item.setForeground(getColor(ccolor.getColor()));
		} else {
			item.setForeground(null);
		}
	}

	/**
	 * Only delegates to ItemAdapter; the same holds for setCursor and setBorder below.
	 */
	@Override
	protected void setBackgroundImage(Widget widget, CImage cimage) {
		super.setBackgroundImage(widget, cimage);
	}

	protected void setFont(Widget widget, CFont cfont) {
		TableItem item = (TableItem) widget;
		if (cfont != null) {
			Font font = FontManager.getInstance().get(cfont.getName(),
					cfont.getSize(), cfont.getStyle() >> 1);
			item.setFont(font);
		} else {
			item.setFont(null);
		}
	}

	@Override
	protected void setCursor(Widget widget, CCursor ccursor) {
		super.setCursor(widget, ccursor);
	}

	@Override
	protected void setBorder(Widget widget, CBorder border) {
		super.setBorder(widget, border);
	}
}
