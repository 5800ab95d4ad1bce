/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * the design itself, holding its nodes.
 */
package com.cyvonia.dna.ide.designer.elements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RootElement extends FigureElement implements IRootElement {

	private final List<IFigureElement> children = new ArrayList<IFigureElement>();

	public List<IFigureElement> getChildren() {
		return Collections.unmodifiableList(children);
	}

	void addChild(IFigureElement child) {
		children.add(child);
		firePropertyChange(PROP_CHILDREN);
	}

	void removeChild(IFigureElement child) {
		children.remove(child);
		firePropertyChange(PROP_CHILDREN);
	}

	protected void attach() {
	}

	protected void detach() {
	}
}
