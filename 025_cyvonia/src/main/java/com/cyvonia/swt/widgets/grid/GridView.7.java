package com.cyvonia.swt.widgets.grid;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.util.FontManager;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.operations.drag.ActionManager;
import com.cyvonia.swt.widgets.grid.syntax.IFormulaSupportListener;
import com.cyvonia.swt.widgets.grid.util.CursorManager;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.ToolBar;

public class GridView extends Canvas {
	private ColorManager colorMgr;
	private CursorManager cursorMgr;
	private FontManager fontMgr;
	private Clipboard clipboard;
	protected IGridModel gridModel;
	private int gridState;
	private SelectionList selectionList;
	/**
	 * -1 means no current cell has been set yet.
	 */
	private int currentCol = -1;
	private int currentRow = -1;

	/**
	 * The grid's client area's top-left corner's position in grid table.
	 */
	private int scrollLeft;
	/**
	 * This is a scroll position, not a row index. getTopMostRow maps it to a row, and
	 * getRowScrollTop maps a row back to it.
	 */
	private int scrollTop;
	private ScrollBar hBar;
	private ScrollBar vBar;
	/**
	 * Holds IFormulaSupportListener instances, called in list order.
	 */
	private ArrayList formulaSupportListenerList;
	private int scrollLines = 3;

	private void navigationKeyDown(Event event) {
		boolean isCtrlPressed = (event.stateMask & SWT.CTRL) != 0;
		boolean isShiftPressed = (event.stateMask & SWT.SHIFT) != 0;
		boolean isAltPressed = (event.stateMask & SWT.ALT) != 0;
		if (!isAltPressed) {
			int selectionMode = getSelectionMode();
			switch (selectionMode) {
			// Modes 0 and 1 move by cell. Mode 1 always moves a single cell, even with Shift. Mode
			// 2 moves by row. Alt combinations are ignored here.
			case 0:
			case 1:
				// 如果没有选择区域，选择视图中第一个符合要求的单元格
				if (selectionList.getCount() == 0) {
					selectFirstCell();
				}
				// 如果是单元格选择模式，或者没有按住SHIFT键，则选择单个单元格
				else if (selectionMode == 1 || !isShiftPressed) {
					keyCellSelect(event);
				}
				// 按住SHIFT键，在单元格模式，则选择区域
				else {
					// 按住SHIFT键和Ctrl键
					if (isCtrlPressed) {
						keyCellSelectWithCtrlShift(event);
					}
					// 按住SHIFT键，不按Ctrl键
					else {
						keyCellSelectWithShift(event);
					}
				}
				break;
			case 2:

				keyRowSelect(event);
				break;
			default:
				break;
			}

		}
	}

	private void keyCellSelect(Event event) {
		boolean isCtrlPressed = (event.stateMask & SWT.CTRL) != 0;
		Point anchor = null;

		if (isCtrlPressed == false) {
			switch (event.keyCode) {
			case SWT.ARROW_UP:
				anchor = getUpCell(currentCol, currentRow, null, false, false);
				break;

			case SWT.ARROW_DOWN:
				anchor = getDownCell(currentCol, currentRow, null, false, false);
				break;

			case SWT.ARROW_LEFT:
				anchor = getLeftCell(currentCol, currentRow, null, false, false);
				break;

			case SWT.ARROW_RIGHT:
				anchor = getRightCell(currentCol, currentRow, null, false, false);
				break;
			case SWT.HOME:
				anchor = getHomeCell(currentRow, true);
				break;
			case SWT.END:
				anchor = getEndCell(currentRow);
				break;
			default:
				break;
			}
		} else {
			switch (event.keyCode) {
			case SWT.ARROW_UP:
				anchor = getTopCell(currentCol, false);
				break;

			case SWT.ARROW_DOWN:
				anchor = getBottomCell(currentCol);
				break;

			case SWT.ARROW_LEFT:
				anchor = getHomeCell(currentRow, false);
				break;

			case SWT.ARROW_RIGHT:
				anchor = getEndCell(currentRow);
				break;
			case SWT.HOME:
				anchor = getFirstCell(null, true);
				break;
			case SWT.END:
				anchor = getLastCell(null);
				break;
			default:
				break;
			}
		}

		// 将当前单元格移动到某个可见的单元格
		if (anchor != null) {
			selectCell(anchor.x, anchor.y);
		}
	}

