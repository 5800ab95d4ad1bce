/*
 * Checked exception raised by ScriptManager for an unknown language and by Script, which keeps the
 * underlying Rhino error as the cause.
 */
package com.cyvonia.script;

/**
 * A script that cannot be run: an unknown language, a syntax error or an error thrown while it ran.
 */
public class ScriptException extends Exception {

	private static final long serialVersionUID = 1L;

	public ScriptException(String message) {
		super(message);
	}

	public ScriptException(String message, Throwable cause) {
		super(message, cause);
	}
}
