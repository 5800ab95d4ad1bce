/*
 * Mouse event for client scripts, exposing the SWT event's widget-relative x and y and its button
 * number.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.event;

import org.eclipse.swt.events.MouseEvent;

public class ClientMouseEvent extends ClientEvent {

	private MouseEvent event;

	public ClientMouseEvent(MouseEvent event) {
		super(event);
		this.event = event;
	}
	
	public int getX(){
		return event.x;
	}
	
	public int getY(){
		return event.y;
	}
	
	public int getButton(){
		return event.button;
	}

}
