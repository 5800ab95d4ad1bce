/*
 * Holds one cell formatter's id, script and options in final fields, set once by the constructor
 * and returned by the getters exactly as passed in.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import org.json.JSONObject;

/**
 * A client-side cell formatter the server sent (gridFormatter): its id, its script and options.
 */
public class CellFormatterDescriptor {
	private final String id;
	private final String script;
	private final JSONObject opts;

	public CellFormatterDescriptor(String id, String script, JSONObject opts) {
		this.id = id;
		this.script = script;
		this.opts = opts;
	}

	public String getId() {
		return id;
	}

	public String getScript() {
		return script;
	}

	public JSONObject getOpts() {
		return opts;
	}
}
