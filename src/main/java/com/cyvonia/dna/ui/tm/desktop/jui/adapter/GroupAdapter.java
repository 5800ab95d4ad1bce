/*
 * Binds the "Group" widget kind to a native SWT Group: the constructor registers how the "text"
 * property reaches the widget, createWidget builds the Group inside the parent's container, and
 * createWrapper wraps the broker in a GroupWrapper.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.CompositeAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.GroupWrapper;

import org.eclipse.swt.widgets.Group;

public class GroupAdapter extends CompositeAdapter {
	public GroupAdapter() {
		addPropertyProcessor("text", new WidgetAdapter.PropertyProcessor() {
			@Override
			public void process(final WidgetBroker broker, Object value) {
				// SWT's Group.setText does not accept null, so a cleared property becomes an empty
				// caption.
				if (value == null) {
					value = "";
				}
				((Group) broker.widget).setText((String) value);
			}
		});
	}

	@Override
	public WidgetBroker createWidget(final WidgetBroker parent,
			final WidgetBroker prev, final int style) {
		// prev is not used; only the parent's container and the style bits shape the new Group.
		return new ControlBroker(new Group(parent.getContainer(), style));
	}

	@Override
	public GroupWrapper createWrapper(WidgetBroker broker) {
		// The broker must be a ControlBroker, as createWidget returns; any other kind fails the
		// cast.
		return new GroupWrapper((ControlBroker) broker);
	}

}
