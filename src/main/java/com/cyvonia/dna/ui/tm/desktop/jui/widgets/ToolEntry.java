/*
 * A palette tool entry that queues figure elements created before its image is set and gives each
 * of them the image once setImage runs.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ide.designer.elements.IFigureElement;
import com.cyvonia.dna.ide.designer.toolkit.ToolkitElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ToolEntry extends ToolkitElement {

	private List<IFigureElement> figureElementList = new ArrayList<IFigureElement>();

	/**
	 * Elements are queued only while no image is set; after that they are not recorded.
	 */
	public void addFigureElement(IFigureElement figureElement) {
		if (getImage() == null) {
			figureElementList.add(figureElement);
		}
	}

	public void setImage(Image image) {
		for (IFigureElement figureElement : figureElementList) {
			figureElement.setImage(image);
			figureElement.setX(figureElement.getX());
		}
		// The queue is emptied, so each queued element gets the image once.
		figureElementList.clear();
		super.setImage(image);
	}

}
