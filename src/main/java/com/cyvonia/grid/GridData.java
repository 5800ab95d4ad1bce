/*
 * Keeps a grid's column and row lines, a row-major table of lazily created cells and a list of
 * merge areas, and keeps all three consistent through every insert and delete: the cell table is
 * resized with the line lists, merge bounds are shifted or trimmed, and renumber rewrites each
 * stored cell's coordinates. gridToBytes and bytesToGrid carry the whole grid as BIFF records,
 * each cell nested as its own record stream, and base64ToGrid and saveToFile wrap that byte form.
 */
package com.cyvonia.grid;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;
import com.cyvonia.util.StreamException;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The grid document: its cells, column widths and row heights (with visible and auto-size
 * flags), merge areas and the frozen header counts. Column 0 and row 0 are the title column and
 * row. It round-trips through bytes (BIFF records), base64 text and files.
 */
public class GridData {
	/**
	 * The first record of every stream must be this string under VERSION_SIGN, or bytesToGrid
	 * returns null.
	 */
	private static final String VERSION = "GridData 1.0";
	private static final byte VERSION_SIGN = 1;
	private static final byte COL_COUNT_SIGN = 2;
	private static final byte ROW_COUNT_SIGN = 3;
	private static final byte SCROLL_TOP_COL_SIGN = 4;
	private static final byte SCROLL_TOP_ROW_SIGN = 5;
	/**
	 * Grid-level signs; cell records nested under CELL_SIGN use their own sign space, so these
	 * need not avoid GridCell's signs.
	 */
	private static final byte COL_SIGN = 6;
	private static final byte ROW_SIGN = 7;
	private static final byte MERGE_SIGN = 8;
	private static final byte CELL_SIGN = 9;

	static final int DEFAULT_COL_WIDTH = 72;
	/**
	 * Used only for a column inserted at index 0, the title column.
	 */
	static final int DEFAULT_TITLE_COL_WIDTH = 40;
	static final int DEFAULT_ROW_HEIGHT = 20;

	/** Size and flags of one column or row. */
	private static class Line {
		int size;
		boolean visible = true;
		boolean autoSize;

		Line(int size) {
			this.size = size;
		}
	}

	/**
	 * One Line per column and per row; cells holds rows.size() lists of exactly cols.size()
	 * entries each, and every structural method keeps it that way.
	 */
	private final List<Line> cols = new ArrayList<Line>();
	private final List<Line> rows = new ArrayList<Line>();
	/** cells.get(row).get(col); null until a cell is first asked for. */
	private final List<List<GridCell>> cells = new ArrayList<List<GridCell>>();
	private final GridFieldList merges = new GridFieldList();
	/**
	 * Stored and saved as given; nothing here checks them against the counts.
	 */
	private int scrollTopCol;
	private int scrollTopRow;

	public GridData() {
	}

	// ---- sizes ----

	public int getColCount() {
		return cols.size();
	}

	/**
	 * Grows by appending at the end and shrinks by cutting from the end: 5 columns set to 3 calls
	 * deleteCol(3, 2), removing columns 3 and 4 and their cells.
	 */
	public void setColCount(int count) {
		if (count > cols.size()) {
			insertCol(cols.size(), count - cols.size());
		} else if (count < cols.size()) {
			deleteCol(count, cols.size() - count);
		}
	}

	public int getRowCount() {
		return rows.size();
	}

	public void setRowCount(int count) {
		if (count > rows.size()) {
			insertRow(rows.size(), count - rows.size());
		} else if (count < rows.size()) {
			deleteRow(count, rows.size() - count);
		}
	}

	public int getScrollTopCol() {
		return scrollTopCol;
	}

	public void setScrollTopCol(int count) {
		scrollTopCol = count;
	}

	public int getScrollTopRow() {
		return scrollTopRow;
	}

	public void setScrollTopRow(int count) {
		scrollTopRow = count;
	}

	/**
	 * An index out of range throws from the list, as in every per-line accessor below.
	 */
	public int getColWidths(int col) {
		return cols.get(col).size;
	}

	public void setColWidths(int col, int width) {
		cols.get(col).size = width;
	}

	public int getRowHeights(int row) {
		return rows.get(row).size;
	}

	public void setRowHeights(int row, int height) {
		rows.get(row).size = height;
	}

	public boolean getColVisible(int col) {
		return cols.get(col).visible;
	}

	public void setColVisible(int col, boolean visible) {
		cols.get(col).visible = visible;
	}

	public boolean getRowVisible(int row) {
		return rows.get(row).visible;
	}

