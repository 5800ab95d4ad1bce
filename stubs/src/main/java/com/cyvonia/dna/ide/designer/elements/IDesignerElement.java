/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * An element of a design; init() puts it into the design, dispose() takes it out.
 */
package com.cyvonia.dna.ide.designer.elements;

public interface IDesignerElement {

	String getId();

	void setId(String id);

	void setParent(IRootElement parent);

	void init();

	void dispose();
}
