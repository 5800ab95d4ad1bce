/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * allows every move and resize and ignores the notices.
 */
package com.cyvonia.dna.ide.designer.events;

public class FigureAdapter implements IFigureListener {

	public boolean verifyMove(FigureEvent event) {
		return true;
	}

	public boolean verifyResize(FigureEvent event) {
		return true;
	}

	public void figureMove(FigureEvent event) {
	}

	public void figureResize(FigureEvent event) {
	}

	public void figureLayoutDataChange(FigureEvent event) {
	}

	public void figureSourceLinkAdd(FigureEvent event) {
	}

	public void figureSourceLinkRemove(FigureEvent event) {
	}

	public void figureTargetLinkAdd(FigureEvent event) {
	}

	public void figureTargetLinkRemove(FigureEvent event) {
	}
}
