/*
 * Exercises the grid designer's file handling and some related parts. The tests cover a save and
 * reopen round trip, opening files that hold no grid, a save to a path that cannot be written,
 * border style codes, painting of the border preview, and the `GridData` byte round trip. All
 * tests share one designer created once for the class, so each file test calls `newFile` first to
 * start from a fresh grid. Round-trip checks read the reopened model and compare it with what was
 * edited.
 */
package com.cyvonia.swt.widget.grid.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cyvonia.grid.GridCell;
import com.cyvonia.grid.GridData;
import com.cyvonia.swt.widget.grid.designer.internal.components.GridBorderShowArea;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.CellBorder;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.NumberCellContent;
import com.cyvonia.swt.widgets.grid.util.CellBorderPanel;
import com.cyvonia.util.StreamException;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The designer's grid file: a new grid is edited, saved to a file and opened again with the same
 * cells, sizes and merges.
 */
public class GridDesignerFileTest {
	/**
	 * Each test gets its own empty directory, which JUnit removes after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// One designer for all tests: disposing a designer disposes the icons it shares.
	private static Shell shell;
	private static GridDesigner designer;

	@BeforeClass
	public static void setUp() {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		designer = new GridDesigner(shell, SWT.NONE);
		shell.setSize(900, 600);
		shell.open();
	}

	@AfterClass
	public static void tearDown() {
		// Disposing the shell also disposes the designer, which is its child.
		shell.dispose();
	}

	@Test
	public void savedGridOpensWithTheSameCells() throws Exception {
		designer.newFile();
		GridView view = designer.getGridView();
		IGridModel model = view.getModel();
		// A new file starts with 11 columns and, as checked at the end of the round trip, 60 rows.
		assertEquals(11, model.getColCount());

		ICellModel text = view.getCellModel(1, 1);
		text.getContent().setEditString("标题");
		// The edited cell model is written back through `setCellModel`, so the change is stored in
		// the grid and not only in the returned object.
		view.setCellModel(1, 1, text);
		ICellModel number = view.getCellModel(2, 3);
		NumberCellContent content = new NumberCellContent("1234.5");
		content.showSeparator = true;
		// The content type is set from the new content before the content itself. With
		// `showSeparator` on, 1234.5 shows as "1,234.50" after reopening.
		number.setContentType(content.getContentType());
		number.setContent(content);
		view.setCellModel(2, 3, number);
		view.clearSelection();
		// The rectangle covers columns 1 to 3 of row 1. Bold is applied at the current cell (1,
		// 1), and the merge then joins the selection.
		view.addSelection(new Rectangle(1, 1, 3, 1));
		view.setCurrentCell(1, 1);
		designer.setFontBoldStyle(true);
		designer.mergeCell();
		model.setColWidth(2, 120);

		File file = new File(folder.getRoot(), "a.grid");
		designer.save(file);
		designer.newFile();
		// Starting a new file after the save empties cell (1, 1), so the values checked after
		// `open` must come from the file.
		assertEquals("", designer.getGridView().getCellModel(1, 1).getContent().getShowString());

		designer.open(file);
		assertEquals(file, designer.getCurrentFile());
		IGridModel opened = designer.getGridView().getModel();
		assertNotSame(model, opened);
		assertEquals("标题", opened.getCellModel(1, 1).getContent().getShowString());
		assertTrue((opened.getCellModel(1, 1).getFontData().getStyle() & SWT.BOLD) != 0);
		assertEquals("1,234.50", opened.getCellModel(2, 3).getContent().getShowString());
		// Asking for the span at column 2 of row 1, a cell inside the merge, returns the whole
		// merged rectangle.
		assertEquals(new Rectangle(1, 1, 3, 1), opened.getCellSpan(2, 1));
		assertEquals(120, opened.getColWidth(2));
		assertEquals(60, opened.getRowCount());
	}

	@Test
	public void aFileThatHoldsNoGridLeavesTheShownGrid() throws Exception {
		designer.newFile();
		IGridModel model = designer.getGridView().getModel();
		File file = folder.newFile("not.grid");
		Files.write(file.toPath(), "no grid here".getBytes("UTF-8"));
		// Plain text in the file is not taken as a grid: the shown model stays the same object and
		// no current file is set. An empty file gives the same result below.
		designer.open(file);
		assertSame(model, designer.getGridView().getModel());
		assertNull(designer.getCurrentFile());
		designer.open(folder.newFile("empty.grid"));
		assertSame(model, designer.getGridView().getModel());
		// A short base64 input that holds no grid decodes to null instead of throwing.
		assertNull(GridData.base64ToGrid("AAAA"));
	}

	@Test(expected = StreamException.class)
	public void aFileThatCannotBeWrittenFailsTheSave() throws Exception {
		designer.newFile();
		// The parent folder "missing" was never created, so the write fails and `saveToFile`
		// throws `StreamException`.
		designer.saveToFile(new File(folder.getRoot(), "missing/a.grid").getPath());
	}

	@Test
	public void theBorderPickersKeepEachStyleItsCode() {
		GridBorderShowArea.BorderInfo wideDash = new GridBorderShowArea.BorderInfo();
		wideDash.borderStyle = SWT.LINE_DASH;
		wideDash.borderWidth = 3;
		// The border code depends on both the line style and the width. A dash at width 3 maps to
		// `BS_STRONG_DASH`.
		assertEquals(CellBorder.BS_STRONG_DASH, wideDash.getBorderStyle());
		CellBorderPanel panel = new CellBorderPanel(shell, SWT.NONE);
		panel.setSelectedBorderStyle(CellBorder.BS_DOUBLE_SOLID);
		assertEquals(CellBorder.BS_DOUBLE_SOLID, panel.getSelectedBorderStyle());
		panel.dispose();
	}

	@Test
	public void theBorderPreviewPaintsTheChosenEdge() {
		Display display = shell.getDisplay();
		Shell preview = new Shell(display);
		preview.setLayout(new FillLayout());
		GridBorderShowArea area = new GridBorderShowArea(preview, SWT.NONE);
		area.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		preview.setSize(200, 100);
		preview.open();
		area.topBorder.borderStyle = SWT.LINE_SOLID;
		area.topBorder.borderWidth = 3;
		area.topBorder.borderColor = display.getSystemColor(SWT.COLOR_RED);
		area.setTop(true);
		Image screen = new Image(display, 100, 10);
		RGB red = new RGB(255, 0, 0), shown = null;
		// The loop retries for up to ten seconds until the sampled pixel is red. Each pass drains
		// events so painting can run, copies the screen at the area's top-left corner into the
		// 100×10 image, and reads the pixel (50, 2). That pixel lies inside the 3 px top border.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !red.equals(shown);) {
			while (display.readAndDispatch()) {
			}
			Point at = area.toDisplay(0, 0);
			GC gc = new GC(display);
			gc.copyArea(screen, at.x, at.y);
			gc.dispose();
			ImageData data = screen.getImageData();
			// The palette turns the raw pixel into an RGB, both for direct and for indexed image
			// data.
			shown = data.palette.getRGB(data.getPixel(50, 2));
		}
		screen.dispose();
		preview.dispose();
		assertEquals(red, shown);
	}

	@Test
	public void cellPropertiesSurviveTheBytes() {
		GridData grid = new GridData();
		grid.setColCount(3);
		grid.setRowCount(3);
		GridCell cell = grid.getCell(1, 2);
		cell.setCellData("a");
		cell.setBackColor(0x123456);
		cell.setFontName(null);
		cell.toNumberCell().setThoundsMarks(true);
		cell.setLinkInformation("t", "http://x", null);
		// The cell's values are chosen so that null parts can be checked as well. A null font name
		// and a null link part must come back as null after the byte round trip.
		cell.setImageData(new byte[] { 1, 2, 3 }, null);
		grid.setRowVisible(2, false);
		GridData back = GridData.bytesToGrid(GridData.gridToBytes(grid));
		GridCell c = back.getCell(1, 2);
		assertEquals("a", c.getCellData());
		assertEquals(0x123456, c.getBackColor());
		assertNull(c.getFontName());
		assertTrue(c.getThoundsMark());
		assertEquals("http://x", c.getLinkInformation()[1]);
		assertNull(c.getLinkInformation()[2]);
		assertEquals(3, c.getImageData().length);
		assertTrue(!back.getRowVisible(2));
		// A cell that was never touched comes back with the default colour.
		assertEquals(GridCell.DEFAULT_COLOR, back.getCell(2, 2).getBackColor());
	}
}
