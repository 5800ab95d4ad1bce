/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * verify* may veto a user's change before it is made, the others tell of a change made.
 */
package com.cyvonia.dna.ide.designer.events;

public interface IDesignerElementListener {

	boolean verifyCreate(DesignerElementEvent event);

	boolean verifyDelete(DesignerElementEvent event);

	boolean verifyChangeProperty(DesignerElementEvent event);

	void elementCreate(DesignerElementEvent event);

	void elementDelete(DesignerElementEvent event);

	void elementChangeProperty(DesignerElementEvent event);
}
