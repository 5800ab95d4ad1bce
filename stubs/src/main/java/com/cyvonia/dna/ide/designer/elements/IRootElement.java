/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * The element that holds the nodes of a design; it is drawn as the canvas.
 */
package com.cyvonia.dna.ide.designer.elements;

public interface IRootElement extends IFigureElement {
}
