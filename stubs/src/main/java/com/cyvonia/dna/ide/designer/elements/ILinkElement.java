/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * A link between two nodes, with its text and bend points.
 */
package com.cyvonia.dna.ide.designer.elements;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

public interface ILinkElement extends IDesignerElement {

	IFigureElement getSource();

	void setSource(IFigureElement source);

	IFigureElement getTarget();

	void setTarget(IFigureElement target);

	String getText();

	void setText(String text);

	void insertBendpoint(int index, Point point);

	Point removeBendpoint(int index);

	List<Point> getBendpoints();
}
