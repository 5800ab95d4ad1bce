/*
 * Creates JUIListItem widgets inside a parent JUIList and applies item-level properties: checked
 * and grayed state, colors and fonts. Passing a null color or font hands null to the item,
 * clearing that setting.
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
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIList;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIListItem;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.ListItemWrapper;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Widget;

public class ListItemAdapter extends ItemAdapter {

	public ListItemAdapter() {
		addPropertyProcessor("checked", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object data) {
				((JUIListItem) broker.widget).setChecked((Boolean) data);
			}
		});
		addPropertyProcessor("check_grayed",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object data) {
						((JUIListItem) broker.widget).setGrayed((Boolean) data);
					}
				});
	}

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		JUIList p = (JUIList) parent.widget;

		// An index of -1 appends the item at the end. Any other value inserts it at that position
		// in the list.
		int index = getCreatItemIndex(parent, prev);

		if (index == -1)
			return new ItemBroker(new JUIListItem(p, style));
		else
			return new ItemBroker(new JUIListItem(p, style, index));
	}

	@Override
	public ListItemWrapper createWrapper(WidgetBroker broker) {
		return new ListItemWrapper((ItemBroker) broker);
	}

	protected Widget[] getItems(WidgetBroker parent) {
		return ((JUIList) parent.widget).getItems();
	}

	@Override
	public void beforeDispose(WidgetBroker broker) {
		super.beforeDispose(broker);
	}

	public void setBackground(Widget widget, CColor color) {
		JUIListItem item = (JUIListItem) widget;
		if (color != null) {
			// The color's value is resolved through getColor before it is set on the item.
			item.setBackground(getColor(color.getColor()));
		} else {
			item.setBackground(null);
		}
	}

	public void setForeground(Widget widget, CColor color) {
		JUIListItem item = (JUIListItem) widget;
		if (color != null) {
			item.setForeground(getColor(color.getColor()));
		} else {
			item.setForeground(null);
		}
	}

	@Override
	public void setBackgroundImage(Widget widget, CImage image) {
		super.setBackgroundImage(widget, image);
	}

	public void setFont(Widget widget, CFont font) {
		JUIListItem item = (JUIListItem) widget;
		if (font != null) {
			// TODO get fix font, if not exist, create font
			Font fn = FontManager.getInstance().get(font.getName(),
					font.getSize(), font.getStyle() >> 1);
			item.setFont(fn);
		} else {
			item.setFont(null);
		}
	}

	@Override
	public void setCursor(Widget widget, CCursor cursor) {
		super.setCursor(widget, cursor);
	}

	@Override
	public void setBorder(Widget widget, CBorder border) {
		super.setBorder(widget, border);
	}

}
