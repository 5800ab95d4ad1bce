/*
 * Callback through which FlashSetHelper applies a flash file path, or an empty one, to a widget.
 */
package com.cyvonia.dna.ui.tm.desktop.application.resource;

import org.eclipse.swt.widgets.Widget;

public interface IFlashSetter {
	
	public void setFlash(String fileName, Widget widget);

}
