package com.cyvonia.dna.ui.common.defaults;

import java.util.HashMap;
import java.util.Map;

/**
 * Default property values of the widgets, such as the preferred pixel sizes of Text, Combo and
 * Spinner when no size hint is given.
 */
public class PropertyDefaultValue {

	private static final Map<String, Object> VALUES = new HashMap<String, Object>();

	static {
		VALUES.put("TEXT_WIDTH", 120);
		VALUES.put("TEXT_HEIGHT", 21);
		VALUES.put("TEXT_MULTI_WIDTH", 120);
		VALUES.put("TEXT_MULTI_HEIGHT", 60);
		VALUES.put("COMBO_WIDTH", 120);
		VALUES.put("COMBO_HEIGHT", 21);
		VALUES.put("SPINNER_WIDTH", 80);
		VALUES.put("SPINNER_HEIGHT", 21);
	}

	public static Object getValue(String key) {
		return VALUES.get(key);
	}
}