	public void setRowVisible(int row, boolean visible) {
		rows.get(row).visible = visible;
	}

	public boolean getColAutoSize(int col) {
		return cols.get(col).autoSize;
	}

	public void setColAutoSize(int col, boolean auto) {
		cols.get(col).autoSize = auto;
	}

	public boolean getRowAutoSize(int row) {
		return rows.get(row).autoSize;
	}

	public void setRowAutoSize(int row, boolean auto) {
		rows.get(row).autoSize = auto;
	}

	// ---- structure ----

	/** Inserts count columns before col (col == getColCount() appends). */
	public void insertCol(int col, int count) {
		// col must lie in 0..getColCount(). Each new column goes in at col + i so the block keeps
		// its order, and every row gets a null slot there to keep the table rectangular.
		for (int i = 0; i < count; i++) {
			cols.add(col + i, new Line(col + i == 0 ? DEFAULT_TITLE_COL_WIDTH : DEFAULT_COL_WIDTH));
			for (List<GridCell> line : cells) {
				line.add(col + i, null);
			}
		}
		// Areas wholly at or right of col move; an area straddling col widens. Example: a merge
		// over columns 2..4 with insertCol(3, 2) keeps left 2 and gets right 6.
		for (CellField f : merges) {
			if (f.left >= col) {
				f.left += count;
				f.right += count;
			} else if (f.right >= col) {
				f.right += count;
			}
		}
		// Cells right of the insert now sit at new indexes, so their stored coordinates must be
		// rewritten.
		renumber();
	}

	public void deleteCol(int col, int count) {
		for (int i = 0; i < count; i++) {
			// Removes at the same index count times, since the list closes up after each removal.
			cols.remove(col);
			for (List<GridCell> line : cells) {
				line.remove(col);
			}
		}
		// Walks a copy because dropIfSingle may remove areas from merges inside the loop.
		for (CellField f : new ArrayList<CellField>(merges)) {
			f.left = shrink(f.left, col, count, false);
			f.right = shrink(f.right, col, count, true);
			dropIfSingle(f);
		}
		renumber();
	}

	public void insertRow(int row, int count) {
		for (int i = 0; i < count; i++) {
			// Every new row goes in at the same index, each pushing the previous one down; they
			// are identical blank rows, so the order does not matter.
			rows.add(row, new Line(DEFAULT_ROW_HEIGHT));
			List<GridCell> line = new ArrayList<GridCell>();
			for (int c = 0; c < cols.size(); c++) {
				line.add(null);
			}
			cells.add(row, line);
		}
		for (CellField f : merges) {
			if (f.top >= row) {
				f.top += count;
				f.bottom += count;
			} else if (f.bottom >= row) {
				f.bottom += count;
			}
		}
		renumber();
	}

	public void deleteRow(int row, int count) {
		for (int i = 0; i < count; i++) {
			rows.remove(row);
			// Removing a row from cells takes all of its cells with it; merges and coordinates are
			// then fixed as in deleteCol.
			cells.remove(row);
		}
		for (CellField f : new ArrayList<CellField>(merges)) {
			f.top = shrink(f.top, row, count, false);
			f.bottom = shrink(f.bottom, row, count, true);
			dropIfSingle(f);
		}
		renumber();
	}

	/** Where index x lands once count lines from at are gone; a removed end moves inward. */
	private static int shrink(int x, int at, int count, boolean end) {
		// Example: deleting 3 columns at 3 turns a merge 2..6 into 2..3 (left 2 stays, right 6 >=
		// 6 drops by 3). A merge 3..4 that is wholly removed gets left 3 and right 2, and
		// dropIfSingle then discards it.
		if (x < at) {
			return x;
		}
		if (x >= at + count) {
			return x - count;
		}
		return end ? at - 1 : at;
	}

	private void dropIfSingle(CellField f) {
		// && binds tighter than ||: an area is dropped when it has shrunk to one cell, or when
		// either axis is inverted because its whole span was deleted.
		if (f.right <= f.left && f.bottom <= f.top || f.right < f.left || f.bottom < f.top) {
			merges.remove(f);
		}
	}

	private void renumber() {
		// The list position is what counts: each non-null cell's colNum and rowNum are reset to it
		// after every structural change.
		for (int r = 0; r < cells.size(); r++) {
			List<GridCell> line = cells.get(r);
			for (int c = 0; c < line.size(); c++) {
				if (line.get(c) != null) {
					line.get(c).moveTo(c, r);
				}
			}
		}
	}

