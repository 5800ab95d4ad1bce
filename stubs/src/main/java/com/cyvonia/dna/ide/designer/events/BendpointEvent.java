/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * a bend point of a link created, moved or deleted.
 */
package com.cyvonia.dna.ide.designer.events;

import com.cyvonia.dna.ide.designer.elements.ILinkElement;

import java.util.EventObject;

public class BendpointEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ILinkElement link;

	public BendpointEvent(Object source, ILinkElement link) {
		super(source);
		this.link = link;
	}
}
