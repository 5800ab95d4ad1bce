/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * allows every change of a link and ignores the notices.
 */
package com.cyvonia.dna.ide.designer.events;

public class LinkAdapter implements ILinkListener {

	public boolean verifyCreate(LinkEvent event) {
		return true;
	}

	public boolean verifyDelete(LinkEvent event) {
		return true;
	}

	public boolean verifyChange(LinkEvent event) {
		return true;
	}

	public void linkCreate(LinkEvent event) {
	}

	public void linkDelete(LinkEvent event) {
	}

	public void linkChange(LinkEvent event) {
	}
}