	// ---- cells ----

	/** The stored cell (created on first use); changes to it are changes to the grid. */
	public GridCell getCell(int col, int row) {
		// Reading creates the cell with defaults and an owner, so a read leaves a non-null slot;
		// gridToBytes still leaves such a cell out while it keeps its defaults.
		List<GridCell> line = cells.get(row);
		GridCell cell = line.get(col);
		if (cell == null) {
			cell = new GridCell(col, row);
			cell.owner = this;
			line.set(col, cell);
		}
		return cell;
	}

	public GridCell getCellEx(int col, int row) {
		return getCell(col, row);
	}

	public void setCell(int col, int row, GridCell cell) {
		// Overwrites the cell's own coordinates and replaces any cell already in that slot; a null
		// cell throws on moveTo.
		cell.moveTo(col, row);
		cell.owner = this;
		cells.get(row).set(col, cell);
	}

	/** Stores the cell at its own position. */
	public void setCell(GridCell cell) {
		setCell(cell.getColNum(), cell.getRowNum(), cell);
	}

	public Object getObj(int col, int row) {
		// Unlike getCell this never creates a cell and returns null for an empty slot.
		GridCell cell = cells.get(row).get(col);
		return cell == null ? null : cell.getCellObj();
	}

	/** Sets the left edge of the cell: an edge inside a merge area. */
	public void setInsideVertEdge(int col, int row, int style, int color) {
		GridCell cell = getCell(col, row);
		cell.setLEdgeStyle(style);
		cell.setLEdgeColor(color);
	}

	/** Sets the top edge of the cell: an edge inside a merge area. */
	public void setInsideHorzEdge(int col, int row, int style, int color) {
		GridCell cell = getCell(col, row);
		cell.setTEdgeStyle(style);
		cell.setTEdgeColor(color);
	}

	// ---- merges ----

	public GridFieldList merges() {
		// The live list: areas added or changed through it skip the bounds and overlap checks of
		// mergeCells.
		return merges;
	}

	/** The merge area holding the cell, or null when it is not merged. */
	public CellField expandCell(int col, int row) {
		return merges.getMergeRect(col, row);
	}

	/**
	 * Merges the block (inclusive bounds); false when it is a single cell, lies outside the grid
	 * or overlaps another merge area.
	 */
	public boolean mergeCells(int left, int top, int right, int bottom) {
		CellField f = new CellField(left, top, right, bottom);
		// Example in a 3x3 grid: (1,1,2,2) is accepted, (1,1,3,2) fails because right 3 is not
		// below the 3 columns, and (0,0,0,0) fails as a single cell.
		if (left < 0 || top < 0 || right >= cols.size() || bottom >= rows.size() || left > right || top > bottom
				|| (left == right && top == bottom)) {
			return false;
		}
		// Sharing any cell with an existing area rejects the merge, and nothing is added on
		// failure.
		for (CellField m : merges) {
			if (m.intersects(f)) {
				return false;
			}
		}
		merges.add(f);
		return true;
	}

	public boolean cellMerged(int col, int row) {
		return expandCell(col, row) != null;
	}

	/** Both cells lie in the same merge area. */
	public boolean inSameRegion(int col1, int row1, int col2, int row2) {
		// False when the first cell is not merged, even if both positions name the same cell.
		CellField f = expandCell(col1, row1);
		return f != null && f.contains(col2, row2);
	}

	// ---- bytes, base64, files ----

	public static byte[] gridToBytes(GridData grid) {
		BIFFWriter w = new BIFFWriter();
		// The version record must come first, and the counts must precede the line records,
		// because bytesToGrid sizes the lists from the counts before it fills them.
		w.write(VERSION_SIGN, VERSION);
		w.write(COL_COUNT_SIGN, grid.cols.size());
		w.write(ROW_COUNT_SIGN, grid.rows.size());
		w.write(SCROLL_TOP_COL_SIGN, grid.scrollTopCol);
		w.write(SCROLL_TOP_ROW_SIGN, grid.scrollTopRow);
		w.write(COL_SIGN, linesToBytes(grid.cols));
		w.write(ROW_SIGN, linesToBytes(grid.rows));
		MemStream ms = new MemStream();
		// Four ints per area; bytesToGrid reads b.getSize() / 16 areas, so this layout and that
		// divisor must change together.
		for (CellField f : grid.merges) {
			ms.writeInt(f.left);
			ms.writeInt(f.top);
			ms.writeInt(f.right);
			ms.writeInt(f.bottom);
		}
		w.write(MERGE_SIGN, ms.getBytes());
		// cells that still hold the defaults are left out
		for (List<GridCell> line : grid.cells) {
			for (GridCell cell : line) {
				if (cell != null) {
					byte[] bytes = cell.toBytes();
					// A cell equal byte for byte to a fresh default cell at the same place is
					// skipped; cellObj is never written, so it does not prevent the skip.
					if (!Arrays.equals(bytes, new GridCell(cell.getColNum(), cell.getRowNum()).toBytes())) {
						w.write(CELL_SIGN, bytes);
					}
				}
			}
		}
		w.writeEOF();
		return w.getStream().getBytes();
	}

