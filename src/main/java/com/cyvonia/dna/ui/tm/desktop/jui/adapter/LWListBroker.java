/*
 * A broker for list widgets that adds nothing to the shared id map and pending content state.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import org.eclipse.swt.widgets.Widget;

/**
 * @see com.cyvonia.dna.ui.tm.desktop.jui.widgets.JUIList
 */
public class LWListBroker extends AbstractLWControlBroker {

    public LWListBroker(Widget widget) {
        super(widget);
    }
}
