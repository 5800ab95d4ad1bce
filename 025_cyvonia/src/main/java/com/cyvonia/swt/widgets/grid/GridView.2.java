package com.cyvonia.swt.widgets.grid;
import com.cyvonia.swt.widgets.grid.models.IGridModel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ScrollBar;

public class GridView extends Canvas {
	protected IGridModel gridModel;
	private int currentBorderWidth = 3;
	private int scrollLeft;
	private int scrollTop;
	private ScrollBar hBar;
	private ScrollBar vBar;

	/**
	 * Points left of the scroll area fall in the fixed columns, which do not scroll, so only
	 * points at or right of it are shifted into table coordinates.
	 */
	private int getXBelongsCol(int x) {
		if (x >= getScrollAreaLeft()) {
			x += scrollLeft;
		}
		return getTableXBelongsCol(x);
	}

	
	/**
	 * Scroll offset that brings the column's left edge to the scroll area's left edge. Columns up
	 * to the fixed count give 0.
	 */
	private int getColScrollLeft(int col) {
		checkCol(col);

		int fixedColCount = getTableFixedColCount();
		if (col <= fixedColCount) {
			return 0;
		}

		return getTableColBegin(col) - getScrollAreaLeft();
	}

	
	private int getRowBegin(int row) {
		checkRow(row);

		int fixedRowCount = getTableFixedRowCount();
		if (row < fixedRowCount) {
			return getTableRowBegin(row);
		}

		return getTableRowBegin(row) - scrollTop;
	}

	
	private int getRowEnd(int row) {
		checkRow(row);

		int fixedRowCount = getTableFixedRowCount();
		if (row < fixedRowCount) {
			return getTableRowEnd(row);
		}
		return getTableRowEnd(row) - scrollTop;
	}

	
	private int getYBelongsRow(int y) {
		if (y >= getScrollAreaTop()) {
			y += scrollTop;
		}
		return getTableYBelongsRow(y);
	}

	
	/**
	 * Scroll offset that brings the row's top edge to the scroll area's top edge. Fixed rows give
	 * 0.
	 */
	private int getRowScrollTop(int row) {
		checkRow(row);

		if (row < getTableFixedRowCount()) {
			return 0;
		}
		return getTableRowBegin(row) - getScrollAreaTop();
	}

	
	/**
	 * Fixed columns and rows stay put and the rest shift by the scroll offset. The result may
	 * start left of or above the scroll area; getCellArea clips it.
	 */
	public Rectangle getCellAreaIgnoreHeader(int col, int row) {
		checkWidget();

		Rectangle cellRect = getTableCellArea(col, row);
		if (col >= getTableFixedColCount()) {
			cellRect.x -= scrollLeft;
		}
		if (row >= getTableFixedRowCount()) {
			cellRect.y -= scrollTop;
		}
		return cellRect;
	}

