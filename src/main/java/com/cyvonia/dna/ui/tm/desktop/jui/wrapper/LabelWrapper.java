/*
 * Exposes a created Label to client-event code under the type name "Label", reading and writing
 * its text through the broker's widget; a null text leaves the label unchanged.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;

import org.eclipse.swt.widgets.Label;

public class LabelWrapper extends ControlWrapper {

	public LabelWrapper(ControlBroker controlBroker) {
		super(controlBroker);
	}

	@Override
	public String getType() {
		return "Label";
	}

	@Override
	protected Label getWidget() {
		return (Label) super.getWidget();
	}

	public void setText(String text) {
		// 如果text为null,那么什么都不设置并返回
		if(text != null) {
			getWidget().setText(text);
		}
	}

	public Object getText() {
		// The label's text passes through the inherited transferString before being returned.
		return transferString(getWidget().getText());
	}

	public void setImage(Object image) {
		
	}
}