	private void keyCellSelectWithShift(Event event) {
		Rectangle currentSelection = selectionList.getCurrentSelection();
		Rectangle newSelection = null;
		int col = 0;
		int row = 0;

		switch (event.keyCode) {
		case SWT.ARROW_UP:
			Rectangle newRect = shrinkCellRect(currentSelection, SWT.UP);
			// The current cell is the anchor. If it is on the top edge, Up pulls the bottom edge
			// in. Otherwise Up adds the row above the top edge. A shrink that would leave zero
			// height falls through to extending instead.
			if (currentRow == currentSelection.y && newRect.height != 0) {
				scrollRowToVisible(newRect.y + newRect.height - 1);
				setCurrentSelection(newRect, false);
			} else {
				row = getUpRow(currentSelection.y);
				if (isDataRow(row)) {
					// Keep the bottom edge and move the top to row. With rows 3–6 (y 3, height 4)
					// and row 2, the result is y 2, height 5, covering rows 2–6.
					newSelection = new Rectangle(currentSelection.x, row, currentSelection.width, currentSelection.y + currentSelection.height
							- row);
					// The rectangle is adjusted before scrolling, so scrolling uses the adjusted
					// edge.
					expandCellRect(newSelection);
					scrollRowToVisible(newSelection.y);
					setCurrentSelection(newSelection, false);
				}
			}
			break;

		case SWT.ARROW_DOWN:
			newRect = shrinkCellRect(currentSelection, SWT.DOWN);
			if (currentRow == currentSelection.y + currentSelection.height - 1 && newRect.height != 0) {
				scrollRowToVisible(newRect.y);
				setCurrentSelection(newRect, false);
			}
			// 增加高度
			else {
				row = getDownRow(currentSelection.y + currentSelection.height - 1);
				if (isDataRow(row)) {
					newSelection = new Rectangle(currentSelection.x, currentSelection.y, currentSelection.width, row - currentSelection.y + 1);
					expandCellRect(newSelection);
					scrollRowToVisible(newSelection.y + newSelection.height - 1);
					setCurrentSelection(newSelection, false);
				}
			}
			break;

		case SWT.ARROW_LEFT:
			newRect = shrinkCellRect(currentSelection, SWT.LEFT);
			if (currentCol == currentSelection.x && newRect.width != 0) {
				scrollColToVisible(newRect.x + newRect.width - 1);
				setCurrentSelection(newRect, false);
			} else {
				col = getLeftCol(currentSelection.x);
				if (isDataCol(col)) {
					newSelection = new Rectangle(col, currentSelection.y, currentSelection.x + currentSelection.width - col, currentSelection.height);
					expandCellRect(newSelection);
					scrollColToVisible(newSelection.x);
					setCurrentSelection(newSelection, true);
				}
			}
			break;

		case SWT.ARROW_RIGHT:
			newRect = shrinkCellRect(currentSelection, SWT.RIGHT);
			if (currentCol == currentSelection.x + currentSelection.width - 1 && newRect.width != 0) {
				scrollColToVisible(newRect.x);
				setCurrentSelection(newRect, false);
			}
			// 增加宽度
			else {
				col = getRightCol(currentSelection.x + currentSelection.width - 1);
				if (isDataCol(col)) {
					newSelection = new Rectangle(currentSelection.x, currentSelection.y, col - currentSelection.x + 1, currentSelection.height);
					expandCellRect(newSelection);
					scrollColToVisible(newSelection.x + newSelection.width - 1);
					setCurrentSelection(newSelection, false);
				}
			}
			break;

		case SWT.HOME:
			col = getFirstCol(true);
			newSelection = new Rectangle(col, currentSelection.y, currentSelection.x + currentSelection.width - col, currentSelection.height);
			scrollColToVisible(col);
			setCurrentSelection(newSelection, true);
			break;

		case SWT.END:
			col = getLastCol();
			newSelection = new Rectangle(currentSelection.x, currentSelection.y, col - currentSelection.x + 1, currentSelection.height);
			scrollColToVisible(col);
			setCurrentSelection(newSelection, true);
			break;
		default:
			break;
		}
		// State 1 marks a Shift selection in progress. onKeyUp resets it on Shift release and
		// sends notification 3 with the final rectangle.
		setGridState(1);
	}