	public Rectangle getCellArea(int col, int row) {
		checkWidget();
		checkCell(col, row);

		Rectangle cellRect = getCellAreaIgnoreHeader(col, row);
		if (col >= getTableFixedColCount()) {
			int scrollColLeft = getScrollAreaLeft();
			if (cellRect.x < scrollColLeft) {
				// Clips the part hidden under the fixed columns. Example: scroll area left 50,
				// cell x 30 width 40 gives x 50 width 20. A cell fully under the fixed part gets
				// width 0 or less, which redrawCell skips through isEmpty.
				cellRect.width = cellRect.x + cellRect.width - scrollColLeft;
				cellRect.x = scrollColLeft;
			}
		}
		if (row >= getTableFixedRowCount()) {
			int scrollRowTop = getScrollAreaTop();
			if (cellRect.y < scrollRowTop) {
				cellRect.height = cellRect.y + cellRect.height - scrollRowTop;
				cellRect.y = scrollRowTop;
			}
		}
		return cellRect;
	}

	
	public Point getCellIgnoreSpan(int x, int y) {
		checkWidget();

		int col = getXBelongsCol(x);
		int row = getYBelongsRow(y);

		return new Point(col, row);
	}

	
	/**
	 * Inside the table the result is the top-left cell of the merged span that covers the point.
	 * Outside the table the unmapped column and row are returned as they are.
	 */
	public Point getCell(int x, int y) {
		checkWidget();

		Point cell = getCellIgnoreSpan(x, y);
		if (isTableCell(cell.x, cell.y)) {
			Rectangle cellSpanRect = getCellSpanRect(cell.x, cell.y);
			cell.x = cellSpanRect.x;
			cell.y = cellSpanRect.y;
		}
		return cell;
	}

	
	/**
	 * cellRect is in cell units (x, y are column and row, width and height are counts). The result
	 * is in pixels, with edges in the scrolling part clamped to the scroll area start, so a range
	 * scrolled out of view gets zero width or height.
	 */
	public Rectangle getCellRectArea(Rectangle cellRect) {
		checkCellRect(cellRect);

		int left = getColBegin(cellRect.x);
		int top = getRowBegin(cellRect.y);
		int right = getColEnd(cellRect.x + cellRect.width - 1);
		int bottom = getRowEnd(cellRect.y + cellRect.height - 1);

		int scrollLeft = getScrollAreaLeft();
		if (cellRect.x >= getTableFixedColCount() && left < scrollLeft) {
			left = scrollLeft;
		}
		if (cellRect.x + cellRect.width - 1 >= getTableFixedColCount() && right < scrollLeft) {
			right = scrollLeft;
		}

		int scrollTop = getScrollAreaTop();
		if (cellRect.y >= getTableFixedRowCount() && top < scrollTop) {
			top = scrollTop;
		}
		if (cellRect.y + cellRect.height - 1 >= getTableFixedRowCount() && bottom < scrollTop) {
			bottom = scrollTop;
		}
		return new Rectangle(left, top, right - left, bottom - top);
	}

	
	private Rectangle getCellRectTitleRowArea(Rectangle cellRect) {
		// Keeps the height of the header row strip and takes the horizontal extent of the cell
		// range.
		Rectangle titleRowArea = getTitleRowArea();
		Rectangle cellRectArea = getCellRectArea(cellRect);
		titleRowArea.x = cellRectArea.x;
		titleRowArea.width = cellRectArea.width;
		return titleRowArea;
	}

	
	private Rectangle getCellRectTitleColArea(Rectangle cellRect) {
		// Keeps the width of the header column strip and takes the vertical extent of the cell
		// range.
		Rectangle titleColArea = getTitleColArea();
		Rectangle cellRectArea = getCellRectArea(cellRect);
		titleColArea.y = cellRectArea.y;
		titleColArea.height = cellRectArea.height;
		return titleColArea;
	}

	
	public int getScrollLeft() {
		return scrollLeft;
	}

	// With a solid background the visible part is moved and only the uncovered strip is repainted.
	private void setScrollLeft(int scrollLeft) {
		if (scrollLeft != this.scrollLeft) {
			int moveX = scrollLeft - this.scrollLeft;
			this.scrollLeft = scrollLeft;
			hBar.setSelection(scrollLeft);

			Rectangle clientArea = getClientArea();
			Rectangle srollArea = getScrollArea();
			if (isGridBackgroundSolid()) {
				if (moveX > 0) {
					// scroll repaints only the part of the source it leaves uncovered. When the
					// shift is over half the width, the band between the copied strip and that
					// source is neither copied nor uncovered. Example: width 100, moveX 70: pixels
					// 70..100 are copied to 0..30 and 70..100 is uncovered, so 30..70 (2*70-100=40
					// wide) is redrawn below.
					scroll(srollArea.x, clientArea.y, srollArea.x + moveX, clientArea.y, srollArea.width - moveX,
							clientArea.height, true);

					if (2 * moveX - srollArea.width > 0) {
						this.redraw(srollArea.x + srollArea.width - moveX, clientArea.y, 2 * moveX - srollArea.width,
								clientArea.height, false);
					}
					// Paints the invalidated strips now, so that a following scroll copies current
					// pixels rather than stale ones.
					update();
				} else {
					// Mirror of the branch above for a negative moveX: content moves right, and
					// the middle band is redrawn when -moveX exceeds half the width.
					scroll(srollArea.x - moveX, clientArea.y, srollArea.x, clientArea.y, srollArea.width + moveX,
							clientArea.height, true);

					if (-2 * moveX - srollArea.width > 0) {
						redraw(srollArea.x + srollArea.width + moveX, clientArea.y, -2 * moveX - srollArea.width,
								clientArea.height, false);
					}
					update();
				}
			} else {
				redraw(srollArea.x, clientArea.y, srollArea.width, clientArea.height, false);
			}

			setCaretLoaction();
		}
	}

	
	public int getScrollTop() {
		return scrollTop;
	}

