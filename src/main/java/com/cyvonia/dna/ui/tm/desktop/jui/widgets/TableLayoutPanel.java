/*
 * Draws a table layout's grid as dotted lines and lets the user select a range of cells or drag
 * grid lines. Every paint and every mouse press first calls compute, which sets the layout's table
 * rectangle from the client area and recomputes the row and column sizes. lines then turns those
 * sizes into line positions, which the mouse handlers hit-test. A press starts a line drag (only
 * when editable, rows tried before columns) or anchors a selection. A move updates the red drag
 * line or the selection. A release writes the new size into the layout, lays out again and fires
 * the resize event, or fires the selection event.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.TableLayoutExt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 设计器中的表格面板：由{@link TableLayoutExt}布局（服务端的layout "lt":4），
 * 用户在面板上拖动选择单元格区域；可编辑时拖动表格线改变行高和列宽。
 * The sizes and kinds of the rows and columns are those the table layout counts, over the area
 * it lays out.
 */
public class TableLayoutPanel extends Composite {

	/** Distance in pixels within which the mouse grabs a grid line. */
	private static final int LINE_GRAB = 3;

	/**
	 * Listeners are called on copies of these lists, so a listener may add listeners while it is
	 * being called. Duplicates are allowed, and a listener added twice is called twice.
	 */
	private final List<TPSelectionListener> selectionListeners = new ArrayList<TPSelectionListener>();
	private final List<RowResizeListener> rowResizeListeners = new ArrayList<RowResizeListener>();
	private final List<ColumnResizeListener> columnResizeListeners = new ArrayList<ColumnResizeListener>();

	/** The selected cells: x column, y row, width columns, height rows; null when none. */
	private Rectangle selection;
	private boolean editable;

	/** The cell where a selecting drag started, null when not selecting. */
	private Point anchor;
	/** The row or column whose far grid line is dragged, -1 when none. */
	private int dragRow = -1, dragColumn = -1;
	/**
	 * dragStart is the mouse position where a line drag began, and dragPos is the current
	 * position, drawn in red; both are measured along the dragged axis.
	 */
	private int dragStart, dragPos;

