package com.cyvonia.dna.ui.common.internal;

/**
 * Run-time settings shared by the client and the UI server.
 */
public class JWTProperty {

	/**
	 * Development mode: server errors are logged as well as reported to the client.
	 */
	public static boolean DEVOLOPE_MODE = Boolean.getBoolean("dnaui.develope");

	/**
	 * The CSS state suffix of each bit of a widget's mode, indexed by the bit's position. Bit 16
	 * (0x10000) is the disabled state; the other bits have no state style of their own.
	 */
	public static String[] MODE_NAMES = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "disabled" };
}
