/*
 * Draws a group box by hand on a plain Composite: a gray rounded outline whose top edge runs
 * through the middle of a header made of an optional image and an optional caption. The listener
 * added in init calls onPaint on each repaint, and getClientArea reserves the same header height
 * so laid-out children start below it. The header height is the larger of the image height and one
 * and a half times the font's point height. Setters only store values, which show at the next
 * paint.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.lib.JUITools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class JUIGroup extends Composite {
	private String text;
	private Image image;
	private boolean fixImage;

	/**
	 * Inset in pixels on every side of the client area; painting does not use it.
	 */
	private int margin = 2;

	public JUIGroup(final Composite parent, final int style) {
		super(parent, style);
		init();
	}

	/**
	 * Children get the bounds shrunk by margin on each side, less the header height at the top.
	 * Example: bounds 100x80, margin 2, caption only, 10 pt font: fontHeight 15, result (2, 17,
	 * 96, 61).
	 */
	@Override
	public Rectangle getClientArea() {
		final Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		final Rectangle marginBounds = new Rectangle(margin, margin, getBounds().width
				- (margin << 1), getBounds().height - (margin << 1));
		// Three times the point height, shifted right once, is 1.5 times with truncation: 11 pt
		// gives 16.
		int fontHeight = (getFont().getFontData()[0].getHeight() * 3) >> 1;

		if ((image != null) && (text != null)) {

			rectangle.x = marginBounds.x;
			rectangle.y = marginBounds.y
					+ Math.max(getImageBounds().height, fontHeight);
			rectangle.width = marginBounds.width;
			rectangle.height = marginBounds.height
					- Math.max(getImageBounds().height, fontHeight);
		} else if (image != null) {
			rectangle.x = marginBounds.x;
			rectangle.y =marginBounds.y +  getImageBounds().height;
			rectangle.width = marginBounds.width;
			rectangle.height = marginBounds.height - getImageBounds().height;
		} else if (text != null) {
			rectangle.x = marginBounds.x;
			rectangle.y = marginBounds.y + fontHeight;
			rectangle.width = marginBounds.width;
			rectangle.height = marginBounds.height - fontHeight;
		} else {
			rectangle.x = marginBounds.x;
			rectangle.y = marginBounds.y;
			rectangle.width = marginBounds.width;
			rectangle.height = marginBounds.height;
		}
		return rectangle;
	}

	private void init() {
		addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				final GC gc = e.gc;
				// Passing size minus one keeps the outline's right and bottom edges inside the
				// control, since SWT draws a rectangle width + 1 pixels across.
				onPaint(gc, 0, 0, getSize().x - 1, getSize().y - 1);
			}
		});
	}

	private void onPaint(GC gc, int x, int y, int width, int height) {
		gc.setFont(getFont());
		int fontHeight = (gc.getFont().getFontData()[0].getHeight() * 3) >> 1;

		final Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		final Rectangle blankRec = new Rectangle(0, 0, 0, 1);
		if ((image != null) && (text != null)) {
			rectangle.x = x;
			// The outline's top sits at half the header height, so the header is centred on the
			// border: with y 0, a 25-pixel image and a 15-pixel font header it is 12.
			rectangle.y = (y + Math.max(getImageBounds().height, fontHeight)) >> 1;
			rectangle.width = width;
			rectangle.height = height
					- ((Math.max(getImageBounds().height, fontHeight)) >> 1);

			// The strip is one pixel high and starts 12 pixels in, lying on the top border under
			// the header; its width is the image and caption with 3 pixels of padding around each,
			// e.g. 3+25+3+40+3 = 74.
			blankRec.x = rectangle.x + 12;
			blankRec.y = rectangle.y;
			blankRec.width = 3 + getImageBounds().width + 3
					+ JUITools.getStextFontLength(gc, text) + 3;

			drawRectrangle(gc, rectangle);
			drawBlank(gc, blankRec);
			// Header content starts at 15, three pixels inside the strip.
			drawImage(gc, x + 15, y);
			// The caption drops by half the height difference to centre it against the image: 25
			// versus 15 gives 5.
			drawText(gc, x + 15 + getImageBounds().width + 3, (y + (Math.max(
					getImageBounds().height, fontHeight) - fontHeight)) >> 1);
		} else if (image != null) {
			rectangle.x = x;
			rectangle.y = (y + (getImageBounds().height >> 1));
			rectangle.width = width;
			rectangle.height = height - ((getImageBounds().height) >> 1);
			blankRec.x = rectangle.x + 12;
			blankRec.y = rectangle.y;
			blankRec.width = 3 + getImageBounds().width + 3;
			drawRectrangle(gc, rectangle);
			drawBlank(gc, blankRec);
			drawImage(gc, x + 15, y);
		} else if (text != null) {
			rectangle.x = x;
			rectangle.y = (y + (fontHeight >> 1));
			rectangle.width = width;
			rectangle.height = height - ((fontHeight) >> 1);
			blankRec.x = rectangle.x+12;
			blankRec.y = rectangle.y;
			blankRec.width = 3 + JUITools.getStextFontLength(gc, text) + 3;
			drawRectrangle(gc, rectangle);
			drawBlank(gc, blankRec);
			drawText(gc, x + 15, y);
		} else {
			rectangle.x = x;
			rectangle.y = y;
			rectangle.width = width;
			rectangle.height = height;
			drawRectrangle(gc, rectangle);
		}

	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;

	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * The one-argument setter leaves the earlier fixImage value in place.
	 */
	public void setImage(Image image, boolean fixImage) {
		this.image = image;
		this.fixImage = fixImage;
	}

	private void drawRectrangle(final GC gc, final Rectangle rectangle) {
		gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
		gc.drawRoundRectangle(rectangle.x, rectangle.y, rectangle.width,
				rectangle.height, 10, 10);
	}

	private void drawBlank(GC gc, Rectangle rectangle) {
		gc.setForeground(getBackground());
		gc.fillRectangle(rectangle.x, rectangle.y, rectangle.width,
				rectangle.height);
	}

	private void drawImage(GC gc, int x, int y) {
		if (image == null) {
			return;
		}
		if (fixImage == true) {
			// With fixImage the whole source image is scaled into the box from getImageBounds;
			// otherwise it is drawn at its own size.
			Rectangle src = new Rectangle(image.getBounds().x,
					image.getBounds().y, image.getBounds().width,
					image.getBounds().height);
			Rectangle dest = new Rectangle(x, y, getImageBounds().width,
					getImageBounds().height);
			gc.drawImage(image, src.x, src.y, src.width, src.height, dest.x,
					dest.y, dest.width, dest.height);
		} else {
			gc.drawImage(image, x, y);
		}
	}

	private void drawText(GC gc, int x, int y) {
		gc.setFont(getFont());
		// a black foreground is shown in blue for the caption
		if (getForeground().equals(
				Display.getCurrent().getSystemColor(SWT.COLOR_BLACK))) {
			gc.setForeground(Display.getCurrent()
					.getSystemColor(SWT.COLOR_BLUE));
		} else {
			gc.setForeground(getForeground());
		}
		gc.drawText(text, x, y);
	}

	// a fixed image is scaled to 25x25
	private Rectangle getImageBounds() {
		// Both getClientArea and onPaint use these bounds, so layout and painting agree on header
		// height. Without fixImage this reads the image itself, and every caller reaches it only
		// when image is non-null.
		Rectangle rec = null;
		if (fixImage == true) {
			rec = new Rectangle(0, 0, 25, 25);
		} else {
			rec = image.getBounds();
		}
		return rec;
	}
}
