/*
 * Empty implementation of both DropdownListener callbacks, so subclasses override only those they
 * need.
 */
package com.cyvonia.swt.widgets.events;

public class DropdownAdapter implements DropdownListener {
	public void dropDown(DropdownEvent e) {
	}

	public void liftUp(DropdownEvent e) {
	}
}
