/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * The graphical editor only hands it on; a workflow design has no composite elements, so nothing
 * is told to it.
 */
package com.cyvonia.dna.ide.designer.events;

public interface ICompositeListener {
}
