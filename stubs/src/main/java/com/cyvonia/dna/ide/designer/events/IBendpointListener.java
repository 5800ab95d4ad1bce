/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * verify* may veto a user's change of a bend point, the others tell of a change made.
 */
package com.cyvonia.dna.ide.designer.events;

public interface IBendpointListener {

	boolean verifyCreate(BendpointEvent event);

	boolean verifyChange(BendpointEvent event);

	boolean verifyDelete(BendpointEvent event);

	void bendpointCreate(BendpointEvent event);

	void bendpointDelete(BendpointEvent event);

	void bendpointMove(BendpointEvent event);
}
