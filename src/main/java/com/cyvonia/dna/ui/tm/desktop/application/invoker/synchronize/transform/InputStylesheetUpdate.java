package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

/**
 * A stylesheet named in the response header: its id (the sheetId of the stylesheet service),
 * version and, for updates, type.
 */
public class InputStylesheetUpdate {

	private String id;
	private String version;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
