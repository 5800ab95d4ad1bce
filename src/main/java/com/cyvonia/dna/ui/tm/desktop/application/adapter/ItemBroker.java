/*
 * Broker for Item widgets, adding nothing beyond WidgetBroker's constructor.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import org.eclipse.swt.widgets.Widget;

public class ItemBroker extends WidgetBroker {
    public ItemBroker(Widget widget){
      super(widget);
    }
}
