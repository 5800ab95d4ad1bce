/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * one kind of node the palette offers. A change of its icons or image is told to the palettes.
 */
package com.cyvonia.dna.ide.designer.toolkit;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ToolkitElement {

	private String id;
	private String name;
	private String description;
	private String type;
	private String catalog;
	private String group;
	private ImageDescriptor smallIcon;
	private ImageDescriptor largeIcon;
	private Image image;
	private boolean visible = true;
	private boolean containable;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public ImageDescriptor getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(ImageDescriptor smallIcon) {
		this.smallIcon = smallIcon;
		ToolkitManager.fireChanged();
	}

	public ImageDescriptor getLargeIcon() {
		return largeIcon;
	}

	public void setLargeIcon(ImageDescriptor largeIcon) {
		this.largeIcon = largeIcon;
		ToolkitManager.fireChanged();
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		ToolkitManager.fireChanged();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setContainable(boolean containable) {
		this.containable = containable;
	}
}
