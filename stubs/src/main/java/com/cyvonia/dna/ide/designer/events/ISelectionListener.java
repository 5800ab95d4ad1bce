/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * told when the selected elements change.
 */
package com.cyvonia.dna.ide.designer.events;

public interface ISelectionListener {

	void elementSelected(SelectionEvent event);
}
