/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * verify* may veto a user's move or resize, the others tell of a change made.
 */
package com.cyvonia.dna.ide.designer.events;

public interface IFigureListener {

	boolean verifyMove(FigureEvent event);

	boolean verifyResize(FigureEvent event);

	void figureMove(FigureEvent event);

	void figureResize(FigureEvent event);

	void figureLayoutDataChange(FigureEvent event);

	void figureSourceLinkAdd(FigureEvent event);

	void figureSourceLinkRemove(FigureEvent event);

	void figureTargetLinkAdd(FigureEvent event);

	void figureTargetLinkRemove(FigureEvent event);
}
