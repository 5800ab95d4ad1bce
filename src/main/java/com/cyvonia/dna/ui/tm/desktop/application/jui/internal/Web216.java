/*
 * Draws a honeycomb of 217 colour swatches on an SWT canvas and lets the user pick one by
 * clicking, dragging or using the arrow keys. The cell index ties the pieces together:
 * initColorMap fixes the colour for each index, getHAndVIndex turns an index into a row and
 * column, and getLocationByIndex turns that into a pixel centre. Cell size comes from getRadius,
 * which is recomputed from the current bounds on every paint and hit test. Mouse and key handlers
 * change the shared selection field, then notifySelectionListener fires SWT.Selection and redraws.
 * Callers read the pick through getRGB or getColor, and the flush methods set or clear it from
 * outside.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.internal;

import com.cyvonia.dna.ui.tm.desktop.application.resource.ColorManager;

import java.awt.Polygon;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TypedListener;

public class Web216 extends Canvas {

	/**
	 * Index into colorMap of the highlighted cell, or -1 for none; -1 has no map entry, so getRGB
	 * returns null and drawColorPanel draws no outline.
	 */
	private int selection = -1;

	/**
	 * Keys run 0..216 in cell order, row by row from the top, left to right; the map's size drives
	 * getDegree and the centre index size/2, so adding or removing an entry changes the whole
	 * geometry.
	 */
	private Map<Integer, RGB> colorMap = new HashMap<>();

	/**
	 * True between a press and the next release on this canvas; only while it is set does mouse
	 * motion change the selection.
	 */
	private boolean mouseDown;

	/**
	 * The map must be filled before the first paint or key press, because getDegree and getMapSize
	 * read its size.
	 */
	public Web216(final Composite parent, final int style) {
		super(parent, style);
		this.setCursor(this.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		this.initColorMap();
		this.addListeners();
	}

	// Colours in hexagon cell order; index 108 is the centre cell, which is not selectable.
	private void initColorMap() {
		// Keys come only from k++, so the order of these puts is the cell order on screen;
		// inserting a colour shifts every later cell by one.
		int k = 0;
		this.colorMap.put(k++, new RGB(0xFF, 0x66, 0x00));
		this.colorMap.put(k++, new RGB(0xFF, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0xFF, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0xCC, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0xCC, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0xFF, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0xFF, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0xFF, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0xFF, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0xFF, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0xFF, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0xFF, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0xCC, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0xCC, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0xFF, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0xFF, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0xFF, 0x00, 0xCC));
		this.colorMap.put(k++, new RGB(0xFF, 0xCC, 0x00));
		this.colorMap.put(k++, new RGB(0xFF, 0xCC, 0x66));
		this.colorMap.put(k++, new RGB(0xCC, 0x66, 0x00));
		// Adds (0x33,0,0), (0x66,0,0), (0x99,0,0), (0xCC,0,0) and (0xFF,0,0) at keys 22 to 26.
		for (int i = 0; i < 5; i++) {
			final RGB rgb = new RGB(0, 0, 0);
			rgb.red = (i + 1) * 0x33;
			this.colorMap.put(k++, rgb);
		}
		this.colorMap.put(k++, new RGB(0xCC, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0xFF, 0x66, 0xCC));
		this.colorMap.put(k++, new RGB(0xFF, 0x33, 0xCC));
		this.colorMap.put(k++, new RGB(0xFF, 0xCC, 0x33));
		this.colorMap.put(k++, new RGB(0xCC, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0xFF, 0xFF, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0xCC, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0xFF, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0xCC, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0xCC, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0xCC, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0x00));
		this.colorMap.put(k++, new RGB(0xCC, 0xCC, 0x00));
		this.colorMap.put(k++, new RGB(0xFF, 0xFF, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0xCC, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0xFF, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0x99, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0x99, 0x00, 0xCC));
		this.colorMap.put(k++, new RGB(0x99, 0xCC, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0xCC, 0xCC, 0x33));
		this.colorMap.put(k++, new RGB(0xFF, 0xFF, 0x66));
		this.colorMap.put(k++, new RGB(0xCC, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0xCC, 0x99, 0x99));
		this.colorMap.put(k++, new RGB(0xFF, 0x99, 0x99));
		this.colorMap.put(k++, new RGB(0xCC, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0x66, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0xCC, 0x33, 0xFF));
		this.colorMap.put(k++, new RGB(0xCC, 0xFF, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0xCC, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0xCC, 0xCC, 0x66));
		this.colorMap.put(k++, new RGB(0xFF, 0xFF, 0x99));
		this.colorMap.put(k++, new RGB(0xFF, 0xCC, 0x99));
		this.colorMap.put(k++, new RGB(0xFF, 0xCC, 0xCC));
		this.colorMap.put(k++, new RGB(0xFF, 0x99, 0xCC));
		this.colorMap.put(k++, new RGB(0xCC, 0x99, 0xCC));
		this.colorMap.put(k++, new RGB(0xCC, 0x66, 0xCC));
		this.colorMap.put(k++, new RGB(0xCC, 0x33, 0xCC));
		this.colorMap.put(k++, new RGB(0xCC, 0x00, 0xCC));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0xCC));
		this.colorMap.put(k++, new RGB(0xCC, 0x00, 0xFF));
		this.colorMap.put(k++, new RGB(0xCC, 0xFF, 0x00));
		this.colorMap.put(k++, new RGB(0xCC, 0xFF, 0x66));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0xCC, 0xCC, 0x99));
		this.colorMap.put(k++, new RGB(0xFF, 0xFF, 0xCC));
		this.colorMap.put(k++, new RGB(0xCC, 0xCC, 0xCC));
		// Starts from white and lowers green by 0x33 per step, giving (FF,FF,FF), (FF,CC,FF),
		// (FF,99,FF), (FF,66,FF), (FF,33,FF) and (FF,00,FF) at keys 92 to 97.
		for (int i = 0; i < 6; i++) {
			final RGB rgb = new RGB(0xFF, 0xFF, 0xFF);
			rgb.green -= i * 0x33;
			this.colorMap.put(k++, rgb);
		}
		this.colorMap.put(k++, new RGB(0xCC, 0x66, 0xFF));
		this.colorMap.put(k++, new RGB(0x99, 0x00, 0xFF));
		this.colorMap.put(k++, new RGB(0x99, 0xFF, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0xFF, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0xCC, 0x00));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0xCC, 0x66));
		this.colorMap.put(k++, new RGB(0xCC, 0xFF, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0x99));
		// This black entry gets key 108, the centre cell, and is never drawn as a swatch; the next
		// line puts black again at key 109, which is the cell flush(RGB) picks for black.
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0x00));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0x00));
		this.colorMap.put(k++, new RGB(0xCC, 0x99, 0xFF));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0xCC));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0x00, 0xCC));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0xFF));
		this.colorMap.put(k++, new RGB(0x66, 0x00, 0xFF));
		this.colorMap.put(k++, new RGB(0x66, 0xFF, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0xFF, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0xFF, 0x00));
		this.colorMap.put(k++, new RGB(0x33, 0xFF, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0xFF, 0x66));
		this.colorMap.put(k++, new RGB(0x99, 0xFF, 0x99));
		this.colorMap.put(k++, new RGB(0xCC, 0xFF, 0xCC));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0xCC, 0xCC, 0xFF));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0xCC));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0xFF));
		this.colorMap.put(k++, new RGB(0x33, 0x00, 0xFF));
		this.colorMap.put(k++, new RGB(0x33, 0xFF, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0xCC, 0x33));
		this.colorMap.put(k++, new RGB(0x00, 0xCC, 0x00));
		this.colorMap.put(k++, new RGB(0x33, 0xCC, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0xCC, 0x66));
		this.colorMap.put(k++, new RGB(0x99, 0xCC, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0xFF, 0xCC));
		this.colorMap.put(k++, new RGB(0xCC, 0xFF, 0xFF));
		this.colorMap.put(k++, new RGB(0x99, 0xCC, 0xFF));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0xFF));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0xCC));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0xCC));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0xFF));
		this.colorMap.put(k++, new RGB(0x66, 0xFF, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0xCC, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0xFF, 0xFF));
		this.colorMap.put(k++, new RGB(0x99, 0xCC, 0xCC));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0xCC));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0xFF));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0xCC));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x00, 0xCC));
		this.colorMap.put(k++, new RGB(0x33, 0xCC, 0x00));
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0x00));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0xFF, 0xFF));
		this.colorMap.put(k++, new RGB(0x66, 0xCC, 0xCC));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0xFF));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0xCC));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0xCC));
		this.colorMap.put(k++, new RGB(0x00, 0xCC, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0xCC, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0xFF, 0xFF));
		this.colorMap.put(k++, new RGB(0x33, 0xCC, 0xCC));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0xFF));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0xCC));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0xFF));
		this.colorMap.put(k++, new RGB(0x33, 0xFF, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0xFF, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0xCC, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0xFF, 0xFF));
		this.colorMap.put(k++, new RGB(0x00, 0xCC, 0xCC));
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0xCC));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0xFF));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0xFF));
		this.colorMap.put(k++, new RGB(0x00, 0xFF, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0xFF, 0x99));
		this.colorMap.put(k++, new RGB(0x66, 0xFF, 0xCC));
		this.colorMap.put(k++, new RGB(0x33, 0xCC, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0xCC));
		this.colorMap.put(k++, new RGB(0x66, 0xCC, 0xFF));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0xFF));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0xFF));
		this.colorMap.put(k++, new RGB(0x00, 0xFF, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0xFF, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0xFF, 0xCC));
		this.colorMap.put(k++, new RGB(0x33, 0xFF, 0xCC));
		this.colorMap.put(k++, new RGB(0x00, 0xCC, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0xCC));
		this.colorMap.put(k++, new RGB(0x33, 0xCC, 0xFF));
		this.colorMap.put(k++, new RGB(0x00, 0xCC, 0xFF));
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0xFF));
	}

	private void addListeners() {

		this.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(final PaintEvent e) {
				// The back panel is painted first so the swatches drawn next cover it.
				Web216.this.drawBackPanel(e.gc);
				Web216.this.drawColorPanel(e.gc, Web216.this.getDegree(), Web216.this.selection);
			}
		});

		this.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(final MouseEvent e) {
				// The flag is set before the hit test so that a drag starting with this press
				// keeps updating the pick.
				Web216.this.mouseDown = true;
				Web216.this.mouseSelection(e.x, e.y);
			}

			@Override
			public void mouseUp(final MouseEvent e) {
				Web216.this.mouseDown = false;
			}
		});

		this.addMouseMoveListener(new MouseMoveListener() {

			@Override
			public void mouseMove(final MouseEvent e) {
				// Plain hovering is ignored; only a drag with the button held changes the
				// selection.
				if (!Web216.this.mouseDown) {
					return;
				}

				Web216.this.mouseSelection(e.x, e.y);
			}
		});

		this.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(final KeyEvent e) {
				// Up moves to the upper-left neighbour, Down to the lower-right neighbour, and
				// Left and Right step through the linear index, so they wrap from a row's end to
				// the next row.
				switch (e.keyCode) {
				case SWT.ARROW_UP:
					// Covers no selection (-1), the top row 0..8, and index 9, so the arithmetic
					// below never goes negative.
					if (Web216.this.selection <= Web216.this.getDegree()) {
						return;
					}

					final Point hvIndex = Web216.this.getHAndVIndex(Web216.this.selection);
					// Top half: upper rows are shorter and shifted right by one radius, so index
					// 20 (row 2, column 1) minus 9+2 gives 9, row 1 column 0. Bottom half: index
					// 117 (row 9, column 0) minus 27-1-9=17 gives 100, row 8 column 0.
					if (hvIndex.y < Web216.this.getDegree()) {
						Web216.this.selection -= Web216.this.getDegree() + hvIndex.y;
					} else {
						Web216.this.selection -= 3 * Web216.this.getDegree() - 1 - hvIndex.y;
					}

					// Landing on the centre moves one more step to its left neighbour, so the
					// centre is never selected.
					if (Web216.this.selection == Web216.this.getMapSize() / 2) {
						Web216.this.selection--;
					}

					Web216.this.notifySelectionListener();
					break;
				case SWT.ARROW_DOWN:
					// With degree 9, index 208 is the first cell of the bottom row (217-9), which
					// has no row below.
					if (Web216.this.selection >= Web216.this.getMapSize() - Web216.this.getDegree()) {
						return;
					}

					final Point hIndex = Web216.this.getHAndVIndex(Web216.this.selection);
					// Top half: index 0 plus 9+0+1 gives 10, row 1 column 1. From row 8 on: index
					// 100 plus 27-2-8=17 gives 117, row 9 column 0.
					if (hIndex.y < Web216.this.getDegree() - 1) {
						Web216.this.selection += Web216.this.getDegree() + hIndex.y + 1;
					} else {
						Web216.this.selection += 3 * Web216.this.getDegree() - 2 - hIndex.y;
					}

					if (Web216.this.selection == Web216.this.getMapSize() / 2) {
						Web216.this.selection++;
					}

					// The last cell of a bottom-half row has no lower-right neighbour: 207 plus
					// 27-2-15=10 gives 217, clamped to 216.
					if (Web216.this.selection > Web216.this.getMapSize() - 1) {
						Web216.this.selection = Web216.this.getMapSize() - 1;
					}

					Web216.this.notifySelectionListener();
					break;
				case SWT.ARROW_LEFT:
					// With no selection (-1), Left does nothing, while Right below moves from -1
					// to index 0.
					if (Web216.this.selection <= 0) {
						return;
					}

					Web216.this.selection--;
					if (Web216.this.selection == Web216.this.getMapSize() / 2) {
						Web216.this.selection--;
					}

					Web216.this.notifySelectionListener();
					break;
				case SWT.ARROW_RIGHT:
					if (Web216.this.selection >= Web216.this.getMapSize() - 1) {
						return;
					}

					Web216.this.selection++;
					if (Web216.this.selection == Web216.this.getMapSize() / 2) {
						Web216.this.selection++;
					}

					Web216.this.notifySelectionListener();
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * Geometry is derived from the current bounds on each call, the same way drawColorPanel
	 * derives it, so hit testing matches what is painted after a resize.
	 */
	private void mouseSelection(final int x, final int y) {
		final int radius = this.getRadius();
		final int side = this.getSideByRadius(radius);
		final Point location = this.getBaseLocation();

		final int thisSelection = this.getIndexByLocation(location, new Point(x, y), radius, side);
		// A miss, the centre cell or the already selected cell leaves the selection alone and
		// fires no event.
		if (thisSelection < 0) {return;}
		if (thisSelection == 108) {return;}
		if (thisSelection == this.selection) {return;}

		this.selection = thisSelection;
		this.notifySelectionListener();
	}

	/**
	 * The Event carries no colour; listeners read it back through getRGB or getColor.
	 */
	private void notifySelectionListener() {
		final RGB rgb = this.colorMap.get(this.selection);
		// The event fires only when the selection has a map entry, but the canvas is redrawn in
		// either case so the outline follows the selection.
		if (rgb != null) {
			final Event event = new Event();
			this.notifyListeners(SWT.Selection, event);
		}
		this.redraw();
	}

	private void drawBackPanel(final GC gc) {
	}

	private void drawCenter(final GC gc, final Point loc, final int radius) {
	}

	/**
	 * The loop bound 217 matches the map size, and index 108 is the centre that getMapSize()/2
	 * yields elsewhere. The selection outline is drawn after all cells so the black borders of its
	 * neighbours do not paint over it.
	 */
	private void drawColorPanel(final GC gc, final int degree, final int selection) {
		final int radius = this.getRadius();
		final int side = this.getSideByRadius(radius);
		final Point location = this.getBaseLocation();
		for (int i = 0; i < 217; i++) {
			final Point loc = this.getLocationByIndex(i, location, radius, side);
			if (i != 108) {
				// Each swatch's SWT Color comes from ColorManager, keyed by the map's RGB.
				this.drawHexagon(gc, loc, radius, ColorManager.getInstance().get(this.colorMap.get(i)));
			} else {
				this.drawCenter(gc, loc, radius);
			}
		}

		if (selection >= 0) {
			final Point selectionPoint = this.getLocationByIndex(selection, location, radius, side);
			this.drawSelectionHexagon(gc, selectionPoint, radius);
		}
	}

	/**
	 * r1 fits 2*degree-1 cells of width 2*radius across the widest row. r2 fits 2*degree-1 rows
	 * spaced 1.5*side apart, plus one extra side, into the height, with side = radius/sin(60
	 * degrees); 1.0471975824055166 is about π/3. Example: width 340 and height 260 give r1 =
	 * 340/17/2 = 10 and r2 = (int)(520/52*0.866) = 8, so the radius is 8.
	 */
	private int getRadius() {
		final int r1 = this.getBounds().width / (this.getDegree() * 2 - 1) / 2;
		int r2 = (int) (2.0f * this.getBounds().height / (3.0f * (2.0f * this.getDegree() - 1) + 1)
				* Math.sin(1.0471975824055166));
		final int radius = Math.min(r1, r2);
		return radius;
	}

	private int getSideByRadius(final int radius) {
		// Side length of a regular hexagon whose centre-to-flat distance is radius; radius 8 gives
		// (int)(8/0.866) = 9.
		final int side = (int) (radius / Math.sin(1.0471975824055166));
		return side;
	}

	private void drawHexagon(final GC gc, final Point location, final int radius,
			final Color color) {
		final int[] pointArray = this.getHexagonPointArray(location, radius, false);
		// A null or disposed colour leaves the cell unfilled, but its black outline is still
		// drawn.
		if (color != null && !color.isDisposed()) {
			gc.setBackground(color);
			gc.fillPolygon(pointArray);
		}
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		gc.drawPolygon(pointArray);
	}

	/**
	 * A white ring at the cell's own size sits between black rings one pixel inside and outside,
	 * so the highlight stands out on light and dark swatches alike.
	 */
	private void drawSelectionHexagon(final GC gc, final Point location, final int radius) {
		final int[] pointArray0 = this.getHexagonPointArray(location, radius - 1, false);
		final int[] pointArray1 = this.getHexagonPointArray(location, radius, false);
		final int[] pointArray2 = this.getHexagonPointArray(location, radius + 1, false);

		gc.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		gc.drawPolygon(pointArray0);
		gc.drawPolygon(pointArray2);
		gc.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		gc.drawPolygon(pointArray1);
	}

	/**
	 * Returns six x,y pairs clockwise. With type false the hexagon has its points up and down: top
	 * and bottom vertices at ±side, flat left and right edges at ±radius, so cells in a row touch
	 * when their centres are 2*radius apart.
	 */
	private int[] getHexagonPointArray(final Point location, final int radius, final boolean type) {
		final int[] pointArray = new int[12];
		final int side = (int) (radius / Math.sin(1.0471975824055166));
		if (type) {
			pointArray[0] = location.x - side / 2;
			pointArray[1] = location.y - radius;

			pointArray[2] = location.x + side / 2;
			pointArray[3] = location.y - radius;

			pointArray[4] = location.x + side;
			pointArray[5] = location.y;

			pointArray[6] = location.x + side / 2;
			pointArray[7] = location.y + radius;

			pointArray[8] = location.x - side / 2;
			pointArray[9] = location.y + radius;

			pointArray[10] = location.x - side;
			pointArray[11] = location.y;
		} else {
			pointArray[0] = location.x;
			pointArray[1] = location.y - side;

			pointArray[2] = location.x + radius;
			pointArray[3] = location.y - side / 2;

			pointArray[4] = location.x + radius;
			pointArray[5] = location.y + side / 2;

			pointArray[6] = location.x;
			pointArray[7] = location.y + side;

			pointArray[8] = location.x - radius;
			pointArray[9] = location.y + side / 2;

			pointArray[10] = location.x - radius;
			pointArray[11] = location.y - side / 2;
		}
		return pointArray;
	}

	/**
	 * Scans the cells in index order and returns the first whose hexagon contains the point, or -1
	 * when the point falls outside every cell.
	 */
	private int getIndexByLocation(final Point location, final Point point, final int radius,
			final int side) {
		int ret = -1;
		for (int i = 0; i < 217; i++) {
			final Point loc = this.getLocationByIndex(i, location, radius, side);
			if (this.hexagonContainsPoint(loc, point, radius, side)) {
				ret = i;
				break;
			}
		}

		return ret;
	}

	private boolean hexagonContainsPoint(final Point location, final Point point,
			final int radius, final int side) {
		final int[] pointArray = this.getHexagonPointArray(location, radius, false);
		final Polygon polygon = new Polygon();
		for (int i = 0; i < pointArray.length;) {
			// Java evaluates the arguments left to right, so each call reads an x and then its y
			// before moving on to the next pair.
			polygon.addPoint(pointArray[i++], pointArray[i++]);
		}
		return polygon.contains(point.x, point.y);
	}

	/**
	 * Rows in the top half move left as they grow and rows in the bottom half move back right, by
	 * one radius per row away from the widest row. Example with radius 8 and side 9: index 0 (row
	 * 0, column 0) lands at (8+8*8, 9) = (72, 9), and index 108 (row 8, column 8) lands at
	 * (8+16*8, 9+108) = (136, 117).
	 */
	private Point getLocationByIndex(final int index, final Point location, final int radius,
			final int side) {
		final Point ret = new Point(0, 0);
		final Point hvIndex = this.getHAndVIndex(index);
		final int hIndex = hvIndex.x;
		final int vIndex = hvIndex.y;

		final int degree = this.getDegree();
		final Point lineLoc = new Point(location.x, location.y);
		if (vIndex < degree) {
			lineLoc.x += (degree - 1 - vIndex) * radius;
		} else {
			lineLoc.x += (vIndex - (degree - 1)) * radius;
		}

		// The cast is taken per row from vIndex*side, so truncation does not add up down the rows;
		// row 1 with side 9 is 13 pixels below row 0.
		lineLoc.y += (int) (1.5f * vIndex * side);

		ret.x = lineLoc.x + hIndex * 2 * radius;
		ret.y = lineLoc.y;

		return ret;
	}

	/**
	 * Returns the column in x and the row in y. Row i holds degree+i cells above the middle and
	 * 3*degree-2-i from the middle down, so degree 9 gives rows of 9 growing to 17 and shrinking
	 * back to 9. Example: 108 loses 9, 10, ..., 16 over rows 0 to 7, leaving 8, so it sits at (8,
	 * 8).
	 */
	private Point getHAndVIndex(final int index) {
		int hIndex = index;
		int vIndex = -1;

		final int degree = this.getDegree();
		for (int i = 0; i < degree * 2 - 1; i++) {
			vIndex = i;
			// Any remainder below degree fits in the current row, since no row is shorter than
			// degree; an index of -1 therefore stops at once and yields (-1, 0).
			if (hIndex < degree) {
				break;
			} else {
				if (i < degree) {
					if (hIndex < degree + i) {
						break;
					} else {
						hIndex = hIndex - (degree + i);
					}
				} else if (hIndex < 3 * degree - 2 - i) {
					break;
				} else {
					hIndex = hIndex - (3 * degree - 2 - i);
				}
			}
		}

		return new Point(hIndex, vIndex);
	}

	/**
	 * A hexagon of side n holds 3n(n-1)+1 cells, and sqrt(n(n-1)) is close to n-0.5, so adding 0.5
	 * and rounding recovers n. Example: 217 gives sqrt(216/3) = 8.485, plus 0.5 is 8.985, which
	 * rounds to 9.
	 */
	private int getDegree() {
		return (int) Math.round(0.5 + Math.pow((this.getMapSize() - 1) / 3.0f, 0.5));
	}

	/**
	 * The origin for getLocationByIndex is the centre of a column-0 cell with no row offset: x =
	 * radius puts the widest row's left flats on x = 0, and y = side puts the top row's upper
	 * vertices on y = 0.
	 */
	private Point getBaseLocation() {
		final int radius = this.getRadius();
		final int side = this.getSideByRadius(radius);

		final Point location = new Point(radius, side);

		return location;
	}

	public void addSelectionListener(final SelectionListener listener) {
		// Checks that the widget is not disposed and is used on its own thread, then rejects a
		// null listener with SWT's null-argument error.
		this.checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		// Wrapping in a TypedListener lets the untyped SWT.Selection events from
		// notifySelectionListener reach the SelectionListener callbacks.
		final TypedListener typedListener = new TypedListener(listener);
		this.addListener(SWT.Selection, typedListener);
	}

	public RGB getRGB() {
		// Returns null while nothing is selected, since -1 is not a key.
		return this.colorMap.get(this.selection);
	}

	public org.eclipse.swt.graphics.Color getColor() {
		return ColorManager.getInstance().get(this.colorMap.get(this.selection));
	}

	/**
	 * Clears the selection and redraws without firing a selection event.
	 */
	public void flush() {
		this.flush(true);
	}

	/**
	 * A null colour changes nothing. A colour is matched by exact channel equality, skipping the
	 * centre, and the lowest matching index wins, so black selects index 109 rather than the
	 * centre at 108. A colour found in no cell clears the selection. No event is fired either way.
	 */
	public void flush(final RGB rgb) {
		if (rgb == null) {return;}

		for (int i = 0; i < this.getMapSize(); i++) {
			if (i == this.getMapSize() / 2) {
				continue;
			}

			final RGB mapRGB = this.colorMap.get(i);
			if (rgb.red == mapRGB.red && rgb.green == mapRGB.green && rgb.blue == mapRGB.blue) {
				this.selection = i;
				this.flush(false);
				return;
			}
		}
		this.flush(true);
	}

	/**
	 * True clears the selection before redrawing; false keeps whatever selection the caller has
	 * just set.
	 */
	private void flush(final boolean reSet) {
		if (reSet) {
			this.selection = -1;
			this.redraw();
		} else {
			this.redraw();
		}
	}

	private int getMapSize() {
		return this.colorMap.size();
	}

	@Override
	protected void checkSubclass() {

		super.checkSubclass();
	}
}
