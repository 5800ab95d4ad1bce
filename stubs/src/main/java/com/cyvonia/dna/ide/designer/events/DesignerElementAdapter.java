/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * allows every change and ignores the notices.
 */
package com.cyvonia.dna.ide.designer.events;

public class DesignerElementAdapter implements IDesignerElementListener {

	public boolean verifyCreate(DesignerElementEvent event) {
		return true;
	}

	public boolean verifyDelete(DesignerElementEvent event) {
		return true;
	}

	public boolean verifyChangeProperty(DesignerElementEvent event) {
		return true;
	}

	public void elementCreate(DesignerElementEvent event) {
	}

	public void elementDelete(DesignerElementEvent event) {
	}

	public void elementChangeProperty(DesignerElementEvent event) {
	}
}
