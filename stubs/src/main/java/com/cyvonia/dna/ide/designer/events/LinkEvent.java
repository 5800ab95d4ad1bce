/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * a link created, deleted or reconnected; node is the proposed or new endpoint.
 */
package com.cyvonia.dna.ide.designer.events;

import com.cyvonia.dna.ide.designer.elements.IFigureElement;
import com.cyvonia.dna.ide.designer.elements.ILinkElement;

import java.util.EventObject;

public class LinkEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public ILinkElement link;

	public IFigureElement node;

	public boolean sourceChanged;

	public LinkEvent(Object source, ILinkElement link, IFigureElement node, boolean sourceChanged) {
		super(source);
		this.link = link;
		this.node = node;
		this.sourceChanged = sourceChanged;
	}
}
