/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * Gives a node edit part the anchor its links end at.
 */
package com.cyvonia.dna.ide.designer.connection;

import com.cyvonia.dna.ide.designer.elements.IFigureElement;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;

public interface IConnectionAnchorProvider {

	ConnectionAnchor getConnectionAnchor(IFigureElement element, IFigure figure);
}