	// With a solid background the visible part is moved and only the uncovered strip is repainted.
	private void setScrollTop(int scrollTop) {
		if (scrollTop != this.scrollTop) {
			int moveY = scrollTop - this.scrollTop;
			this.scrollTop = scrollTop;
			vBar.setSelection(scrollTop);

			Rectangle clientArea = getClientArea();
			Rectangle srollArea = getScrollArea();
			if (isGridBackgroundSolid()) {
				if (moveY > 0) {
					// Same scheme as setScrollLeft, vertically: copy the rows that stay visible,
					// then redraw the band that is neither copied nor uncovered.
					scroll(clientArea.x, srollArea.y, clientArea.x, srollArea.y + moveY, clientArea.width,
							srollArea.height - moveY, true);

					if (2 * moveY - srollArea.height > 0) {
						redraw(clientArea.x, srollArea.y + srollArea.height - moveY, clientArea.width,
								2 * moveY - srollArea.height, false);
					}

					update();
				} else {
					scroll(clientArea.x, srollArea.y - moveY, clientArea.x, srollArea.y, clientArea.width,
							srollArea.height + moveY, true);

					if (-2 * moveY - srollArea.height > 0) {
						redraw(clientArea.x, srollArea.y + srollArea.height + moveY, clientArea.width,
								-2 * moveY - srollArea.height, false);
					}

					update();
				}
			} else {
				redraw(clientArea.x, srollArea.y, clientArea.width, srollArea.height, false);
			}

			setCaretLoaction();
		}
	}

	
	private int getLeftMostCol(int scrollX) {
		return getTableXBelongsCol(getScrollAreaLeft() + scrollX);
	}

	
	private int getLeftNextCol(int scrollX) {
		// One pixel left of the scroll area gives the column that is partly or wholly hidden just
		// before the first visible one.
		return getTableXBelongsCol(getScrollAreaLeft() - 1 + scrollX);
	}

	
	private int getRightNextCol(int scrollX) {
		Rectangle scrollArea = getScrollArea();
		return getTableXBelongsCol(scrollArea.x + scrollArea.width + scrollX);
	}

	
	private int getTopMostRow(int scrollY) {
		return getTableYBelongsRow(getScrollAreaTop() + scrollY);
	}

	
	private int getTopNextRow(int scrollY) {
		return getTableYBelongsRow(getScrollAreaTop() - 1 + scrollY);
	}

	
	private int getBottomNextRow(int scrollY) {
		Rectangle scrollArea = getScrollArea();
		return getTableYBelongsRow(scrollArea.y + scrollArea.height + scrollY);
	}

	
	private boolean canScrollLeft() {
		return scrollLeft > 0;
	}

	
	private boolean canScrollRight() {
		return getRightNextCol(scrollLeft) < getTableColCount();
	}

	
	private boolean canScrollUp() {
		return scrollTop > 0;
	}

	
	private boolean canScrollDown() {
		return getBottomNextRow(scrollTop) < getTableRowCount();
	}

	
	private void scrollLeftCol() {
		if (canScrollLeft()) {
			int leftNextCol = getLeftNextCol(scrollLeft);
			setScrollLeft(getColScrollLeft(leftNextCol));
		}
	}

	
	private void scrollRightCol() {
		if (canScrollRight()) {
			int leftMostCol = getLeftMostCol(scrollLeft);
			int scrollColBegin = getRightCol(leftMostCol);
			// isDataCol excludes column 0 and indexes past the end, so the scroll stays within
			// data columns.
			if (isDataCol(scrollColBegin)) {
				setScrollLeft(getColScrollLeft(scrollColBegin));
			}
		}
	}
	
