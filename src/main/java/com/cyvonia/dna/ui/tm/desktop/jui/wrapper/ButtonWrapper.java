/*
 * Gives client code read and write access to a button broker's text and selection. The widget is
 * treated as a Link or a Button according to the same 0x80 style bit that ButtonAdapter uses to
 * create a Link. Text changes are also recorded with _recordUpdate. setSelection raises a
 * Selection event so the adapter's listener records and dispatches it as for a click.
 * _fireClientActionEvent runs a registered "action" client event.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientActionEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

public class ButtonWrapper extends ControlWrapper {

	public ButtonWrapper(ControlBroker controlBroker) {
		super(controlBroker);
	}

	@Override
	public String getType() {
		return "Button";
	}

	@Override
	protected Control getWidget() {
		// The style is read before any cast, so a Link is never cast to Button.
		if (isLinkControl()) { // type判断在前, 防止类型不匹配
			return (Link) super.getWidget();
		}
		return (Button) super.getWidget();
	}

	private boolean isLinkControl() {
		if ((super.getWidget().getStyle() & 0x80) != 0) {
			return true;
		}
		return false;
	}

	private Button getButton() {
		return (Button) super.getWidget();
	}

	private Link getLink() {
		return (Link) super.getWidget();
	}

	public void setText(String text) {
		// A null text is ignored entirely and no update is recorded.
		if (text != null) {
			if (isLinkControl()) {
				getLink().setText(text);
			} else {
				getButton().setText(text);
			}
			_recordUpdate("text", text);
		}
	}

	public Object getText() {
		if (isLinkControl()) {
			return transferString(getLink().getText());
		}
		return transferString(getButton().getText());
	}

	public void setSelection(boolean selected) {
		if (!isLinkControl()) {
			getButton().setSelection(selected);
			// The raised event reaches ButtonAdapter's selection listener, which records
			// "selection" and may fire the action event; for a radio set to false that listener
			// returns early.
			getButton().notifyListeners(SWT.Selection, null);
		}
	}

	public boolean getSelection() {
		boolean ret = false;
		// A Link has no selection state, so false is returned for it.
		if (!isLinkControl()) {
			ret = getButton().getSelection();
		}
		return ret;
	}

	public void setImage(Object image) {
		//暂不开放图片属性对客户端的修改特性
	}

	/**
	 * 激发action客户端事件;
	 *
	 * @param selectionEvent
	 * @return 客户端事件的激发结果, 未注册action事件时为false
	 */
	public boolean _fireClientActionEvent(SelectionEvent selectionEvent) {
		if (_hasEvent("action")) {
			ClientActionEvent event = new ClientActionEvent(selectionEvent);
			return _fireClientEvent("action", event);
		}
		// A false result makes ButtonAdapter fall back to notifyAction when a listener is
		// registered.
		return false;
	}

}
