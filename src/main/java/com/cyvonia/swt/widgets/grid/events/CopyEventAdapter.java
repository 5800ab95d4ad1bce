/*
 * Gives empty bodies for the copy and paste callbacks, so subclasses override only the ones they
 * need.
 */
package com.cyvonia.swt.widgets.grid.events;

public class CopyEventAdapter implements CopyEventListener {

	public void beforeCopy(CopyEvent e) {
	}

	public void afterCopy(CopyEvent e) {
	}

	public void beforePaste(CopyEvent e) {
	}

	public void afterPatse(CopyEvent e) {
	}
}
