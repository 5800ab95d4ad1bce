/*
 * Maps accelerator codes to menu items in a HashMap, one item per code, so a later add replaces an
 * earlier one. Removal goes by code alone, and lookup of an unregistered code returns null.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu;

import java.util.HashMap;
import java.util.Map;

class KeyRegister {
	private Map<Integer, JQMenuItem> keyRegister = new HashMap<Integer, JQMenuItem>();

	public void addAccelerator(JQMenuItem item, int acceleraitor) {
		keyRegister.put(new Integer(acceleraitor), item);
	}

	public void removeAcceleraitor(JQMenuItem item, int acceleraitor) {
		keyRegister.remove(new Integer(acceleraitor));
	}
	
	public JQMenuItem getAcceleraitorItem(int acceleraitor) {
		return keyRegister.get(new Integer(acceleraitor));
	}
	
}
