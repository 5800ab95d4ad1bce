/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * Gives the edit parts the figure of a node or of the root element.
 */
package com.cyvonia.dna.ide.designer.figure;

import com.cyvonia.dna.ide.designer.elements.IFigureElement;

import org.eclipse.draw2d.IFigure;

public interface IFigureProvider {

	IFigure getFigure(IFigureElement element);
}
