/*
 * Callback that ResizeableComposite calls on each registered listener when a resize drag ends.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets;

import java.util.EventListener;

public interface DesignListener extends EventListener {

	public void resizeHandle(DesignEvent de);
	
}
