/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * a node. Its bounds are in the canvas's coordinates; a width or height of -1 means the
 * figure's preferred size.
 */
package com.cyvonia.dna.ide.designer.elements;

import com.cyvonia.dna.ide.designer.toolkit.ToolkitElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class FigureElement extends DesignerElement implements IFigureElement {

	private Rectangle bounds = new Rectangle(0, 0, -1, -1);

	private String text;

	private Image image;

	private ToolkitElement toolkitElement;

	private final List<ILinkElement> sourceLinks = new ArrayList<ILinkElement>();

	private final List<ILinkElement> targetLinks = new ArrayList<ILinkElement>();

	public Rectangle getBounds() {
		return bounds.getCopy();
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds.getCopy();
		firePropertyChange(PROP_BOUNDS);
		if (isInitialized()) {
			getDesigner().fireLayoutDataChange(this);
		}
	}

	public int getX() {
		return bounds.x;
	}

	public void setX(int x) {
		bounds.x = x;
		firePropertyChange(PROP_BOUNDS);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		changed();
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		changed();
	}

	private void changed() {
		firePropertyChange(PROP_LOOK);
		if (isInitialized()) {
			getDesigner().fireChangeProperty(this);
		}
	}

	public ToolkitElement getToolkitElement() {
		return toolkitElement;
	}

	public void setToolkitElement(ToolkitElement toolkitElement) {
		this.toolkitElement = toolkitElement;
	}

	public List<ILinkElement> getSourceLinks() {
		return Collections.unmodifiableList(sourceLinks);
	}

	public List<ILinkElement> getTargetLinks() {
		return Collections.unmodifiableList(targetLinks);
	}

	void addLink(ILinkElement link, boolean source) {
		(source ? sourceLinks : targetLinks).add(link);
		firePropertyChange(source ? PROP_SOURCE_LINKS : PROP_TARGET_LINKS);
		getDesigner().fireLinkAdded(this, source);
	}

	void removeLink(ILinkElement link, boolean source) {
		(source ? sourceLinks : targetLinks).remove(link);
		firePropertyChange(source ? PROP_SOURCE_LINKS : PROP_TARGET_LINKS);
		getDesigner().fireLinkRemoved(this, source);
	}

	protected void attach() {
		((RootElement) getParent()).addChild(this);
		getDesigner().fireCreate(this);
	}

	/** Its links leave the design with it. */
	protected void detach() {
		List<ILinkElement> links = new ArrayList<ILinkElement>(sourceLinks);
		links.addAll(targetLinks);
		for (ILinkElement link : links) {
			link.dispose();
		}
		((RootElement) getParent()).removeChild(this);
		getDesigner().fireDelete(this);
	}
}
