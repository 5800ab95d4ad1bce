/*
 * Event object carrying only its source, which ResizeableComposite passes to each DesignListener.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets;

import java.util.EventObject;

public class DesignEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	
	public DesignEvent(Object source) {
		super(source);
	}	
}
