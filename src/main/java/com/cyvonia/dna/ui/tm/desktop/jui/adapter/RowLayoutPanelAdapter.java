/*
 * Creates a RowLayoutPanel in the parent broker's container, passing the style bits through
 * unchanged, and wraps it in a plain ControlBroker; the previous-sibling broker is not used.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.CompositeAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.RowLayoutPanel;

public class RowLayoutPanelAdapter extends CompositeAdapter{

    public WidgetBroker createWidget(final WidgetBroker parent, final WidgetBroker prev, final int style) {
        RowLayoutPanel rl = new RowLayoutPanel(parent.getContainer(), style);
        return new ControlBroker(rl);
    }
    
}
