/*
 * Maps a language name to a new Script. Each call builds a separate global scope, and any name but
 * exactly "js", null included, throws.
 */
package com.cyvonia.script;

/**
 * Gives script engines by language name.
 */
public class ScriptManager {

	/**
	 * Returns a new engine with a scope of its own. "js" (JavaScript) is the only language.
	 */
	public static Script getScript(String lang) throws ScriptException {
		if ("js".equals(lang)) {
			return new Script();
		}
		throw new ScriptException("Unsupported script language: " + lang);
	}
}
