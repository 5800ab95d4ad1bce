/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * A node of a design: bounds, text, image, its tool entry and its links.
 */
package com.cyvonia.dna.ide.designer.elements;

import com.cyvonia.dna.ide.designer.toolkit.ToolkitElement;

import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public interface IFigureElement extends IDesignerElement {

	Rectangle getBounds();

	void setBounds(Rectangle bounds);

	int getX();

	void setX(int x);

	String getText();

	void setText(String text);

	Image getImage();

	void setImage(Image image);

	ToolkitElement getToolkitElement();

	void setToolkitElement(ToolkitElement toolkitElement);

	List<ILinkElement> getSourceLinks();

	List<ILinkElement> getTargetLinks();
}