	private static byte[] linesToBytes(List<Line> lines) {
		MemStream ms = new MemStream();
		for (Line l : lines) {
			ms.writeInt(l.size);
			ms.writeBool(l.visible);
			ms.writeBool(l.autoSize);
		}
		return ms.getBytes();
	}

	private static void bytesToLines(Stream s, int size, List<Line> lines) throws StreamException {
		// Reads size / 6 entries, matching the int and two bools linesToBytes writes per line;
		// entries beyond the grid's lines are ignored, and lines with no entry keep their
		// defaults.
		for (int i = 0; i < size / 6 && i < lines.size(); i++) {
			Line l = lines.get(i);
			l.size = s.readInt();
			l.visible = s.readBool();
			l.autoSize = s.readBool();
		}
	}

	/** The grid the bytes hold, or null when they are no grid's bytes. */
	public static GridData bytesToGrid(byte[] bytes) {
		try {
			BIFFReader r = new BIFFReader(new MemStream(bytes));
			r.first();
			// Rejects empty input and a first record that is not the exact version string.
			if (r.getEOF() || r.getBIFF().getSign() != VERSION_SIGN
					|| !VERSION.equals(r.getBIFF().getData().readString(r.getBIFF().getSize()))) {
				return null;
			}
			GridData grid = new GridData();
			while (!r.getEOF()) {
				BIFF b = r.getBIFF();
				Stream s = b.getData();
				switch (b.getSign()) {
				case COL_COUNT_SIGN:
					// setColCount builds the lines and null cell slots that later line and cell
					// records need.
					grid.setColCount(s.readInt());
					break;
				case ROW_COUNT_SIGN:
					grid.setRowCount(s.readInt());
					break;
				case SCROLL_TOP_COL_SIGN:
					grid.scrollTopCol = s.readInt();
					break;
				case SCROLL_TOP_ROW_SIGN:
					grid.scrollTopRow = s.readInt();
					break;
				case COL_SIGN:
					bytesToLines(s, b.getSize(), grid.cols);
					break;
				case ROW_SIGN:
					bytesToLines(s, b.getSize(), grid.rows);
					break;
				case MERGE_SIGN:
					for (int i = 0; i < b.getSize() / 16; i++) {
						// Java evaluates arguments left to right, so the reads map to left, top,
						// right, bottom in order; replaying through mergeCells silently drops
						// areas that are out of bounds or overlap an earlier one.
						grid.mergeCells(s.readInt(), s.readInt(), s.readInt(), s.readInt());
					}
					break;
				case CELL_SIGN:
					GridCell cell = GridCell.fromBytes(s.getBytes());
					// Cells beyond the counts are dropped; setCell gives the parsed cell the owner
					// it lacked.
					if (cell.getColNum() < grid.getColCount() && cell.getRowNum() < grid.getRowCount()) {
						grid.setCell(cell);
					}
					break;
				default:
					// Unknown signs are skipped.
					break;
				}
				r.next();
			}
			return grid;
		} catch (StreamException e) {
			// A malformed stream yields null rather than a partial grid.
			return null;
		}
	}

	/** The grid the base64 text (of {@link #gridToBytes}) holds, or null. */
	public static GridData base64ToGrid(String base64) {
		try {
			// The MIME decoder skips line breaks and other characters outside the base64 alphabet;
			// input it cannot decode gives null.
			return bytesToGrid(Base64.getMimeDecoder().decode(base64));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}


	public void saveToFile(String path) throws StreamException {
		// try-with-resources closes the file even when the write fails; an IOException is rethrown
		// as StreamException with the path in its message.
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			out.write(gridToBytes(this));
		} catch (IOException e) {
			throw new StreamException("无法写入文件" + path, e);
		}
	}

	public String toString() {
		return "GridData{" + cols.size() + "x" + rows.size() + ", merges=" + merges + "}";
	}
}
