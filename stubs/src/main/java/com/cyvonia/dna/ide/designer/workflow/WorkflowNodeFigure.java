/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * the look of a workflow node: its image (a rounded box while it has none) with
 * its text centred below.
 */
package com.cyvonia.dna.ide.designer.workflow;

import com.cyvonia.dna.ide.designer.elements.IFigureElement;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class WorkflowNodeFigure extends Figure {

	private static final int GAP = 3;

	private static final int BOX = 32;

	private IFigureElement element;

	public void setFigureElement(IFigureElement element) {
		this.element = element;
	}

	private Dimension imageSize() {
		Image image = element.getImage();
		if (image == null || image.isDisposed()) {
			return new Dimension(BOX, BOX);
		}
		org.eclipse.swt.graphics.Rectangle size = image.getBounds();
		return new Dimension(size.width, size.height);
	}

	private Dimension textSize() {
		String text = element.getText();
		if (text == null || text.length() == 0) {
			return new Dimension(0, 0);
		}
		Font font = getFont() != null ? getFont() : Display.getDefault().getSystemFont();
		return FigureUtilities.getTextExtents(text, font);
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension image = imageSize();
		Dimension text = textSize();
		return new Dimension(Math.max(image.width, text.width) + 2 * GAP, image.height + text.height + 3 * GAP);
	}

	protected void paintFigure(Graphics graphics) {
		Rectangle area = getBounds();
		Dimension size = imageSize();
		int x = area.x + (area.width - size.width) / 2;
		int y = area.y + GAP;
		Image image = element.getImage();
		if (image != null && !image.isDisposed()) {
			graphics.drawImage(image, x, y);
		} else {
			graphics.setBackgroundColor(ColorConstants.lightBlue);
			graphics.fillRoundRectangle(new Rectangle(x, y, size.width, size.height), 8, 8);
			graphics.setForegroundColor(ColorConstants.darkBlue);
			graphics.drawRoundRectangle(new Rectangle(x, y, size.width - 1, size.height - 1), 8, 8);
		}
		String text = element.getText();
		if (text != null) {
			Dimension textSize = textSize();
			graphics.setForegroundColor(ColorConstants.black);
			graphics.drawText(text, area.x + (area.width - textSize.width) / 2, y + size.height + GAP);
		}
	}
}