	private void keyCellSelectWithCtrlShift(Event event) {
		// 扩展当前选择区域
		Rectangle currentSelection = selectionList.getCurrentSelection();
		Rectangle newSelection = null;
		int col = 0;
		int row = 0;

		switch (event.keyCode) {
		case SWT.ARROW_UP:
			row = getFirstRow(false);
			newSelection = new Rectangle(currentSelection.x, row, currentSelection.width, currentSelection.y + currentSelection.height - row);
			scrollRowToVisible(row);
			break;

		case SWT.ARROW_DOWN:
			row = getLastRow();
			newSelection = new Rectangle(currentSelection.x, currentSelection.y, currentSelection.width, row - currentSelection.y + 1);
			scrollRowToVisible(row);
			break;

		case SWT.ARROW_LEFT:
			col = getFirstCol(false);
			newSelection = new Rectangle(col, currentSelection.y, currentSelection.x + currentSelection.width - col, currentSelection.height);
			scrollColToVisible(col);
			break;

		case SWT.ARROW_RIGHT:
			col = getLastCol();
			newSelection = new Rectangle(currentSelection.x, currentSelection.y, col - currentSelection.x + 1, currentSelection.height);
			scrollColToVisible(col);
			break;

		case SWT.HOME:
			col = getFirstCol(true);
			row = getFirstRow(true);
			newSelection = new Rectangle(col, row, currentSelection.x + currentSelection.width - col, currentSelection.y + currentSelection.height - row);
			scrollCellToVisible(col, row);
			break;

		case SWT.END:
			col = getLastCol();
			row = getLastRow();
			newSelection = new Rectangle(currentSelection.x, currentSelection.y, col - currentSelection.x + 1, row - currentSelection.y + 1);
			scrollCellToVisible(col, row);
			break;
		default:
			break;
		}
		setCurrentSelection(newSelection, true);
		setGridState(1);
	}

	private void keyRowSelect(Event event) {
		// In row mode Shift is ignored. Left and Right move the current cell within the selected
		// row and do not change the selection.
		boolean isCtrlPressed = (event.stateMask & SWT.CTRL) != 0;
		boolean isShiftPressed = (event.stateMask & SWT.SHIFT) != 0;

		int col;
		int row;

		int selectionCount = selectionList.getCount();
		if (selectionCount == 0) {
			selectFirstRow();
		} else {
			switch (event.keyCode) {
			case SWT.ARROW_UP:
				if (!isShiftPressed) {
					row = 0;
					if (isCtrlPressed == false) {
						row = getUpRow(currentRow);
					} else {
						row = getFirstRow(false);
					}

					if (isDataRow(row)) {
						scrollRowToVisible(row);
						selectRow(row);
					}
				}
				break;

			case SWT.ARROW_DOWN:
				if (!isShiftPressed) {
					row = 0;
					if (isCtrlPressed == false) {
						row = getDownRow(currentRow);
					} else {
						row = getLastRow();
					}
					if (isDataRow(row)) {
						scrollRowToVisible(row);
						selectRow(row);
					}
				}
				break;

			case SWT.ARROW_LEFT:
				if (!isShiftPressed) {
					col = 0;
					if (isCtrlPressed == false) {
						col = getLeftCol(currentCol);
					} else {
						col = getFirstCol(false);
					}
					if (isDataCol(col)) {
						scrollColToVisible(col);
						setCurrentCell(col, currentRow, false);
					}
				}
				break;

			case SWT.ARROW_RIGHT:
				if (!isShiftPressed) {
					col = 0;
					if (isCtrlPressed == false) {
						col = getRightCol(currentCol);
					} else {
						col = getLastCol();
					}
					if (isDataCol(col)) {
						scrollColToVisible(col);
						setCurrentCell(col, currentRow, false);
					}
				}
				break;

			case SWT.HOME:
				if ((isCtrlPressed == false) && (!isShiftPressed)) {
					col = getFirstCol(false);
					scrollColToVisible(col);
					setCurrentCell(col, currentRow, false);
				}
				break;

			case SWT.END:
				if ((isCtrlPressed == false) && (!isShiftPressed)) {
					col = getLastCol();
					scrollColToVisible(col);
					setCurrentCell(col, currentRow, false);
				}
				break;
			default:
				break;
			}
		}
	}

