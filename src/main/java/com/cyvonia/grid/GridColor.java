/*
 * Maps colours to display names: a fixed table for eighteen exact 0xRRGGBB values, a generic RGB
 * text for any other non-negative value, and one fixed name for negative system codes.
 */
package com.cyvonia.grid;

import java.util.HashMap;
import java.util.Map;

/**
 * Display names of colours.
 */
public class GridColor {
	private static final Map<Integer, String> TITLES = new HashMap<Integer, String>();

	static {
		// The arrays pair by index and must stay the same length; the loop runs over rgbs, so a
		// shorter names array would throw during class initialisation.
		int[] rgbs = { 0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF, 0x800000,
				0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080, 0xFF9900, 0xFF6600 };
		String[] names = { "黑色", "白色", "红色", "鲜绿", "蓝色", "黄色", "粉红", "青绿", "深红", "绿色", "深蓝", "深黄", "紫罗兰", "青色",
				"灰色-25%", "灰色-50%", "浅橙色", "橙色" };
		for (int i = 0; i < rgbs.length; i++) {
			TITLES.put(rgbs[i], names[i]);
		}
	}

	private GridColor() {
	}

	/**
	 * The name of a colour given as 0xRRGGBB; colours without a name read as "RGB(r,g,b)", and the
	 * negative system colour codes as "系统颜色".
	 */
	public static String getColorTitle(int rgb) {
		if (rgb < 0) {
			return "系统颜色";
		}
		String title = TITLES.get(rgb);
		if (title != null) {
			return title;
		}
		// Example: 0x123456 gives RGB(18,52,86).
		return "RGB(" + ((rgb >> 16) & 0xFF) + "," + ((rgb >> 8) & 0xFF) + "," + (rgb & 0xFF) + ")";
	}
}
