package com.cyvonia.dna.ui.common.internal;

/**
 * Error log of the client and the UI server.
 */
public class LogUtil {

	public static void log(Throwable e) {
		e.printStackTrace();
	}
}
