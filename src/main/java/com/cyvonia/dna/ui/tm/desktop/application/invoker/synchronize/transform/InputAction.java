/*
 * Read-only pair of an element id and an event type, one per entry built by
 * InputClientEventAction.parse.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

public class InputAction {
	private String eid;
	private String eventType;

	public InputAction(String eid, String eventType) {
		this.eid = eid;
		this.eventType = eventType;
	}

	public String getEid() {
		return eid;
	}

	public String getEventType() {
		return eventType;
	}

}
