package com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ItemBroker;

import org.eclipse.swt.widgets.Item;

/**
 * Item 包装类
 *
 */
public class ItemWrapper extends WidgetWrapper {

	public ItemWrapper(ItemBroker broker) {
		super(broker);
	}

	@Override
	public String getType() {
		return "Item";
	}

	@Override
	protected Item getWidget() {
		return (Item) super.getWidget();
	}

	/**
	 * 设置文本内容
	 * @param text 文本内容
	 */
	public void setText(String text) {
		// Null text is ignored: the widget is not changed and nothing is recorded.
		if (text != null) {
			getWidget().setText(text);
			_recordUpdate("text", text);
		}
	}

	/**
	 * 获取文本内容
	 * @return String 文本内容
	 */
	public Object getText() {
		// Returns the result of transferString, not the raw String from the widget.
		return transferString(getWidget().getText());
	}

	/**
	 * 设置图片
	 * @param data 图片数据
	 */
	public void setImage(Object data){
	}

	/**
	 * 【悬浮提示】文本
	 * @param toolTipText
	 */
	public void setToolTipText(String toolTipText) {

	}
}
