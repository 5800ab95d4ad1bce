/*
 * Static helpers that give null for null input rather than throwing.
 */
package com.cyvonia.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtils {

	private StringUtils() {
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * Splits s at every occurrence of separator; empty pieces are left out, so "1,,2" gives
	 * {"1","2"}. A null string gives null.
	 */
	public static String[] split(String s, String separator) {
		if (s == null) {
			return null;
		}
		List<String> parts = new ArrayList<String>();
		int from = 0;
		// Using <= lets the last piece, which ends at the string's end, be added.
		while (from <= s.length()) {
			int at = s.indexOf(separator, from);
			if (at < 0) {
				at = s.length();
			}
			if (at > from) {
				parts.add(s.substring(from, at));
			}
			// Steps forward at least one character, so an empty separator cannot stall the loop.
			// For "1,,2" the pieces at 0 and 3 are added, and the empty piece between the commas
			// is skipped.
			from = at + Math.max(1, separator.length());
		}
		return parts.toArray(new String[parts.size()]);
	}

	public static String join(Object[] items, String separator) {
		if (items == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// A null item adds nothing but keeps its separators: {"a", null, "b"} with "," gives
			// "a,,b".
			if (items[i] != null) {
				sb.append(items[i]);
			}
		}
		return sb.toString();
	}
}
