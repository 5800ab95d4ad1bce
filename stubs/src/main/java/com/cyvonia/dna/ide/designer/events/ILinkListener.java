/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * verify* may veto a user's change of a link, the others tell of a change made.
 */
package com.cyvonia.dna.ide.designer.events;

public interface ILinkListener {

	boolean verifyCreate(LinkEvent event);

	boolean verifyDelete(LinkEvent event);

	boolean verifyChange(LinkEvent event);

	void linkCreate(LinkEvent event);

	void linkDelete(LinkEvent event);

	void linkChange(LinkEvent event);
}
