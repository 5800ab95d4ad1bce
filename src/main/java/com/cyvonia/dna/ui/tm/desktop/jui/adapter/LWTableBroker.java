/*
 * A broker for table widgets that keeps only the shared id map and pending content.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import org.eclipse.swt.widgets.Widget;

public class LWTableBroker extends AbstractLWControlBroker {

    public LWTableBroker(Widget widget) {
        super(widget);
    }
}
