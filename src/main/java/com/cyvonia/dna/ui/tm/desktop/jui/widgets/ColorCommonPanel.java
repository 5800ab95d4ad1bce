/*
 * A clickable SWT color picker that lays 217 fixed colors out as a hexagonal grid of pointed-top
 * hexagons, with the center cell left out of selection. The colors live in colorMap, keyed 0 to
 * 216 in reading order. Every size is derived from that map's size and the control's bounds: the
 * edge length from getDegree, the row and column from getHAndVIndex and the pixel position from
 * getLocationByIndex. Mouse presses, drags with the button held and arrow keys all change the
 * shared selectionIndex, after which notifySelectionListener fires an SWT.Selection event and
 * redraws, and the paint listener outlines the selected cell. Callers register through
 * addSelectionListener and read the choice as a packed 0xRRGGBB value from getColor, or preselect
 * with setColor, which redraws without firing an event.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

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

public class ColorCommonPanel extends Canvas {

	/**
	 * Index of the selected cell in colorMap, or -1 when nothing is selected; with -1, getColor
	 * returns -1 and paint draws no selection outline.
	 */
	private int selectionIndex = -1;

	/**
	 * Keys are consecutive integers from 0, so index, map size and cell count stay
	 * interchangeable; with 217 entries the grid has edge length 9 and its middle cell is index
	 * 108.
	 */
	private Map<Integer, RGB> colorMap = new HashMap<Integer, RGB>();
	
	/**
	 * True between a press and the next release on this control, so mouse moves change the
	 * selection only while dragging.
	 */
	private boolean mouseDown = false;
	
	public ColorCommonPanel(Composite parent, int style) {
		super(parent, style);
		this
				.setCursor(this.getDisplay().getSystemCursor(
						SWT.CURSOR_HAND));
		// The map is filled before listeners are added because getDegree, getMapSize and therefore
		// every layout and key step are computed from its size.
		this.initColorMap();
		this.addListeners();
	}

	private void initColorMap() {
		// Keys are assigned in insertion order, so a cell's place in the grid is its place in this
		// list.
		int k = 0;
		// 增加颜色序列
		this.colorMap.put(k++, new RGB(0xff, 0x66, 0x00));
		this.colorMap.put(k++, new RGB(0xff, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0xff, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0xcc, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0xcc, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0xff, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0xff, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0xff, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0xff, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0xff, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0xff, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0xff, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0xcc, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0xcc, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0xff, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0xff, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0xff, 0x00, 0xcc));
		this.colorMap.put(k++, new RGB(0xff, 0xcc, 0x00));
		this.colorMap.put(k++, new RGB(0xff, 0xcc, 0x66));
		this.colorMap.put(k++, new RGB(0xcc, 0x66, 0x00));
		// Indices 22 to 26: pure reds whose red component climbs by 0x33 per step, from 0x33 up to
		// 0xff at i = 4.
		for (int i = 0; i < 5; i++) {
			RGB rgb = new RGB(0x0, 0x0, 0x0);
			rgb.red = (i + 1) * 0x33;
			this.colorMap.put(k++, rgb);
		}
		this.colorMap.put(k++, new RGB(0xcc, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0xff, 0x66, 0xcc));
		this.colorMap.put(k++, new RGB(0xff, 0x33, 0xcc));
		this.colorMap.put(k++, new RGB(0xff, 0xcc, 0x33));
		this.colorMap.put(k++, new RGB(0xcc, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0xff, 0xff, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0xcc, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0xff, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0xcc, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0xcc, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0xcc, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0x00));
		this.colorMap.put(k++, new RGB(0xcc, 0xcc, 0x00));
		this.colorMap.put(k++, new RGB(0xff, 0xff, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0xcc, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0xff, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0x99, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0x99, 0x00, 0xcc));
		this.colorMap.put(k++, new RGB(0x99, 0xcc, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0xcc, 0xcc, 0x33));
		this.colorMap.put(k++, new RGB(0xff, 0xff, 0x66));
		this.colorMap.put(k++, new RGB(0xcc, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0xcc, 0x99, 0x99));
		this.colorMap.put(k++, new RGB(0xff, 0x99, 0x99));
		this.colorMap.put(k++, new RGB(0xcc, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0x66, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0xcc, 0x33, 0xff));
		this.colorMap.put(k++, new RGB(0xcc, 0xff, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0xcc, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0xcc, 0xcc, 0x66));
		this.colorMap.put(k++, new RGB(0xff, 0xff, 0x99));
		this.colorMap.put(k++, new RGB(0xff, 0xcc, 0x99));
		this.colorMap.put(k++, new RGB(0xff, 0xcc, 0xcc));
		this.colorMap.put(k++, new RGB(0xff, 0x99, 0xcc));
		this.colorMap.put(k++, new RGB(0xcc, 0x99, 0xcc));
		this.colorMap.put(k++, new RGB(0xcc, 0x66, 0xcc));
		this.colorMap.put(k++, new RGB(0xcc, 0x33, 0xcc));
		this.colorMap.put(k++, new RGB(0xcc, 0x00, 0xcc));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0xcc));
		this.colorMap.put(k++, new RGB(0xcc, 0x00, 0xff));
		this.colorMap.put(k++, new RGB(0xcc, 0xff, 0x00));
		this.colorMap.put(k++, new RGB(0xcc, 0xff, 0x66));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0xcc, 0xcc, 0x99));
		this.colorMap.put(k++, new RGB(0xff, 0xff, 0xcc));
		this.colorMap.put(k++, new RGB(0xcc, 0xcc, 0xcc));
		// Indices 92 to 97: each starts from white and lowers green by 0x33 per step, ending at
		// 0xff - 5 * 0x33 = 0x00.
		for (int i = 0; i < 6; i++) {
			RGB rgb = new RGB(0xff, 0xff, 0xff);
			rgb.green -= i * 0x33;
			this.colorMap.put(k++, rgb);
		}
		this.colorMap.put(k++, new RGB(0xcc, 0x66, 0xff));
		this.colorMap.put(k++, new RGB(0x99, 0x00, 0xff));
		this.colorMap.put(k++, new RGB(0x99, 0xff, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0xff, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0xcc, 0x00));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0xcc, 0x66));
		this.colorMap.put(k++, new RGB(0xcc, 0xff, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0x99));
		// Index 108, the center cell, is never drawn as a hexagon or selectable; the next entry,
		// index 109, repeats the same black, so setColor(0x000000) selects 109.
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0x00));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0x00));
		this.colorMap.put(k++, new RGB(0xcc, 0x99, 0xff));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0xcc));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0x00, 0xcc));
		this.colorMap.put(k++, new RGB(0x99, 0x33, 0xff));
		this.colorMap.put(k++, new RGB(0x66, 0x00, 0xff));
		this.colorMap.put(k++, new RGB(0x66, 0xff, 0x00));
		this.colorMap.put(k++, new RGB(0x99, 0xff, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0xff, 0x00));
		this.colorMap.put(k++, new RGB(0x33, 0xff, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0xff, 0x66));
		this.colorMap.put(k++, new RGB(0x99, 0xff, 0x99));
		this.colorMap.put(k++, new RGB(0xcc, 0xff, 0xcc));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0xcc, 0xcc, 0xff));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0xcc));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0x33));
		this.colorMap.put(k++, new RGB(0x99, 0x66, 0xff));
		this.colorMap.put(k++, new RGB(0x33, 0x00, 0xff));
		this.colorMap.put(k++, new RGB(0x33, 0xff, 0x00));
		this.colorMap.put(k++, new RGB(0x66, 0xcc, 0x33));
		this.colorMap.put(k++, new RGB(0x00, 0xcc, 0x00));
		this.colorMap.put(k++, new RGB(0x33, 0xcc, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0xcc, 0x66));
		this.colorMap.put(k++, new RGB(0x99, 0xcc, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0xff, 0xcc));
		this.colorMap.put(k++, new RGB(0xcc, 0xff, 0xff));
		this.colorMap.put(k++, new RGB(0x99, 0xcc, 0xff));
		this.colorMap.put(k++, new RGB(0x99, 0x99, 0xff));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0xcc));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0xcc));
		this.colorMap.put(k++, new RGB(0x66, 0x33, 0xff));
		this.colorMap.put(k++, new RGB(0x66, 0xff, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0x00));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0xcc, 0x99));
		this.colorMap.put(k++, new RGB(0x99, 0xff, 0xff));
		this.colorMap.put(k++, new RGB(0x99, 0xcc, 0xcc));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0xcc));
		this.colorMap.put(k++, new RGB(0x66, 0x66, 0xff));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0xcc));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x00, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x00, 0xcc));
		this.colorMap.put(k++, new RGB(0x33, 0xcc, 0x00));
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0x33));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0x00));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0xff, 0xff));
		this.colorMap.put(k++, new RGB(0x66, 0xcc, 0xcc));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x33, 0xff));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0xcc));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0xcc));
		this.colorMap.put(k++, new RGB(0x00, 0xcc, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0xcc, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0x00));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0xff, 0xff));
		this.colorMap.put(k++, new RGB(0x33, 0xcc, 0xcc));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x00, 0xff));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0xcc));
		this.colorMap.put(k++, new RGB(0x33, 0x66, 0xff));
		this.colorMap.put(k++, new RGB(0x33, 0xff, 0x66));
		this.colorMap.put(k++, new RGB(0x66, 0xff, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0xcc, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0xff, 0xff));
		this.colorMap.put(k++, new RGB(0x00, 0xcc, 0xcc));
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0x33));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0xcc));
		this.colorMap.put(k++, new RGB(0x66, 0x99, 0xff));
		this.colorMap.put(k++, new RGB(0x00, 0x33, 0xff));
		this.colorMap.put(k++, new RGB(0x00, 0xff, 0x33));
		this.colorMap.put(k++, new RGB(0x33, 0xff, 0x99));
		this.colorMap.put(k++, new RGB(0x66, 0xff, 0xcc));
		this.colorMap.put(k++, new RGB(0x33, 0xcc, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0x99));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0xcc));
		this.colorMap.put(k++, new RGB(0x66, 0xcc, 0xff));
		this.colorMap.put(k++, new RGB(0x33, 0x99, 0xff));
		this.colorMap.put(k++, new RGB(0x00, 0x66, 0xff));
		this.colorMap.put(k++, new RGB(0x00, 0xff, 0x66));
		this.colorMap.put(k++, new RGB(0x00, 0xff, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0xff, 0xcc));
		this.colorMap.put(k++, new RGB(0x33, 0xff, 0xcc));
		this.colorMap.put(k++, new RGB(0x00, 0xcc, 0x99));
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0xcc));
		this.colorMap.put(k++, new RGB(0x33, 0xcc, 0xff));
		this.colorMap.put(k++, new RGB(0x00, 0xcc, 0xff));
		// Index 216; the loops over 217 cells and the checks against 108 elsewhere assume exactly
		// this number of entries.
		this.colorMap.put(k++, new RGB(0x00, 0x99, 0xff));
	}

	private void addListeners() {
		this.addPaintListener(new PaintListener() {

			// Runs on every redraw; the selection is passed in so its outline is painted after,
			// and on top of, all cells.
			public void paintControl(PaintEvent e) {
				drawBackPanel(e.gc);
				drawColorPanel(e.gc, getDegree(),
						selectionIndex);
			}

		});
		this.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent e) {
				// Set before hit-testing so a following drag keeps updating the selection.
				mouseDown = true;
				mouseSelection(e.x, e.y);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				mouseDown = false;
			}

		});
		this.addMouseMoveListener(new MouseMoveListener() {

			// Reacts only while the button is held, letting the user sweep across cells; each
			// newly entered cell fires one selection event.
			public void mouseMove(MouseEvent e) {
				if (mouseDown) {
					mouseSelection(e.x, e.y);
				}
			}

		});
		// Arrow keys move the selection through the hexagonal grid, skipping the center cell
		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Each branch changes selectionIndex only when the move stays inside the grid,
				// skips the center cell at getMapSize() / 2 in the direction of travel and then
				// notifies; keys other than the four arrows are ignored.
				switch (e.keyCode) {
				case SWT.ARROW_UP:
					// Up moves to the upper-left neighbour and does nothing with no selection. In
					// the top half it subtracts degree + row, one more than the previous row's
					// length, so with degree 9 index 20 (row 2, column 1) goes to 9 (row 1, column
					// 0).
					if (selectionIndex > getDegree()) {
						Point hvIndex = getHAndVIndex(selectionIndex);
						if (hvIndex.y < getDegree()) {
							selectionIndex = selectionIndex
									- (getDegree() + hvIndex.y);
						} else {
							// Below the middle row the previous row is one cell longer, so
							// subtracting its length, 3 * degree - 1 - row, keeps the column
							// number; that cell is upper-left because lower rows are indented by
							// radius. Index 125 (row 9, column 8) would reach the center 108 and
							// is pushed to 107.
							selectionIndex = selectionIndex
									- (3 * getDegree() - 1 - hvIndex.y);
						}
						if (selectionIndex == getMapSize() / 2) {
							--selectionIndex;
						}
						notifySelectionListener();
					}
					break;
					
				case SWT.ARROW_DOWN:
					// Down moves to the lower-right neighbour and is refused in the last row,
					// whose 9 cells start at getMapSize() - degree = 208. With no selection, -1 is
					// read as row 0 and the step lands on -1 + 9 + 0 + 1 = 9.
					if (selectionIndex < getMapSize() - getDegree()) {
						Point hvIndex = getHAndVIndex(selectionIndex);
						// Above the middle row this adds the next row's length, which lands one
						// column further right, as index 0 goes to 10 (row 1, column 1). From the
						// middle row down it adds the current row's length and keeps the column,
						// as 100 (row 8, column 0) goes to 117.
						if (hvIndex.y < getDegree() - 1) {
							selectionIndex = selectionIndex
									+ (getDegree() + hvIndex.y + 1);
						} else {
							selectionIndex = selectionIndex
									+ (3 * getDegree() - 2 - hvIndex.y);
						}
						if (selectionIndex == getMapSize() / 2) {
							++selectionIndex;
						}
						// Only the right-most cell of row 15 overshoots: 207 + 10 = 217, which is
						// clamped to the last index 216.
						if (selectionIndex > getMapSize() - 1) {
							selectionIndex = getMapSize() - 1;
						}
						notifySelectionListener();
					}
					break;
					
				case SWT.ARROW_LEFT:
					// Left and right step through the linear order, so at a row's end they move
					// into the neighbouring row. Left with no selection does nothing, and Right
					// with no selection picks index 0.
					if (selectionIndex > 0) {
						--selectionIndex;
						if (selectionIndex == getMapSize() / 2) {
							--selectionIndex;
						}
						notifySelectionListener();
					}
					break;

				case SWT.ARROW_RIGHT:
					if (selectionIndex < getMapSize() - 1) {
						++selectionIndex;
						if (selectionIndex == getMapSize() / 2) {
							++selectionIndex;
						}
						notifySelectionListener();
					}
					break;

				default:
					break;
				}
			}
		});		
	}

	/**
	 * Recomputes the geometry from the current bounds on each event, so resizing needs no cached
	 * state. Points outside every hexagon give -1 and leave the selection alone, and clicking the
	 * already selected cell fires nothing.
	 */
	private void mouseSelection(int x, int y) {
		int radius = this.getRadius();
		int side = this.getSideByRadius(radius);
		Point location = this.getBaseLocation();
		int thisSelection = this.getIndexByLocation(location, new Point(x, y),
				radius, side);
		if (thisSelection >= 0) {
			// 108 is the center cell of the 217-cell grid (217 / 2), which cannot be selected.
			if (thisSelection != 108 && thisSelection != this.selectionIndex) {
				this.selectionIndex = thisSelection;
				this.notifySelectionListener();
			}
		}
	}

	/**
	 * Fires SWT.Selection with an empty Event only when the index maps to a palette entry, so
	 * listeners must read the choice through getColor; the redraw happens either way so the
	 * outline moves.
	 */
	private void notifySelectionListener() {
		RGB rgb = this.colorMap.get(this.selectionIndex);
		if (rgb != null) {
			Event event = new Event();
			this.notifyListeners(SWT.Selection, event);
		}
		this.redraw();
	}

	private void drawBackPanel(GC gc) {
		
	}

	private void drawCenter(GC gc, Point loc, int radius) {
		
	}

	private void drawColorPanel(GC gc, int degree,
			int selectionIndex) {
		int radius = this.getRadius();
		int side = this.getSideByRadius(radius);
		Point location = this.getBaseLocation();
		for (int i = 0; i < 217; i++) {
			Point loc = this.getLocationByIndex(i, location, radius, side);
			if (i != 108) {
				// ColorManager turns the palette RGB into a Color; drawHexagon still outlines the
				// cell if that Color is null or disposed.
				this.drawHexagon(gc, loc, radius, ColorManager.getInstance().get(
						this.colorMap.get(i)));
			} else {
				this.drawCenter(gc, loc, radius);
			}
		}
		if (selectionIndex >= 0) {
			Point selectionPoint = this.getLocationByIndex(selectionIndex,
					location, radius, side);
			this.drawSelectionHexagon(gc, selectionPoint,
					radius);
		}
	}

	// Largest hexagon radius that fits the grid into the control's width and height
	private int getRadius() {
		// The middle row holds 2 * degree - 1 cells, each 2 * radius wide. A 300-pixel-wide
		// control with degree 9 gives 300 / 17 = 17, then 17 / 2 = 8, with integer division at
		// both steps.
		int r1 = this.getBounds().width / (2 * this.getDegree() - 1) / 2;
		// The grid is 2 * side tall for one row plus 1.5 * side for each of the other 2 * degree -
		// 2 rows, that is (3 * degree - 1) * side. The expression solves that for side from the
		// height and converts it to radius with the same sine that getSideByRadius divides by.
		int r2 = (int) (2.0f * this.getBounds().height / (3.0f * (2.0f * this.getDegree() - 1.0f) + 1.0f) * Math.sin(1.0471975824055166));
		// The smaller value keeps the whole grid inside both dimensions; a control narrower than
		// 34 pixels gives r1 = 0.
		int radius = Math.min(r1, r2);
		return radius;
	}

	private int getSideByRadius(int radius) {
		// Turns the horizontal half-width into the center-to-corner distance, which is the
		// vertical half-height of a pointed-top hexagon; the result is truncated to int.
		int side = (int) ((float) radius / Math.sin(1.0471975824055166));
		return side;
	}

	/**
	 * Fills only with a live Color but always strokes a black outline, so a cell without a color
	 * still shows as an empty hexagon.
	 */
	private void drawHexagon(GC gc, Point location, int radius, Color color) {
		int[] pointArray;
		pointArray = getHexagonPointArray(location, radius, false);
		if (color != null && !color.isDisposed()) {
			gc.setBackground(color);
			gc.fillPolygon(pointArray);
		}
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		gc.drawPolygon(pointArray);
	}

	/**
	 * Strokes a white outline at radius between black ones one pixel inside and outside, so the
	 * marker stays visible on both light and dark cells.
	 */
	private void drawSelectionHexagon(GC gc, Point location, int radius) {
		int[] pointArray0;
		int[] pointArray1;
		int[] pointArray2;
		pointArray0 = getHexagonPointArray(location, radius - 1, false);
		pointArray1 = getHexagonPointArray(location, radius, false);
		pointArray2 = getHexagonPointArray(location, radius + 1,
				false);
		gc
				.setForeground(getDisplay()
						.getSystemColor(SWT.COLOR_BLACK));
		gc.drawPolygon(pointArray0);
		gc.drawPolygon(pointArray2);
		gc.setForeground(this.getDisplay().getSystemColor(
				SWT.COLOR_WHITE));
		gc.drawPolygon(pointArray1);
	}

	// Corner coordinates of a hexagon; type true gives flat top, false gives pointed top
	private int[] getHexagonPointArray(Point location, int radius,
			boolean type) {
		// Six corners as x, y pairs in drawing order, the flat int layout that GC.fillPolygon and
		// drawPolygon take.
		int[] pointArray = new int[12];
		int side = (int) ((float) radius / Math.sin(1.0471975824055166));
		if (type) {
			pointArray[0] = location.x - (side / 2);
			pointArray[1] = location.y - radius;
			pointArray[2] = location.x + (side / 2);
			pointArray[3] = location.y - radius;
			pointArray[4] = location.x + side;
			pointArray[5] = location.y;
			pointArray[6] = location.x + (side / 2);
			pointArray[7] = location.y + radius;
			pointArray[8] = location.x - (side / 2);
			pointArray[9] = location.y + radius;
			pointArray[10] = location.x - side;
			pointArray[11] = location.y;
		} else {
			// Corners start at the top vertex and go clockwise on screen. They reach radius
			// horizontally and side vertically, which is why rows are spaced 1.5 * side apart and
			// columns 2 * radius apart.
			pointArray[0] = location.x;
			pointArray[1] = location.y - side;
			pointArray[2] = location.x + radius;
			pointArray[3] = location.y - (side / 2);
			pointArray[4] = location.x + radius;
			pointArray[5] = location.y + (side / 2);
			pointArray[6] = location.x;
			pointArray[7] = location.y + side;
			pointArray[8] = location.x - radius;
			pointArray[9] = location.y + (side / 2);
			pointArray[10] = location.x - radius;
			pointArray[11] = location.y - (side / 2);
		}
		return pointArray;
	}

	/**
	 * Linear scan over all 217 cells that returns the first hexagon containing the point, or -1
	 * when none does; it costs one polygon test per cell for each mouse event.
	 */
	private int getIndexByLocation(Point location, Point point, int radius,
			int side) {
		int ret = -1;
		for (int i = 0; i < 217; i++) {
			Point loc = this.getLocationByIndex(i, location, radius, side);
			if (this.hexagonContainsPoint(loc, point, radius, side)) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	private boolean hexagonContainsPoint(Point location, Point point,
			int radius, int side) {
		// Uses the same corner array as drawing, so the clickable area matches what is painted.
		int [] pointArray = getHexagonPointArray(location, radius, false);
		Polygon polygon = new Polygon();
		for (int i = 0; i < pointArray.length;) {
			// Java evaluates arguments left to right, so each call takes one x and then its y and
			// advances i by two.
			polygon.addPoint(pointArray[i++], pointArray[i++]);
		}
		return polygon.contains(point.x, point.y);
	}

	/**
	 * Returns a cell's center. Each row is indented by radius for every step away from the middle
	 * row, so with degree 9 row 0 starts 8 * radius right of location and middle row 8 starts at
	 * location itself.
	 */
	private Point getLocationByIndex(int index, Point location, int radius, int side) {
		Point ret = new Point(0, 0);
		Point hvIndex = this.getHAndVIndex(index);
        int hIndex = hvIndex.x;
        int vIndex = hvIndex.y;
        int degree = this.getDegree();
        Point lineLoc = new Point(location.x, location.y);
        if (vIndex < degree) {
        	lineLoc.x += (degree - 1 - vIndex) * radius;
        } else {
        	lineLoc.x += (vIndex - (degree - 1)) * radius;
        }
        // The cast truncates each row's offset separately; side 9 gives 13 for row 1 (13.5) and 27
        // for row 2.
        lineLoc.y += (int) (1.5f * vIndex * side);
        // Example: radius 8 and side 9 give location (8, 9); index 108 is (8, 8), so x = 8 + 8 * 2
        // * 8 = 136 and y = 9 + 1.5 * 8 * 9 = 117.
        ret.x = lineLoc.x + hIndex * 2 * radius;
        ret.y = lineLoc.y;
        return ret;
	}

	// Splits a linear index into column (x) and row (y); rows grow to 2 * degree - 1 cells and shrink again
	private Point getHAndVIndex(int index) {
		int hIndex = index;
        int vIndex = -1;
        int degree = this.getDegree();
        // Walks the rows, subtracting each full row length until the remainder fits; rows 0 to
        // degree - 1 hold degree + i cells, later rows 3 * degree - 2 - i. With degree 9, index
        // 108 loses 9, 10, ..., 16 over rows 0 to 7 and leaves (8, 8), the center of the 17-cell
        // middle row.
        for (int i = 0; i < 2 * degree - 1; i++) {
        	vIndex = i;
        	// Every row has at least degree cells, so a remainder below degree always fits; the
        	// same test returns row 0 for a negative index such as -1.
        	if (hIndex < degree) {
        		break;
        	}
        	if (i < degree) {
        		if (hIndex < degree + i) {
        			break;
        		} else {
        			hIndex -= degree + i;
        		}
        	} else {
        		if (hIndex < 3 * degree - 2 - i) {
        			break;
        		} else {
        			hIndex -= 3 * degree - 2 - i;
        		}
        	}
        }
        return new Point(hIndex, vIndex);
	}

	// Number of cells on each edge of the hexagonal grid, derived from the color count
	private int getDegree() {
    	// A hexagonal grid with edge d has 3 * d * (d - 1) + 1 cells, so (n - 1) / 3 = d * (d -
    	// 1), whose square root lies just under d - 0.5; adding 0.5 and rounding recovers d. For
    	// 217 colors: 216 / 3 = 72, root 8.49, plus 0.5 is 8.99, rounded to 9.
    	return ((int) (Math.round(0.5 + Math.pow((this.getMapSize() - 1) / 3.0f, 0.5))));
	}

	/**
	 * Origin chosen so the middle row's first hexagon touches the left edge (center x = radius)
	 * and row 0's top vertex touches y = 0 (center y = side).
	 */
	private Point getBaseLocation() {
		int radius = this.getRadius();
		int side = this.getSideByRadius(radius);
		Point location = new Point(radius, side);
		return location;
	}

	/**
	 * checkWidget rejects calls on a disposed widget or from a non-UI thread, and SWT.error throws
	 * IllegalArgumentException for null. The TypedListener wrapper lets the untyped SWT.Selection
	 * events sent by notifySelectionListener reach widgetSelected.
	 */
	public void addSelectionListener(SelectionListener listener) {
		this.checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		TypedListener typedListener = new TypedListener(listener);
		this.addListener(SWT.Selection, typedListener);
	}

	public void setColor(int color) {
		// Drops the bits above 24, so 0xFF336699 and 0x336699 look up the same entry.
		color &= 0x00FFFFFF;
		RGB rgb = ColorManager.Integer2RGB(color);
		// Returns the first exact match in index order, skipping the center, and a color absent
		// from the palette clears the selection; neither path fires SWT.Selection, only a redraw.
		for (int i = 0; i < this.getMapSize(); i++) {
			if (i != this.getMapSize() / 2) {
				RGB mapRGB = this.colorMap.get(i);
				if (rgb.red == mapRGB.red && rgb.green == mapRGB.green && rgb.blue == mapRGB.blue) {
					this.selectionIndex = i;
					this.flush(false);
					return;
				}
			}
		}
		this.flush(true);
	}

	public int getColor() {
		RGB rgb = this.colorMap.get(this.selectionIndex);
		if (rgb != null) {
			// Example: index 0 (0xff, 0x66, 0x00) packs to 0xFF6600. With no selection the lookup
			// of -1 finds nothing and -1 is returned, which no packed 24-bit color can equal.
			return (rgb.red << 16) | (rgb.green << 8) | (rgb.blue);
		}
		return -1;
	}

	public Point computeSize(int width, int height, boolean changed) {
		this.checkWidget();
		Point size = new Point(width, height);
		// -1 is SWT.DEFAULT: an unconstrained dimension falls back to 300 by 260, and any given
		// hint is returned unchanged.
		if (width == -1) {
			size.x = 300;
		}
		if (height == -1) {
			size.y = 260;
		}
		return size;
	}

	private void flush(boolean reSet) {
		// True drops the selection to -1 before repainting; both paths repaint without notifying
		// listeners.
		if (reSet) {
			this.selectionIndex = -1;
			this.redraw();
		} else {
			this.redraw();
		}
	}

	private int getMapSize() {
		// Also the cell count, because keys run from 0 to size - 1; this is why the center is
		// getMapSize() / 2.
		return this.colorMap.size();
	}
	
	@Override
	protected void checkSubclass() {
		super.checkSubclass();
	}
}
