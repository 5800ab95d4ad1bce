/*
 * Lays out fixed-size children inside a Composite, using each JavaScript layout class in turn with
 * the given layout data. The test then checks each child's exact bounds and the layout's computed
 * tracks. Each expected rectangle follows from the parent's size, the layout's margins and spacing
 * and the children's preferred sizes; the expected values show that RowLayout uses 3 px margins
 * and spacing and that GridLayoutExt has no margins and 5 px spacing.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each JavaScript layout places the children of a composite where its layout and data say.
 */
public class JSLayoutTest {

	private Shell shell;
	private Composite parent;

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
		parent = new Composite(shell, SWT.NONE);
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	/** A child whose preferred size is w x h. */
	private Control child(final int w, final int h, Object data) {
		Composite c = new Composite(parent, SWT.NONE) {
			@Override
			protected void checkSubclass() {
			}

			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) {
				// A hint is used when one is given, and otherwise the fixed w and h are returned,
				// so layouts always see exact preferred sizes.
				return new Point(wHint == SWT.DEFAULT ? w : wHint, hHint == SWT.DEFAULT ? h : hHint);
			}
		};
		c.setLayoutData(data);
		return c;
	}

	private void layout(Layout layout, int width, int height) {
		parent.setLayout(layout);
		parent.setBounds(0, 0, width, height);
		// layout(true) throws away cached sizes, so a change to the layout's fields takes effect
		// when layout is called again.
		parent.layout(true);
	}

	private static void assertBounds(int x, int y, int w, int h, Control control) {
		assertEquals(new Rectangle(x, y, w, h), control.getBounds());
	}

	@Test
	public void fillLayoutSharesTheAreaInEqualCells() {
		FillLayout fill = new FillLayout();
		fill.marginWidth = 10;
		fill.spacing = 5;
		Control a = child(20, 20, null), b = child(20, 20, null), c = child(20, 40, null);
		layout(fill, 300, 100);
		// Width: 2 margins of 10, plus 3 children of 20, plus 2 spacings of 5, gives 90. Height is
		// the tallest child, 40.
		assertEquals(new Point(2 * 10 + 3 * 20 + 2 * 5, 40), parent.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Each cell is (300 - 20 - 10) / 3 = 90 wide, so the cells start at x 10, 105 and 200.
		assertBounds(10, 0, 90, 100, a);
		assertBounds(105, 0, 90, 100, b);
		assertBounds(200, 0, 90, 100, c);
		fill.type = SWT.VERTICAL;
		parent.layout(true);
		// Vertically, (100 - 2 * 5) / 3 = 30 per cell, so the cells start at y 0 and 35. The width
		// is 300 minus the two margins, 280.
		assertBounds(10, 0, 280, 30, a);
		assertBounds(10, 35, 280, 30, b);
	}

	@Test
	public void rowLayoutWrapsAndAlignsInTheRow() {
		RowData centered = new RowData();
		centered.width = 50;
		centered.height = 10;
		centered.alignment = 2;
		Control a = child(50, 20, null), b = child(99, 99, centered), c = child(50, 20, null);
		layout(new RowLayout(), 120, 100);
		// b starts at 3 + 50 + 3 = 56, and its height of 10 is centered in the row of 20: 3 + 5 =
		// 8. A third child of 50 would end past 120, so c wraps to 3 + 20 + 3 = 26.
		assertBounds(3, 3, 50, 20, a);
		assertBounds(56, 8, 50, 10, b);
		assertBounds(3, 26, 50, 20, c);
	}

	@Test
	public void gridLayoutFillsColumnsRowByRowWithGrabAndSpan() {
		GridLayoutExt grid = new GridLayoutExt();
		grid.numColumns = 2;
		GridData grab = new GridData();
		grab.grabExcessHorizontalSpace = true;
		grab.horizontalAlignment = SWT.FILL;
		GridData span = new GridData();
		span.horizontalSpan = 2;
		span.horizontalAlignment = SWT.FILL;
		span.heightHint = 30;
		GridData right = new GridData();
		right.horizontalAlignment = SWT.RIGHT;
		Control a = child(40, 20, null), b = child(10, 20, grab), c = child(10, 10, span), d = child(10, 10, right);
		layout(grid, 200, 100);
		assertBounds(0, 0, 40, 20, a);
		// Column 1 takes the spare width: 200 - 40 - 5 = 155.
		assertBounds(45, 0, 155, 20, b);
		assertBounds(0, 25, 200, 30, c);
		// Row 3 starts at 25 + 30 + 5 = 60. d is right-aligned in the 40-wide column 0, so x = 40
		// - 10 = 30.
		assertBounds(30, 60, 10, 10, d);
		assertArrayEquals(new int[] { 40, 155 }, grid.getWidths());
		assertEquals(3, grid.getRowCount());
	}

	@Test
	public void borderLayoutPlacesNorthSouthEastWestAndCenter() {
		BorderLayout border = new BorderLayout();
		border.hgap = 5;
		border.vgap = 5;
		Control north = child(10, 30, position(SWT.TOP)), south = child(10, 20, position(SWT.BOTTOM));
		Control east = child(50, 10, position(SWT.RIGHT)), west = child(40, 10, position(SWT.LEFT));
		Control center = child(10, 10, null);
		layout(border, 300, 200);
		// North and south take the full width. South starts at 200 - 20 = 180, and the middle band
		// runs from 30 + 5 = 35 for 180 - 5 - 35 = 140.
		assertBounds(0, 0, 300, 30, north);
		assertBounds(0, 180, 300, 20, south);
		assertBounds(250, 35, 50, 140, east);
		assertBounds(0, 35, 40, 140, west);
		// East starts at 300 - 50 = 250 and west ends at 40, so center spans from 45 to 245, a
		// width of 200.
		assertBounds(45, 35, 200, 140, center);
		assertSame(center, border.centerChild);
	}

	private static BorderData position(int position) {
		BorderData data = new BorderData();
		data.position = position;
		return data;
	}

	@Test
	public void tableLayoutSizesFixedPercentAndDefaultTracksWithSpans() {
		// Column widths: a fixed 100, a 25% column of 400 * 0.25 = 100, and a default column that
		// takes the remaining 200. Rows: a fixed 50 and a default row with the remaining 150.
		TableLayoutExt table = new TableLayoutExt(1, 1, new float[] { 100, 0, 0.25f }, new float[] { 50, 0 });
		TableCellInfo spanning = new TableCellInfo();
		spanning.columnSpan = 2;
		TableCellInfo spanned = new TableCellInfo();
		spanned.isSpan = true;
		table.cellInfos[0][0] = spanning;
		// The covered cell is marked isSpan, so it takes no child, and b moves on to column 2.
		table.cellInfos[0][1] = spanned;
		TableData centered = new TableData();
		centered.horizontalAlignment = 2;
		centered.verticalAlignment = 1;
		centered.width = 40;
		centered.height = 20;
		Control a = child(10, 10, null), b = child(10, 10, null), c = child(99, 99, centered), d = child(10, 10, null);
		layout(table, 400, 200);
		assertArrayEquals(new int[] { 100, 200, 100 }, table.realColumnWidths);
		assertArrayEquals(new int[] { 50, 150 }, table.realRowHeights);
		// a spans columns 0 and 1: 100 + 200 = 300.
		assertBounds(0, 0, 300, 50, a);
		assertBounds(300, 0, 100, 50, b);
		// c is centered across 100: (100 - 40) / 2 = 30. It sits at the top of its row at y 50.
		assertBounds(30, 50, 40, 20, c);
		assertBounds(100, 50, 200, 150, d);
		assertArrayEquals(new int[] { TableLayoutExt.INTEGER, TableLayoutExt.DEFAULT, TableLayoutExt.PERCENT }, table.getColumuType());
		assertEquals(TableLayoutExt.PERCENT, table.getWidthType());
	}
}