	public TableLayoutPanel(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				paint(e.gc);
			}
		});
		Listener mouse = new Listener() {
			public void handleEvent(Event e) {
				switch (e.type) {
				case SWT.MouseDown:
					mouseDown(e);
					break;
				case SWT.MouseMove:
					mouseMove(e);
					break;
				case SWT.MouseUp:
					mouseUp(e);
					break;
				}
			}
		};
		addListener(SWT.MouseDown, mouse);
		addListener(SWT.MouseMove, mouse);
		addListener(SWT.MouseUp, mouse);
	}

	public void addSelectionListenter(TPSelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void addRowResizeListener(RowResizeListener listener) {
		rowResizeListeners.add(listener);
	}

	public void addColumnResizeListener(ColumnResizeListener listener) {
		columnResizeListeners.add(listener);
	}

	/**
	 * Selects the cells of the rectangle (x column, y row, width columns, height rows); null clears
	 * the selection. No event is fired.
	 */
	public void setSelection(Rectangle selection) {
		// The rectangle is stored as given, with no copy and no clamping; paint clamps its edges
		// to the table.
		this.selection = selection;
		redraw();
	}

	public Rectangle getSelection() {
		return selection;
	}

	/**
	 * Whether the grid lines can be dragged.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		if (!editable) {
			// Clears any resize cursor that mouseMove had set.
			setCursor(null);
		}
	}

	public int getRowCount() {
		TableLayoutExt t = getTableLayout();
		// Without a table layout, every count and size is 0 and the type arrays are empty.
		return t == null ? 0 : t.getRowCount();
	}

	public int getColumnCount() {
		TableLayoutExt t = getTableLayout();
		return t == null ? 0 : t.getColumnCount();
	}

	/**
	 * The kind of each row: TableLayoutExt.PERCENT, DEFAULT or INTEGER.
	 */
	public int[] getRowType() {
		TableLayoutExt t = getTableLayout();
		return t == null ? new int[0] : t.getRowType();
	}

	public int[] getColumnType() {
		TableLayoutExt t = getTableLayout();
		return t == null ? new int[0] : t.getColumuType();
	}

	public int getRowHeight(int row) {
		TableLayoutExt t = getTableLayout();
		return t == null ? 0 : t.getRowHeight(row);
	}

	public int getColumnWidth(int column) {
		TableLayoutExt t = getTableLayout();
		return t == null ? 0 : t.getColumnWidth(column);
	}

	/**
	 * The height of all rows as last laid out.
	 */
	public int getTotalHeight() {
		int total = 0;
		for (int i = 0; i < getRowCount(); i++) {
			total += getRowHeight(i);
		}
		return total;
	}

	public int getTotalWidth() {
		int total = 0;
		for (int i = 0; i < getColumnCount(); i++) {
			total += getColumnWidth(i);
		}
		return total;
	}

	private TableLayoutExt getTableLayout() {
		return getLayout() instanceof TableLayoutExt ? (TableLayoutExt) getLayout() : null;
	}

	/**
	 * Lets the table layout compute the real sizes over the table's area, without moving the
	 * children, and returns it; null when the panel has no table layout. The area is the one the
	 * layout lays out: at the client area's origin, its width and height a share of the client
	 * area's (percent) or pixels.
	 */
	private TableLayoutExt compute() {
		TableLayoutExt t = getTableLayout();
		if (t != null) {
			// Setting tableRect before reCompute makes the sizes match the area from which paint
			// and the mouse code measure line positions.
			Rectangle area = getClientArea();
			t.tableRect = new Rectangle(area.x, area.y, extent(t.getWidthType(), t.getWidth(), area.width),
					extent(t.getHeightType(), t.getHeight(), area.height));
			t.reCompute();
		}
		return t;
	}

	private static int extent(int type, float value, int client) {
		// Example: PERCENT with a value of 0.5 over a client width of 400 gives 200; any other
		// kind takes the value as pixels, so 120.0 gives 120.
		return type == TableLayoutExt.PERCENT ? (int) (client * value) : (int) value;
	}

	/**
	 * The positions of the grid lines along one axis: the start, then the far line of each row
	 * (or column).
	 */
	private int[] lines(boolean rows) {
		TableLayoutExt t = getTableLayout();
		int count = rows ? getRowCount() : getColumnCount();
		// There are count + 1 entries: the start line and one far line per row. Example: a start
		// of 0 and rows of 20 and 30 give 0, 20, 50.
		int[] lines = new int[count + 1];
		// Without a layout the count is 0, so the array is just the single start entry 0.
		lines[0] = t == null ? 0 : (rows ? t.tableRect.y : t.tableRect.x);
		for (int i = 0; i < count; i++) {
			lines[i + 1] = lines[i] + (rows ? getRowHeight(i) : getColumnWidth(i));
		}
		return lines;
	}

	/** The row or column whose far line is within reach of the position, or -1. */
	private static int lineAt(int[] lines, int pos) {
		for (int i = lines.length - 1; i > 0; i--) {
			if (Math.abs(lines[i] - pos) <= LINE_GRAB) {
				return i - 1;
			}
		}
		return -1;
	}

	/** The row or column that holds the position, clamped to the table. */
	private static int cellAt(int[] lines, int pos) {
		int i = 0;
		while (i < lines.length - 2 && pos >= lines[i + 1]) {
			i++;
		}
		return i;
	}

	private void paint(GC gc) {
		// Recomputes first so that the lines match the current client area; with no table layout,
		// nothing is drawn.
		if (compute() == null) {
			return;
		}
		int[] rows = lines(true), cols = lines(false);
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.setLineStyle(SWT.LINE_DOT);
		// Every line, the outer frame included, spans the whole table.
		for (int y : rows) {
			gc.drawLine(cols[0], y, cols[cols.length - 1], y);
		}
		for (int x : cols) {
			gc.drawLine(x, rows[0], x, rows[rows.length - 1]);
		}
		gc.setLineStyle(SWT.LINE_SOLID);
		if (selection != null && rows.length > 1 && cols.length > 1) {
			int x1 = cols[Math.min(selection.x, cols.length - 1)];
			int y1 = rows[Math.min(selection.y, rows.length - 1)];
			int x2 = cols[Math.min(selection.x + selection.width, cols.length - 1)];
			int y2 = rows[Math.min(selection.y + selection.height, rows.length - 1)];
			gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
			// A translucent fill is drawn first, then an opaque outline.
			gc.setAlpha(64);
			gc.fillRectangle(x1, y1, x2 - x1, y2 - y1);
			gc.setAlpha(255);
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
			// drawRectangle covers width + 1 pixels, so subtracting 1 keeps the outline inside the
			// filled area.
			gc.drawRectangle(x1, y1, x2 - x1 - 1, y2 - y1 - 1);
		}
		gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
		// Only one of dragRow and dragColumn is ever set, and the red line shows where the dragged
		// line would land.
		if (dragRow >= 0) {
			gc.drawLine(cols[0], dragPos, cols[cols.length - 1], dragPos);
		} else if (dragColumn >= 0) {
			gc.drawLine(dragPos, rows[0], dragPos, rows[rows.length - 1]);
		}
	}

	private void mouseDown(Event e) {
		// Reacts only to the left button, and only when there is a layout with at least one row
		// and one column.
		if (e.button != 1 || compute() == null || getRowCount() == 0 || getColumnCount() == 0) {
			return;
		}
		int[] rows = lines(true), cols = lines(false);
		// The assignments inside the conditions set dragRow and then dragColumn; a failed test
		// leaves -1 in them, so at most one drag is active. Row lines are tried first, so at a
		// crossing the row line is dragged.
		if (editable && (dragRow = lineAt(rows, e.y)) >= 0) {
			dragStart = dragPos = e.y;
		} else if (editable && (dragColumn = lineAt(cols, e.x)) >= 0) {
			dragStart = dragPos = e.x;
		} else {
			// Otherwise the press anchors a one-cell selection at the cell under the mouse,
			// clamped to the table.
			anchor = new Point(cellAt(cols, e.x), cellAt(rows, e.y));
			setSelection(new Rectangle(anchor.x, anchor.y, 1, 1));
		}
	}

	private void mouseMove(Event e) {
		if (dragRow >= 0 || dragColumn >= 0) {
			// A line drag only moves the red line; the layout does not change until the button is
			// released.
			dragPos = dragRow >= 0 ? e.y : e.x;
			redraw();
		} else if (anchor != null) {
			int[] rows = lines(true), cols = lines(false);
			int col = cellAt(cols, e.x), row = cellAt(rows, e.y);
			// The selection spans the anchor and the current cell in either direction. Example:
			// anchor (3,1) with the mouse in column 1, row 2 gives x 1, y 1, width 3, height 2.
			setSelection(new Rectangle(Math.min(col, anchor.x), Math.min(row, anchor.y),
					Math.abs(col - anchor.x) + 1, Math.abs(row - anchor.y) + 1));
		} else if (editable && getTableLayout() != null) {
			// With no drag or selection in progress, the cursor shows which line a press would
			// grab, checking rows first.
			int cursor = lineAt(lines(true), e.y) >= 0 ? SWT.CURSOR_SIZENS
					: lineAt(lines(false), e.x) >= 0 ? SWT.CURSOR_SIZEWE : -1;
			setCursor(cursor < 0 ? null : getDisplay().getSystemCursor(cursor));
		}
	}

	private void mouseUp(Event e) {
		if (dragRow >= 0) {
			int row = dragRow;
			// The drag state is cleared before the layout changes and the listeners run, so a
			// repaint or a listener sees no drag in progress.
			dragRow = -1;
			// The new pixel size is the row's laid-out height plus the distance the mouse moved,
			// and size keeps the row's kind. Example: a 40 px row dragged 10 px down becomes 50
			// px, or 0.25 if it is a percent row in a 200 px total.
			getTableLayout().setRowHeight(row, size(getRowType()[row], getRowHeight(row) + e.y - dragStart, getTotalHeight()));
			// layout places the children at the new size, and redraw removes the red line.
			layout();
			redraw();
			for (RowResizeListener l : new ArrayList<RowResizeListener>(rowResizeListeners)) {
				l.rowResize(new RowResizeEvent(this));
			}
		} else if (dragColumn >= 0) {
			int column = dragColumn;
			dragColumn = -1;
			// Works the same way as the row case, using x positions, the column's laid-out width
			// and the total width.
			getTableLayout().setColumnWidth(column, size(getColumnType()[column], getColumnWidth(column) + e.x - dragStart, getTotalWidth()));
			layout();
			redraw();
			for (ColumnResizeListener l : new ArrayList<ColumnResizeListener>(columnResizeListeners)) {
				l.columnResize(new ColumnResizeEvent(this));
			}
		} else if (anchor != null) {
			anchor = null;
			// The selection event fires only on release, never while the drag is in progress.
			for (TPSelectionListener l : new ArrayList<TPSelectionListener>(selectionListeners)) {
				l.selectionHandle(new TPSelectionEvent(this));
			}
		}
	}

	/**
	 * The specification for a new real size, keeping the kind: a percent row stays a share of the
	 * total (at most 1), any other becomes pixels (above 1, which would read as 100%).
	 */
	private static float size(int type, int pixels, int total) {
		// A percent share is clamped to the range 0.01 to 1. Example: 300 px of a 200 px total
		// gives 1, and 1 px gives 0.01 instead of 0.005. With a total of 0, a percent row also
		// falls through to pixels.
		if (type == TableLayoutExt.PERCENT && total > 0) {
			return Math.max(0.01f, Math.min(1f, pixels / (float) total));
		}
		// Pixel sizes are at least 2. Example: a drag down to -5 px gives 2.
		return Math.max(2, pixels);
	}
}