	private void scrollUpRow() {
		if (canScrollUp()) {
			int topNextRow = getTopNextRow(scrollTop);
			setScrollTop(getRowScrollTop(topNextRow));
		}
	}
	
	private void scrollDownRow() {
		if (canScrollDown()) {
			int topMostRow = getTopMostRow(scrollTop);
			int scrollToRow = getDownRow(topMostRow);
			if (isDataRow(scrollToRow)) {
				setScrollTop(getRowScrollTop(scrollToRow));
			}
		}
	}
	
	private void scrollLeftPage() {
		if (canScrollLeft()) {
			Rectangle scrollArea = getScrollArea();
			int scrollToCol = getLeftMostCol(scrollLeft);
			int toScrollLeft = scrollLeft - scrollArea.width;// 准备滚动到的位置scrollLeft
			if (toScrollLeft <= 0) {
				setScrollLeft(0);
				return;
			}
			int toScrollCol = getRightCol(getLeftNextCol(toScrollLeft));
			// If the page step lands on the column already at the left edge, step one more column
			// so that a page move always changes the view.
			if (toScrollCol == scrollToCol) {
				toScrollCol = getLeftCol(toScrollCol);
			}

			setScrollLeft(getColScrollLeft(toScrollCol));
		}
	}

	
	private void scrollRightPage() {
		if (canScrollRight()) {
			Rectangle scrollArea = getScrollArea();
			int scrollToCol = getLeftMostCol(scrollLeft);
			int toScrollLeft = scrollLeft + scrollArea.width;// 准备滚动到的位置scrollLeft

			int lastScrollCol = scrollArea.x + scrollArea.width;
			int maxScrollLeft = getTableWidth() - lastScrollCol;
			// Past the largest offset, scroll to the column boundary that ends the table at the
			// right edge of the scroll area, not beyond it.
			if (toScrollLeft > maxScrollLeft) {
				toScrollLeft = getColScrollLeft(getRightCol(getLeftNextCol(maxScrollLeft)));
			} else {
				int scrollLeftCol = getLeftMostCol(toScrollLeft);
				if (scrollLeftCol == scrollToCol) {
					scrollLeftCol = getRightCol(scrollLeftCol);
				}
				toScrollLeft = getColScrollLeft(scrollLeftCol);
			}
			setScrollLeft(toScrollLeft);
		}
	}

	
	private void scrollUpPage() {
		if (canScrollUp()) {
			Rectangle scrollArea = getScrollArea();
			int scrollToRow = getTopMostRow(scrollTop);
			int toScrollTop = scrollTop - scrollArea.height;// 准备滚动到的位置scrollTop
			if (toScrollTop <= 0) {
				setScrollTop(0);
				return;
			} else {
				int toScrollRow = getDownRow(getTopNextRow(toScrollTop));
				if (toScrollRow == scrollToRow) {
					toScrollRow = getUpRow(toScrollRow);
				}
				setScrollTop(getRowScrollTop(toScrollRow));
			}
		}
	}
	
