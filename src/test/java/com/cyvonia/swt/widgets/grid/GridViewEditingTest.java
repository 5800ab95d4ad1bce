/*
 * Tests `GridView` editing by sending synthetic key and mouse events straight to the view's
 * listeners. Each test builds a new shell holding a 6×8 `GridData` wrapped in
 * `UndoSupportGridDataModel`. After each event, `flush` drains the event queue so that any work
 * the handlers post runs before the assertions. Results are read both through the view's model
 * with `shown` and from the raw `GridData`, which shows that edits reach the data beneath the undo
 * layer.
 */
package com.cyvonia.swt.widgets.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyvonia.grid.GridData;
import com.cyvonia.swt.widgets.grid.events.CellEvent;
import com.cyvonia.swt.widgets.grid.events.CellEventAdapter;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEvent;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEventAdapter;
import com.cyvonia.swt.widgets.grid.events.GridEventConsts;
import com.cyvonia.swt.widgets.grid.events.GridEventListenerAdapter;
import com.cyvonia.swt.widgets.grid.events.ScrollEvent;
import com.cyvonia.swt.widgets.grid.events.ScrollEventListener;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.UndoSupportGridDataModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.NumberCellContent;
import com.cyvonia.swt.widgets.grid.operations.drag.SequenceFillOperation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * GridView editing as a user does it (type into a cell, Enter, Ctrl+Z / Ctrl+Y, Ctrl+M) on a model
 * with undo, UndoSupportGridDataModel over a GridData.
 */
public class GridViewEditingTest {
	private Display display;
	private Shell shell;
	private GridView grid;
	private GridData data;