	private void pageKeyDown(Event event) {

		boolean isCtrlPressed = (event.stateMask & SWT.CTRL) != 0;
		boolean isAltPressed = (event.stateMask & SWT.ALT) != 0;

		// Ctrl with a page key is ignored. Alt pages horizontally. In row mode, page keys do
		// nothing.
		if (isCtrlPressed == false) {
			switch (getSelectionMode()) {
			case 0:
			case 1:
				// 如果没有选择区域，选择视图中第一个符合要求的单元格
				if (selectionList.getCount() == 0) {
					selectFirstCell();
				} else if (isAltPressed == false) {
					keyVertScroll(event);
				} else {
					keyHoriScroll(event);
				}
				break;
			default:
				break;
			}
		}
	}

	private void keyHoriScroll(Event event) {
		boolean isShiftPressed = (event.stateMask & SWT.SHIFT) != 0;

		// This is the horizontal counterpart of keyVertScroll: the current column keeps its offset
		// from the left-most visible column.
		int tmp_scrollLeft = getLeftMostCol(scrollLeft);
		int cellOffsetX = currentCol - tmp_scrollLeft;
		cellOffsetX = cellOffsetX < 0 ? 0 : cellOffsetX;

		int col = 0;
		int newCurrentCol = 0;

		switch (event.keyCode) {
		case SWT.PAGE_UP:
			// 水平方向向左移动一页
			scrollLeftPage();
			col = getLeftMostCol(scrollLeft);
			newCurrentCol = col + cellOffsetX;

			// 如果当前单元格不可选择，选择左侧最近的可选单元格
			if (!isCellSelectable(newCurrentCol, currentRow)) {
				newCurrentCol = getLeftCell(newCurrentCol, currentRow, null, false, false).x;
			}
			break;
		case SWT.PAGE_DOWN:
			// 水平方向向右移动一页
			scrollRightPage();
			col = getLeftMostCol(scrollLeft);
			newCurrentCol = col + cellOffsetX;

			// 如果当前单元格不可选择，选择右侧最近的可选单元格
			if (!isCellSelectable(newCurrentCol, currentRow)) {
				newCurrentCol = getRightCell(newCurrentCol, currentRow, null, false, false).x;
			}
			break;
		default:
			break;
		}

		// Nothing changes when paging left the left-most column unchanged.
		if (col != tmp_scrollLeft && isDataCol(newCurrentCol)) {
			scrollColToVisible(newCurrentCol);
			if (isShiftPressed == false) {
				clearSelection();
				addSelection(new Rectangle(newCurrentCol, currentRow, 1, 1), true);
				setCurrentCell(newCurrentCol, currentRow, false);
			} else {
				Rectangle newSelection = selectionList.getCurrentSelection();
				newSelection.x = Math.min(currentCol, newCurrentCol);
				newSelection.width = Math.abs(newCurrentCol - currentCol) + 1;
				setCurrentSelection(newSelection, true);
			}
		}
	}

	private void keyVertScroll(Event event) {
		boolean isShiftPressed = (event.stateMask & SWT.SHIFT) != 0;

		// cellOffsetY keeps the current cell at the same distance from the top of the view after
		// paging. With top row 10 and current row 14 (offset 4), a new top row of 30 gives row 34.
		// A current row above the view uses offset 0.
		int tmp_scrollTop = getTopMostRow(scrollTop);
		int cellOffsetY = currentRow - tmp_scrollTop;
		cellOffsetY = cellOffsetY < 0 ? 0 : cellOffsetY;

		int row = 0;
		int newCurrentRow = 0;

		switch (event.keyCode) {
		case SWT.PAGE_UP:
			// 垂直方向向上移动一页
			scrollUpPage();
			row = getTopMostRow(scrollTop);
			newCurrentRow = row + cellOffsetY;

			// 如果当前单元格不可选择，选择上侧最近的可选单元格
			if (!isCellSelectable(currentCol, newCurrentRow)) {
				newCurrentRow = getUpCell(currentCol, newCurrentRow, null, false, false).y;
			}
			break;
		case SWT.PAGE_DOWN:
			// 垂直方向向下移动一页
			scrollDownPage();
			row = getTopMostRow(scrollTop);
			newCurrentRow = row + cellOffsetY;

			// 如果当前单元格不可选择，选择下侧最近的可选单元格
			if (!isCellSelectable(currentCol, newCurrentRow)) {
				newCurrentRow = getDownCell(currentCol, newCurrentRow, null, false, false).y;
			}
			break;
		default:
			break;
		}

		// If paging did not change the top row, for example at the edge of the table, the current
		// cell and selection stay as they are.
		if (tmp_scrollTop != row && isDataRow(newCurrentRow)) {
			scrollRowToVisible(newCurrentRow);
			if (isShiftPressed == false) {
				clearSelection();
				addSelection(new Rectangle(currentCol, newCurrentRow, 1, 1), true);
				setCurrentCell(currentCol, newCurrentRow, false);
			} else {
				// With Shift, the rows span from the current row to the target row. The current
				// row is 7 and the target is 3, so y is 3 and height is 5.
				Rectangle newSelection = selectionList.getCurrentSelection();
				newSelection.y = Math.min(currentRow, newCurrentRow);
				newSelection.height = Math.abs(newCurrentRow - currentRow) + 1;
				setCurrentSelection(newSelection, true);
			}
		}
	}