	private void scrollDownPage() {
		if (canScrollDown()) {
			Rectangle scrollArea = getScrollArea();
			int topMostRow = getTopMostRow(scrollTop);
			int toScrollTop = scrollTop + scrollArea.height;

			int lastScrollRow = scrollArea.y + scrollArea.height;
			int maxScrollTop = getTableHeight() - lastScrollRow;
			// Past the largest offset, scroll to the row boundary that ends the table at the
			// bottom of the scroll area.
			if (toScrollTop > maxScrollTop) {
				toScrollTop = getRowScrollTop(getDownRow(getTopNextRow(maxScrollTop)));
			} else {
				int toScrollRow =  getTopMostRow(toScrollTop);
				// Forces at least one row of progress when the page height is smaller than the top
				// row.
				if (toScrollRow == topMostRow) {
					toScrollRow = getDownRow(toScrollRow);
				}
				toScrollTop = getRowScrollTop(toScrollRow);
			}
			setScrollTop(toScrollTop);
		}
	}
	
	

	
	private void scrollColToVisible(int col) {
		checkCol(col);

		if (col >= getTableFixedColCount()) {
			Rectangle scrollArea = getScrollArea();
			int colBegin = getColBegin(col);
			int colEnd = getColEnd(col);
			int oldScrollLeft = scrollLeft;
			if (colBegin < scrollArea.x) {
				setScrollLeft(getColScrollLeft(col));
			} else if (colEnd > scrollArea.x + scrollArea.width) {
				// Advances one column at a time until the column's right edge fits or the table
				// cannot scroll further. A column wider than the scroll area therefore stops once
				// it reaches the left edge.
				while (canScrollRight()) {
					int rightNextCol = getRightNextCol(scrollLeft);
					if (rightNextCol <= col) {
						scrollRightCol();
					} else {
						break;
					}
				}
			}
		}
	}

	
	private void scrollRowToVisible(int row) {
		checkRow(row);

		if (row >= getTableFixedRowCount()) {
			Rectangle scrollArea = getScrollArea();
			int rowBegin = getRowBegin(row);
			int rowEnd = getRowEnd(row);
			int oldScrollTop = scrollTop;
			if (rowBegin < scrollArea.y) {
				setScrollTop(getRowScrollTop(row));
			} else if (rowEnd > scrollArea.y + scrollArea.height) {
				// Advances one row at a time until the row fits or no further scroll is possible.
				while (canScrollDown()) {
					int bottomNextRow = getBottomNextRow(scrollTop);
					if (bottomNextRow <= row) {
						scrollDownRow();
					} else {
						break;
					}
				}
			}
		}
	}

	
	private void scrollCellToVisible(int col, int row) {
		checkCell(col, row);
		scrollColToVisible(col);
		scrollRowToVisible(row);
	}

	private boolean isTableCol(int col) {
		return col >= 0 && col < getTableColCount();
	}

	/**
	 * Index 0 is a table column but not a data column.
	 */
	private boolean isDataCol(int col) {
		return col > 0 && col < getTableColCount();
	}

	private boolean isTableRow(int row) {
		return row >= 0 && row < getTableRowCount();
	}

	private boolean isDataRow(int row) {
		return row > 0 && row < getTableRowCount();
	}

	private boolean isTableCell(int col, int row) {
		return isTableCol(col) && isTableRow(row);
	}

	private boolean isDataCell(int col, int row) {
		return isDataCol(col) && isDataRow(row);
	}

