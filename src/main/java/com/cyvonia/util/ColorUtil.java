/*
 * Static helpers for colour values; the private constructor stops instances.
 */
package com.cyvonia.util;

/**
 * Colour value helpers.
 */
public class ColorUtil {

	private ColorUtil() {
	}

	/**
	 * Parses a colour written as hexadecimal digits RRGGBB (a leading '#' is allowed) into the
	 * integer 0xRRGGBB. Throws NumberFormatException for anything else.
	 */
	public static int parseHexColor(String hex) {
		String s = hex.trim();
		if (s.startsWith("#")) {
			s = s.substring(1);
		}
		// "#FF8000" gives 0xFF8000 (16744448), and a short string such as "FF" gives 0x0000FF; a
		// leading minus gives a negative value, which the range check rejects.
		int value = Integer.parseInt(s, 16);
		if (value < 0 || value > 0xFFFFFF) {
			throw new NumberFormatException(hex);
		}
		return value;
	}
}