	private void selectFirstCell() {
		// When no cell qualifies, getFirstCell returns null and nothing is selected.
		Point first = getFirstCell(null, false);
		if (first != null) {
			selectCell(first.x, first.y);
		}
	}

	private void selectRow(int row) {
		// 移动
		scrollRowToVisible(row);
		// Flush pending paints after scrolling and before the selection changes.
		this.update();

		// 选择整行
		clearSelection();
		// The selected row covers columns 1 to getTableColCount()-1, so column 0 is never
		// included. With 10 columns, the selection is columns 1–9.
		addSelection(new Rectangle(1, row, getTableColCount() - 1, 1), false);
		setCurrentCell(currentCol, row, false);
	}

	private void selectFirstRow() {
		int row = getFirstRow(false);
		if (isDataRow(row)) {
			selectRow(row);
		}
	}

	protected void onKeyUp(Event event) {
		// Formula listeners see the key first. If any listener sets doit to false, the remaining
		// listeners and the grid's own handling are skipped.
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener) formulaSupportListenerList.get(i)).onKeyUp(event);
			if (!event.doit) {
				return;
			}
		}
		// Notification of a Shift-extended selection is delayed until Shift is released, so
		// holding Shift and pressing several arrows sends a single notification.
		if (event.keyCode == SWT.SHIFT) {
			if (gridState == 1) {
				setGridState(0);
				Rectangle currentSelection = selectionList.getCurrentSelection();
				notifySelectionEventListener(3, currentSelection.x, currentSelection.y, currentSelection.width, currentSelection.height);
			}
		}
	}

	/**
	 * 处理Traverse事件，当按下Ctrl+Tab键，设置转移时间的执行标记，不让tab键influence other 控件焦点控制。
	 * 
	 * @param event
	 */
	protected void onTraverse(Event event) {
		if (gridModel != null) {
			// 允许CTRL+Tab处理
			if (event.detail == SWT.TRAVERSE_TAB_NEXT && (event.stateMask & SWT.CTRL) != 0) {
				event.doit = true;
			}
		}
	}

	protected void onFocusIn(Event event) {
		if (gridModel == null) {
			return;
		}
		// With HIDE_SELECTION, cells and selections are painted at once through a temporary GC.
		// The GC must be disposed here.
		if ((getStyle() & SWT.HIDE_SELECTION) != 0) {
			GC gc = new GC(this);
			drawGridCells(gc, getClientArea());
			drawSelections(gc, getClientArea());
			gc.dispose();
		}

		// Focus is passed on to an active cell editor, so typing goes to the editor.
		if (getCellEditor() != null) {
			getCellEditor().getControl().setFocus();
		}
	}

	protected void onFocusOut(Event event) {
		if (gridModel == null) {
			return;
		}
		// Repaint so the selection is hidden while unfocused.
		if (isHideSelection()) {
			redraw();
		}
	}

	protected void onResize(Event event) {
		resetScrollBar();
	}

	protected void onDisposed(Event event) {
		// 释放资源
		colorMgr.dispose();
		cursorMgr.dispose();
		fontMgr.dispose();
		clipboard.dispose();
	}

	protected void onHScroll(Event event) {
		switch (event.detail) {
		// SWT.NONE ends a scroll operation. The thumb is reset to scrollLeft. ARROW_UP and
		// ARROW_DOWN on this bar step left and right.
		case SWT.NONE:
			hBar.setSelection(scrollLeft);
			break;
		case SWT.DRAG:
			hScrollDrag();
			break;
		case SWT.ARROW_UP:
			scrollLeftCol();
			break;
		case SWT.ARROW_DOWN:
			scrollRightCol();
			break;
		case SWT.PAGE_UP:
			scrollLeftPage();
			break;
		case SWT.PAGE_DOWN:
			scrollRightPage();
			break;
		default:
			break;
		}
	}

	protected void onVScroll(Event event) {
		switch (event.detail) {
		case SWT.NONE:
			// After a thumb drag, a final SWT.NONE event arrives. The flag skips vScroll for that
			// event, so the drag position is not also read as a step scroll.
			if (draging) {
				draging = false;
			} else {
				vScroll();
			}
			// Snap the thumb back to scrollTop, so it always sits on a row-aligned position.
			vBar.setSelection(scrollTop);
			break;
		case SWT.DRAG:
			vScrollDrag();
			draging = true;
			break;
		case SWT.ARROW_UP:
			scrollUpRow();
			break;
		case SWT.ARROW_DOWN:
			scrollDownRow();
			break;
		case SWT.PAGE_UP:
			scrollUpPage();
			break;
		case SWT.PAGE_DOWN:
			scrollDownPage();
			break;
		default:
			break;
		}
	}

	private boolean draging = false;
	private boolean isCut;
	public static final int CS_CELL_DRAG = 24;
	public static final int GS_CELL_DRAGING = 10;
	private static final int NORTH_EAST = 1;
	private static final int SOUTH_EAST = 2;
	private static final int SOUTH_WEST = 3;
	private ToolBar actionBar;
	private Menu actionMenu;
	private Rectangle newSelection;
	private Image dragImage;
	private ActionManager manager;

	public void setScrollLines(int scrollLines) {
		// Zero or negative values are ignored, keeping the previous count, which is 3 by default.
		if (scrollLines > 0)
			this.scrollLines = scrollLines;
	}

	private void vScroll() {
		// The thumb did not move relative to the view.
		if (scrollTop == vBar.getSelection())
			return;
		// If the thumb is at its maximum, advance only one row per event instead of scrollLines
		// rows.
		if ((vBar.getMaximum() - vBar.getThumb()) == vBar.getSelection()) {
			if (canScrollDown()) {
				int destRow = getDownRow(getTopMostRow(scrollTop));
				if (isDataRow(destRow)) {
					setScrollTop(getRowScrollTop(destRow));
				}
			}
			return;
		}
		// Move scrollLines rows in the direction the thumb moved, clamped to the range from
		// getTableFixedRowCount() to the last row. With scrollLines 3, top row 4 and 2 fixed rows,
		// scrolling up gives row 2, not 1.
		if (scrollTop > vBar.getSelection()) {
			int destRow = getTopMostRow(scrollTop) - scrollLines;
			int row = getTableFixedRowCount();
			destRow = destRow < row ? row : destRow;
			if (isDataRow(destRow))
				setScrollTop(getRowScrollTop(destRow));
		} else {
			int destRow = getTopMostRow(scrollTop) + scrollLines;
			int row = getTableRowCount();
			destRow = destRow > row - 1 ? row - 1 : destRow;
			if (isDataRow(destRow))
				setScrollTop(getRowScrollTop(destRow));
		}
	}

	private void vScrollDrag() {
		// At the top of the bar, jump to the first row after the fixed rows. Otherwise the top row
		// is the one at the thumb position.
		if (vBar.getSelection() == 0) {
			if (canScrollUp()) {
				int row = getTableFixedRowCount();
				setScrollTop(getRowScrollTop(row));
			}
			return;
		}
		if ((vBar.getMaximum() - vBar.getThumb()) == vBar.getSelection()) {
			int preDestRow = 0;
			// Step one row at a time until the view cannot scroll further. preDestRow breaks the
			// loop when getDownRow returns the same row twice, which would otherwise repeat
			// forever. It starts at 0, so a first result of row 0 also stops the loop.
			while (canScrollDown()) {
				int destRow = getDownRow(getTopMostRow(scrollTop));
				if (preDestRow == destRow)
					break;
				if (isDataRow(destRow))
					setScrollTop(getRowScrollTop(destRow));
				preDestRow = destRow;
			}
			return;
		}
		int destRow = getTopMostRow(vBar.getSelection());
		if (isDataRow(destRow))
			setScrollTop(getRowScrollTop(destRow));
	}
}
