/*
 * Tree control broker whose expandChangeInfo maps item ids to a pending expanded (true) or
 * collapsed (false) state until it is flushed.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Widget;

public class LWTreeBroker extends AbstractLWControlBroker {

	public LWTreeBroker(Widget widget) {
		super(widget);
	}

	public Map<String, Boolean> expandChangeInfo = new HashMap<String, Boolean>();

}
