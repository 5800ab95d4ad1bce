/*
 * Script-facing view of a Group broker that reports the type name "Group" and reads and writes the
 * native Group's caption.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.CompositeWrapper;

import org.eclipse.swt.widgets.Group;

public class GroupWrapper extends CompositeWrapper {
	public GroupWrapper(final ControlBroker controlBroker) {
		super(controlBroker);
	}

	@Override
	public String getType() {
		return "Group";
	}

	@Override
	protected Group getWidget() {
		return (Group) super.getWidget();
	}

	public void setText(String text) {
		// A null caption is ignored, leaving the current text in place.
		if (text != null) {
			getWidget().setText(text);
		}
	}

	public Object getText() {
		// The caption goes through transferString before it is returned.
		return transferString(getWidget().getText());
	}
}
