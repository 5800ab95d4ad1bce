/*
 * Wraps a JSON object that holds a cell's editor id, formatter id and client data. The object is
 * built empty or parsed from text, and toString writes it back out. The getters return null when a
 * key is absent. The setters store through put, which turns a JSONException into an
 * IllegalArgumentException.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the server adds to a grid cell beyond the grid file: the id of its editor, the id of its
 * formatter and its client data. Kept as JSON text in the cell's script field.
 */
public class GridCellAddedData {
	private static final String EDITOR = "editor";
	private static final String FORMATTER = "formatter";
	private static final String CLIENT_DATA = "clientData";

	private final JSONObject json;

	public GridCellAddedData() {
		json = new JSONObject();
	}

	public GridCellAddedData(String json) throws JSONException {
		this.json = new JSONObject(json);
	}

	public String getEditor() {
		// An absent key gives null. In org.json, optString returns a non-string value as its text.
		return json.optString(EDITOR, null);
	}

	public void setEditor(String editor) {
		put(EDITOR, editor);
	}

	public String getFormatter() {
		return json.optString(FORMATTER, null);
	}

	public void setFormatter(String formatter) {
		put(FORMATTER, formatter);
	}

	public JSONObject getClientData() {
		// Returns null when the key is absent or does not hold a JSON object.
		return json.optJSONObject(CLIENT_DATA);
	}

	public void setClientData(JSONObject clientData) {
		put(CLIENT_DATA, clientData);
	}

	private void put(String key, Object value) {
		try {
			// In org.json, putting a null value removes the key, so calling a setter with null
			// clears that entry.
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String toString() {
		return json.toString();
	}
}
