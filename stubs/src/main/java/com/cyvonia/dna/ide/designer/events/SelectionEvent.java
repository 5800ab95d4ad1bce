/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * the selected elements changed; read them from the source, the WorkflowDesignerBase.
 */
package com.cyvonia.dna.ide.designer.events;

import java.util.EventObject;

public class SelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public SelectionEvent(Object source) {
		super(source);
	}
}
