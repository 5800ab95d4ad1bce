/*
 * Draws a preview of one border line style on a white canvas: a horizontal line in its stored
 * style, colour and width, framed by a rounded outline. The outline is red when selected, black
 * while the mouse is over an unselected preview, and white otherwise. The paint listener redraws
 * from the isSelected flag, while the mouse and selection paths also draw at once through their
 * own GC. Up and down arrow keys are passed to the bound BorderStyleView, which moves its
 * selection and calls back setSelected.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class BorderLineDrawer extends Canvas {
	private int lineStyle;
	private Color lineColor;
	private int lineWidth;
	private boolean isSelected = false;
	/**
	 * The view that owns this preview; arrow keys pressed here call its selection moves.
	 */
	private BorderStyleView bindedBorderStyleView;

	public BorderLineDrawer(Composite parent, int style, int lineStyle,
			Color lineColor, int lineWidth,
			BorderStyleView bindedBorderStyleView) {
		super(parent, style);
		this.lineStyle = lineStyle;
		this.lineColor = lineColor;
		this.lineWidth = lineWidth;
		this.bindedBorderStyleView = bindedBorderStyleView;
		setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		// Each paint draws the line and then the frame from isSelected, so a selected preview
		// keeps its red frame after a repaint and an unselected one loses any hover frame.
		this.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				drawLine();
				if (isSelected) {
					drawFocus();
				} else {
					clearMouseOn();
				}
			}
		});
		this.addMouseTrackListener(new MouseTrackListener() {

			public void mouseEnter(MouseEvent event) {
				// A selected preview ignores the mouse, so its red frame is never overwritten in
				// black or erased on exit.
				if (!isSelected) {
					drawOnMouseOver();
				}
			}

			public void mouseExit(MouseEvent event) {
				if (!isSelected) {
					clearMouseOn();
				}
			}

			public void mouseHover(MouseEvent event) {

			}
		});
		this.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent event) {
				if (event.keyCode == SWT.ARROW_DOWN) {
					BorderLineDrawer.this.bindedBorderStyleView
							.selectedMoveDown();
				} else if (event.keyCode == SWT.ARROW_UP) {
					BorderLineDrawer.this.bindedBorderStyleView.selectedMoveUp();
				}
			}

			public void keyReleased(KeyEvent event) {
				
			}

		});
	}

	/**
	 * Each setter only stores the value and schedules a repaint; the paint listener draws with it.
	 */
	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
		redraw();
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
		redraw();
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
		redraw();
	}

	private void drawLine() {
		GC gc = new GC(this);
		gc.setForeground(this.lineColor);
		gc.setLineStyle(this.lineStyle);
		gc.setLineWidth(this.lineWidth);
		// The line is centred vertically with a 5-pixel inset on each side: a 100×7 canvas gets a
		// line from (5,3) to (95,3).
		gc.drawLine(5, this.getSize().y / 2, this.getSize().x - 5, this
				.getSize().y / 2);
		gc.dispose();
	}

	/**
	 * Draws with a new GC and then disposes both that GC and the one passed in, so callers hand
	 * over a fresh GC and must not reuse it.
	 */
	private void drawArcRectangle(GC gc, Canvas canvas, int width, Color color,
			int x, int y, int widthHint, int height) {
		GC gc_1 = new GC(canvas);
		gc_1.setForeground(color);
		int arc = 4;
		gc_1.drawRoundRectangle(x, y, widthHint, height, arc, arc);
		gc_1.dispose();
		gc.dispose();
	}

	public final void drawFocus() {

		// Width and height are reduced by 1 so the frame fits inside the control: a 100×7 canvas
		// gets a 99×6 frame at (0,0).
		drawArcRectangle(new GC(this), this, 1, Display.getCurrent()
				.getSystemColor(SWT.COLOR_RED), 0, 0, this.getSize().x - 1,
				this.getSize().y - 1);
		drawLine();
	}

	public final void clearMouseOn() {
		// Erases any frame by drawing it in white, the canvas background.
		drawArcRectangle(new GC(this), this, 1, Display.getCurrent()
				.getSystemColor(SWT.COLOR_WHITE), 0, 0, this.getSize().x - 1,
				this.getSize().y - 1);
		drawLine();
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Draws the new state at once and also schedules a repaint, whose listener draws the same
	 * state again from the flag.
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		if (this.isSelected) {
			drawFocus();
			redraw();
		} else {
			this.clearMouseOn();
			redraw();
		}
	}

	private void drawOnMouseOver() {
		drawArcRectangle(new GC(this), this, 1, Display.getCurrent()
				.getSystemColor(SWT.COLOR_BLACK), 0, 0, this.getSize().x - 1,
				this.getSize().y - 1);
		drawLine();
	}
}
