/*
 * Callbacks a ComboPanel invokes when its popup opens or closes.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

public interface PopupListener {
	
	public void panelPopup(PopupEvent e);

	public void panelClose(PopupEvent e);
}
