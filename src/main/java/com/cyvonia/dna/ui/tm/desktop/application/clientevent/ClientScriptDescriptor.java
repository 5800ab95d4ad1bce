package com.cyvonia.dna.ui.tm.desktop.application.clientevent;

/**
 * A client script of a widget: its id, the client event type it reacts to and its source.
 */
public class ClientScriptDescriptor {

	private String id;
	private String type;
	private String script;

	public ClientScriptDescriptor(String id, String type, String script) {
		this.id = id;
		this.type = type;
		this.script = script;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getScript() {
		return script;
	}
}
