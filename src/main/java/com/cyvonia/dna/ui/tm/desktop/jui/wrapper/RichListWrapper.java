/*
 * Binds a RichList widget into the shared scrollable wrapper behaviour, reporting the type
 * "RichList" and narrowing getWidget to RichList; it adds no events or state of its own.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ScrollableWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.RichList;

public class RichListWrapper extends ScrollableWrapper {
    public RichListWrapper(ControlBroker broker) {
        super(broker);
    }

    public String getType() {
        return "RichList";
    }

    @Override
    protected RichList getWidget() {
        return (RichList) super.getWidget();
    }

}
