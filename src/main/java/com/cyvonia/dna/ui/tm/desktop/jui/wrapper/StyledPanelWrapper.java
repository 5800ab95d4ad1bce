/*
 * Wraps a StyledPanel for the CompositeWrapper machinery under the type key "StyledPanel", with no
 * text access.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.CompositeWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.StyledPanel;

public class StyledPanelWrapper extends CompositeWrapper {

    public StyledPanelWrapper(ControlBroker controlBroker) {
        super(controlBroker);
    }

    public String getType() {
        return "StyledPanel";
    }

    @Override
    protected StyledPanel getWidget() {
        // The cast assumes the inherited widget is a StyledPanel; any other widget throws
        // ClassCastException here.
        return (StyledPanel) super.getWidget();
    }
}
