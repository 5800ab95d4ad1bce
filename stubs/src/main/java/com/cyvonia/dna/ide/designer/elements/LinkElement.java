/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * a link. Once in the design, a new source or target moves it between the nodes' links.
 */
package com.cyvonia.dna.ide.designer.elements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public class LinkElement extends DesignerElement implements ILinkElement {

	private IFigureElement source;

	private IFigureElement target;

	private String text;

	private final List<Point> bendpoints = new ArrayList<Point>();

	public IFigureElement getSource() {
		return source;
	}

	public void setSource(IFigureElement source) {
		if (isInitialized()) {
			((FigureElement) this.source).removeLink(this, true);
			((FigureElement) source).addLink(this, true);
		}
		this.source = source;
	}

	public IFigureElement getTarget() {
		return target;
	}

	public void setTarget(IFigureElement target) {
		if (isInitialized()) {
			((FigureElement) this.target).removeLink(this, false);
			((FigureElement) target).addLink(this, false);
		}
		this.target = target;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void insertBendpoint(int index, Point point) {
		bendpoints.add(index, point.getCopy());
		firePropertyChange(PROP_BENDPOINTS);
	}

	public void setBendpoint(int index, Point point) {
		bendpoints.set(index, point.getCopy());
		firePropertyChange(PROP_BENDPOINTS);
	}

	public Point removeBendpoint(int index) {
		Point point = bendpoints.remove(index);
		firePropertyChange(PROP_BENDPOINTS);
		return point;
	}

	public List<Point> getBendpoints() {
		return Collections.unmodifiableList(bendpoints);
	}

	protected void attach() {
		((FigureElement) source).addLink(this, true);
		((FigureElement) target).addLink(this, false);
		getDesigner().fireLinkCreate(this);
	}

	protected void detach() {
		((FigureElement) source).removeLink(this, true);
		((FigureElement) target).removeLink(this, false);
		getDesigner().fireLinkDelete(this);
	}
}
