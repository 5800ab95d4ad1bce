/*
 * Provides package helpers for the menu widgets. checkBits reduces a style to one of a set of
 * exclusive bits, and error raises the SWT error for a code.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu;

import org.eclipse.swt.SWT;

/**
 * Style checks and errors of the menu widgets, as SWT makes them for its own widgets.
 */
public class MenuUtil {

	/**
	 * Keeps at most one of the exclusive bits int0..int5: the first of them that is set in style
	 * wins and the others are cleared. With none of them set, int0 is added.
	 */
	static int checkBits(int style, int int0, int int1, int int2, int int3, int int4, int int5) {
		int mask = int0 | int1 | int2 | int3 | int4 | int5;
		// When none of the bits is set, int0 is added, and the loop below then keeps it.
		if ((style & mask) == 0) {
			style |= int0;
		}
		int[] bits = { int0, int1, int2, int3, int4, int5 };
		for (int bit : bits) {
			// Zero entries are skipped, so callers can pass 0 for unused slots. Example: if int1
			// and int3 are both set, int1 is found first, so int3 is cleared and int1 is kept.
			if (bit != 0 && (style & bit) != 0) {
				return style & ~mask | bit;
			}
		}
		// This is reached only when every candidate bit is 0.
		return style;
	}

	static void error(int code) {
		SWT.error(code);
	}
}