	private void checkModel() {
		if (gridModel == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT, null, " 表格模型为null！");
		}
	}

	private void checkCol(int col) {
		if (!isTableCol(col)) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT, null,
					" 不存在序号为" + col + "的列，列序号应该在0到" + (getTableColCount() - 1) + "之间");
		}
	}

	private void checkRow(int row) {
		if (!isTableRow(row)) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT, null,
					" 不存在序号为" + row + "的行，行序号应该在0到" + (getTableRowCount() - 1) + "之间");
		}
	}

	private void checkCell(int col, int row) {
		try {
			checkCol(col);
			checkRow(row);
		} catch (IllegalArgumentException e) {
			// SWT.error with ERROR_INVALID_ARGUMENT throws IllegalArgumentException. It is caught
			// here to report the whole cell instead of the single axis.
			SWT.error(SWT.ERROR_INVALID_ARGUMENT, null, " 表格中不存在指定单元格(" + col + "," + row + ")！");
		}
	}

	private boolean isCellRectValid(Rectangle cellRect) {
		if (cellRect == null || cellRect.isEmpty()) {
			return false;
		}

		return isTableCol(cellRect.x) && isTableCol(cellRect.x + cellRect.width - 1) && isTableRow(cellRect.y)
				&& isTableRow(cellRect.y + cellRect.height - 1);
	}

	private void checkCellRect(Rectangle cellRect) {
		if (cellRect == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		} else if (cellRect.isEmpty()) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT, null, " 单元格矩形为空");
		} else {
			try {
				checkCol(cellRect.x);
				checkCol(cellRect.x + cellRect.width - 1);
				checkRow(cellRect.y);
				checkRow(cellRect.y + cellRect.height - 1);
			} catch (IllegalArgumentException e) {
				SWT.error(SWT.ERROR_INVALID_ARGUMENT, null,
						" 单元格矩形(" + cellRect.x + "," + cellRect.y + "," + cellRect.width + "," + cellRect.height + ")越界！");
			}
		}
	}

	
	private void redrawCell(int col, int row) {
		if (isTableCell(col, row)) {
			Rectangle cellSpanRect = getCellSpanRect(col, row);
			Rectangle cellArea = getCellArea(cellSpanRect.x, cellSpanRect.y);
			if (!cellArea.isEmpty()) {
				this.redraw(cellArea.x, cellArea.y, cellArea.width, cellArea.height, false);
			}
		}
	}

	private void redrawArea(Rectangle areaRect, boolean isMergeCellRect) {
		if (areaRect != null) {
			Rectangle redrawArea;
			if (isMergeCellRect) {
				redrawArea = getExpandAreaWithSelectionBorder(areaRect);
			} else {
				redrawArea = getExpandAreaWithCellBorder(areaRect);
			}
			this.redraw(redrawArea.x, redrawArea.y, redrawArea.width, redrawArea.height, false);
		}
	}

	
	private void redrawCellRect(Rectangle cellRect) {
		Rectangle cellRectArea = getCellRectArea(cellRect);
		Rectangle redrawArea = getExpandAreaWithCellBorder(cellRectArea);
		this.redraw(redrawArea.x, redrawArea.y, redrawArea.width, redrawArea.height, false);
	}

	
	private int getBackValue() {
		// 1 for odd border widths, 0 for even ones.
		return currentBorderWidth % 2;
	}

	
	private void expandAreaWithSelectionBorder(Rectangle selectionRect) {
		// Centres the border on the edge and rounds odd widths outward. Example: width 3 moves x
		// and y back by 2 and grows width and height by 3.
		selectionRect.x -= ((currentBorderWidth + 1) / 2);
		selectionRect.y -= ((currentBorderWidth + 1) / 2);
		selectionRect.width += currentBorderWidth;
		selectionRect.height += currentBorderWidth;
	}

	
	private Rectangle getExpandAreaWithSelectionBorder(Rectangle areaRect) {
		Rectangle expandAreaRect = new Rectangle(areaRect.x, areaRect.y, areaRect.width, areaRect.height);
		expandAreaWithSelectionBorder(expandAreaRect);
		return expandAreaRect;
	}

	private void expandAreaWithCellBorder(Rectangle cellRect) {
		// Grows by 3 but moves back by 2, so the area extends 2 pixels up and left and 1 pixel
		// right and down.
		cellRect.x -= 2;
		cellRect.y -= 2;
		cellRect.width += 3;
		cellRect.height += 3;
	}

	
	private Rectangle getExpandAreaWithCellBorder(Rectangle areaRect) {
		Rectangle expandAreaRect = new Rectangle(areaRect.x, areaRect.y, areaRect.width, areaRect.height);
		expandAreaWithCellBorder(expandAreaRect);
		return expandAreaRect;
	}
}
