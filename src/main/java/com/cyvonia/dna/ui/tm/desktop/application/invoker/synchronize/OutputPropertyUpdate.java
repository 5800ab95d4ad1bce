package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize;

/**
 * One changed property of a widget, sent to the server in update-uielements.
 */
public class OutputPropertyUpdate {

	private String name;
	private Object value;

	public OutputPropertyUpdate(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
