/*
 * Wraps a StyledPanel for the CompositeWrapper machinery under the type key
 * "ImageBorderComposite", adding read and write access to the panel's text.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.CompositeWrapper;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.StyledPanel;

public class ImageBorderCompositeWrapper extends CompositeWrapper {

    public ImageBorderCompositeWrapper(ControlBroker controlBroker) {
        super(controlBroker);
    }

    public String getType() {
        return "ImageBorderComposite";
    }

    @Override
    protected StyledPanel getWidget() {
        return (StyledPanel) super.getWidget();
    }

    public void setText(String str) {
        // A null argument is ignored, so the panel keeps its current text.
        if (str != null) {
            getWidget().setText(str);
        }
    }

    public Object getText() {
        // The raw panel text goes through the inherited transferString before it is returned.
        return transferString(getWidget().getText());
    }
}
