/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * a node moved, resized, or its links changed; the source is the WorkflowDesignerBase.
 */
package com.cyvonia.dna.ide.designer.events;

import com.cyvonia.dna.ide.designer.elements.IFigureElement;

import java.util.EventObject;

public class FigureEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public IFigureElement element;

	public FigureEvent(Object source, IFigureElement element) {
		super(source);
		this.element = element;
	}
}