	@Before
	public void setUp() {
		display = Display.getDefault();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		grid = new GridView(shell, SWT.BORDER);
		data = new GridData();
		data.setColCount(6);
		data.setRowCount(8);
		// Edits made through the view pass through this undo-capable model into `data`, and tests
		// read `data` directly.
		grid.setModel(new UndoSupportGridDataModel(data));
		shell.setSize(600, 400);
		shell.open();
		flush();
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	private void flush() {
		// `readAndDispatch` returns false once the queue is empty, so the loop runs every pending
		// event and posted task.
		while (display.readAndDispatch()) {
		}
	}

	private void key(int keyCode, char character, int stateMask) {
		Event e = new Event();
		e.keyCode = keyCode;
		e.character = character;
		e.stateMask = stateMask;
		// `doit` is set to true so that handlers which check it carry on as they would for a real
		// key press.
		e.doit = true;
		grid.notifyListeners(SWT.KeyDown, e);
		flush();
	}

	private String shown(int col, int row) {
		return grid.getModel().getCellModel(col, row).getContent().getShowString();
	}

	private void type(int col, int row, String text) {
		grid.setCurrentCell(col, row);
		// The first character only opens the editor. The full text is then set and committed with
		// `closeCellEditor(true)`, so the result does not depend on what that keystroke inserted.
		key(text.charAt(0), text.charAt(0), 0);
		assertNotNull("typing opens the cell editor", grid.getCellEditor());
		grid.getCellEditor().setText(text);
		grid.closeCellEditor(true);
		flush();
	}

	@Test
	public void aScrollEventReachesTheListenerOfItsDirection() {
		final String[] got = new String[1];
		grid.addListener(GridEventConsts.ScrollEvent, new GridEventListenerAdapter(new ScrollEventListener() {
			public void horiScroll(ScrollEvent event) {
				got[0] = "hori";
			}

			public void vertScroll(ScrollEvent event) {
				got[0] = "vert";
			}
		}));
		Event e = new Event();
		// `Boolean.TRUE` as the event data sends the scroll to `vertScroll`.
		e.data = Boolean.TRUE;
		grid.notifyListeners(GridEventConsts.ScrollEvent, e);
		assertEquals("vert", got[0]);
	}

	@Test
	public void typedTextIsStoredAndUndoRedoRestoreIt() {
		type(2, 3, "Hello");
		assertNull(grid.getCellEditor());
		assertEquals("Hello", shown(2, 3));
		assertEquals("Hello", data.getCell(2, 3).getCellData());

		type(2, 3, "World");
		assertEquals("World", shown(2, 3));

		// With Ctrl held, the character of a letter key is its control code: z gives 26, y gives
		// 25 and m gives 13.
		key('z', (char) 26, SWT.CTRL);
		assertEquals("Hello", shown(2, 3));
		key('z', (char) 26, SWT.CTRL);
		// Each commit is its own undo step, so a second undo goes back past "Hello" to the empty
		// cell.
		assertEquals("", shown(2, 3));
		key('y', (char) 25, SWT.CTRL);
		assertEquals("Hello", shown(2, 3));
	}

	@Test
	public void aVetoedCurrentCellChangeKeepsTheCell() {
		grid.setCurrentCell(2, 2);
		grid.addSelection(new Rectangle(2, 2, 1, 1));
		grid.addSelectionEventListener(new CellSelectionEventAdapter() {
			public void currentCellChanging(CellSelectionEvent e) {
				// Any move into column 3 is vetoed. Right from (2, 2) is refused, but down to (2,
				// 3) passes. A direct `setCurrentCell(3, 3)` still lands, so the veto binds only
				// the key moves.
				e.setDoit(e.col != 3);
			}
		});
		key(SWT.ARROW_RIGHT, (char) 0, 0);
		assertEquals(new Point(2, 2), grid.getCurrentCell());
		key(SWT.ARROW_DOWN, (char) 0, 0);
		assertEquals(new Point(2, 3), grid.getCurrentCell());
		grid.setCurrentCell(3, 3);
		assertEquals(new Point(3, 3), grid.getCurrentCell());
	}

	@Test
	public void mergeOfTheSelectionIsUndoneWithItsCells() {
		grid.setCurrentCell(1, 1);
		grid.clearSelection();
		// The rectangle covers columns 1 to 2 and rows 1 to 3. Ctrl+M merges it, and cell (2, 2)
		// inside the merge carries a row span of 3.
		grid.addSelection(new Rectangle(1, 1, 2, 3));
		key('m', (char) 13, SWT.CTRL);
		assertEquals(new Rectangle(1, 1, 2, 3), grid.getModel().getCellSpan(1, 1));
		assertEquals(3, data.getCell(2, 2).getRowSpan());

		key('z', (char) 26, SWT.CTRL);
		assertNull(grid.getModel().getCellSpan(1, 1));
	}

	@Test
	public void insertedRowsMoveCellsAndMergesDown() {
		type(1, 2, "x");
		// This merge covers columns 2 to 3 and rows 2 to 3. Inserting two rows at row 1 takes the
		// count from 8 to 10 and moves both "x" and the merge down by 2.
		grid.getModel().mergeCells(2, 2, 2, 2);
		grid.getModel().insertRows(1, 2);
		assertEquals(10, grid.getModel().getRowCount());
		assertEquals("x", shown(1, 4));
		assertEquals(new Rectangle(2, 4, 2, 2), grid.getModel().getCellSpan(2, 4));

		// Deleting row 4 removes the row that held "x" and shrinks the merge to one row.
		grid.getModel().deleteRows(4, 1);
		assertEquals("", shown(1, 4));
		assertEquals(new Rectangle(2, 4, 2, 1), grid.getModel().getCellSpan(2, 4));
	}

	@Test
	public void theTitleColumnKeepsItsWidth() {
		// Column 0 is the title column and is 40 wide. The other columns keep the default width of
		// 72.
		assertEquals(40, grid.getModel().getColWidth(0));
		assertEquals(72, grid.getModel().getColWidth(5));
	}

	@Test
	public void pageDownOverUnselectableCellsKeepsTheCurrentCell() {
		grid.getModel().setRowCount(40);
		// Column 2 becomes unselectable from row 2 down. In input mode, Page Down from (2, 1) then
		// finds no target and leaves the current cell where it is.
		for (int row = 2; row < 40; row++) {
			ICellModel cell = grid.getModel().getCellModel(2, row);
			cell.setSelectable(false);
			grid.getModel().setCellModel(2, row, cell);
		}
		grid.setEditMode(GridView.EDIT_MODE_INPUT);
		grid.selectCell(2, 1);
		key(SWT.PAGE_DOWN, (char) 0, 0);
		assertEquals(new Point(2, 1), grid.getCurrentCell());
	}

	@Test
	public void aVetoedCellEditLeavesNoEditor() {
		grid.addCellEventListener(new CellEventAdapter() {
			public void beforeCellEdit(CellEvent e) {
				e.doit = false;
			}
		});
		grid.setCurrentCell(2, 3);
		// The listener vetoes every edit, so this key opens no editor.
		key('a', 'a', 0);
		assertNull(grid.getCellEditor());
	}

	@Test
	public void aBlankLineIsCommittedIntoAnAutoWidthColumn() {
		grid.setColAutoWidth(2, true);
		grid.setCurrentCell(2, 3);
		key('a', 'a', 0);
		// A lone line break is committed as it is into a column with auto width.
		grid.getCellEditor().setText("\n");
		grid.closeCellEditor(true);
		flush();
		assertEquals("\n", data.getCell(2, 3).getCellData());
	}

	@Test
	public void aDragFillContinuesNumberAndTextSequencesOverABlank() {
		// Column 1 holds the numbers 1, 2, a blank, 3 and 4 in rows 1 to 5. Column 2 gets the
		// texts A1, A2, A3 and A4, skipping the blank row.
		String[] values = { "1", "2", null, "3", "4" };
		for (int i = 0; i < values.length; i++) {
			ICellModel cell = grid.getModel().getCellModel(1, i + 1);
			cell.setContent(new NumberCellContent(values[i]));
			grid.getModel().setCellModel(1, i + 1, cell);
			if (values[i] != null)
				type(2, i + 1, "A" + values[i]);
		}
		SequenceFillOperation fill = new SequenceFillOperation("fill", grid);
		grid.getActionManager().registerOperation(fill);
		// The fill is registered and also made a default operation, so a plain mouse drag can
		// trigger it.
		grid.getActionManager().addDefaultOperation(fill);
		grid.setCurrentCell(1, 1);
		grid.clearSelection();
		grid.addSelection(new Rectangle(1, 1, 2, 5));
		Rectangle from = grid.getCellRectArea(new Rectangle(1, 1, 2, 5));
		Rectangle to = grid.getCellArea(1, 7);
		// The mouse first moves to the selection's bottom-right corner, then presses, drags with
		// BUTTON1 held and releases. The target point is mid-width and 2 px above the bottom of
		// cell (1, 7), so it lies inside row 7.
		mouse(SWT.MouseMove, from.x + from.width, from.y + from.height, 0, 0);
		mouse(SWT.MouseDown, from.x + from.width, from.y + from.height, 1, 0);
		mouse(SWT.MouseMove, to.x + to.width / 2, to.y + to.height - 2, 0, SWT.BUTTON1);
		mouse(SWT.MouseUp, to.x + to.width / 2, to.y + to.height - 2, 1, SWT.BUTTON1);
		// The fill continues past the blank as 5 and 6, which show with two decimals. The texts
		// continue as A5 and A6.
		assertEquals("5.00", shown(1, 6));
		assertEquals("6.00", shown(1, 7));
		assertEquals("A5", shown(2, 6));
		assertEquals("A6", shown(2, 7));
	}

	private void mouse(int type, int x, int y, int button, int stateMask) {
		Event e = new Event();
		e.x = x;
		e.y = y;
		e.button = button;
		e.stateMask = stateMask;
		grid.notifyListeners(type, e);
		flush();
	}
}
