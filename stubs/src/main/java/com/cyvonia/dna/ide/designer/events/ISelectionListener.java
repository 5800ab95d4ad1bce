/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what 023_jui calls;
 * told when the selected elements change.
 */
package com.cyvonia.dna.ide.designer.events;

public interface ISelectionListener {

	void elementSelected(SelectionEvent event);
}
