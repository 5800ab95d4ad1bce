/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * an element created, deleted or changed; the source is the WorkflowDesignerBase.
 */
package com.cyvonia.dna.ide.designer.events;

import com.cyvonia.dna.ide.designer.elements.IDesignerElement;

import java.util.EventObject;

public class DesignerElementEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public IDesignerElement element;

	public DesignerElementEvent(Object source, IDesignerElement element) {
		super(source);
		this.element = element;
	}
}
