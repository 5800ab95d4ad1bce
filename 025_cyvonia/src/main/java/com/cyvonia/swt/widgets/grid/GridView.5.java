package com.cyvonia.swt.widgets.grid;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.syntax.IFormulaSupportListener;
import com.cyvonia.swt.widgets.grid.util.CursorManager;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * A canvas that draws a grid model with title row 0 and title column 0. Mouse actions are driven
 * by cursorState, which is set while the mouse moves, and by gridState, which is set when a button
 * is pressed.
 */
public class GridView extends Canvas {

	/** 用户程序所使用的显示对象 */
	private static Display display = Display.getCurrent();

	/** 屏幕颜色管理对象 */
	private ColorManager colorMgr;

	/** 屏幕光标管理对象 */
	private CursorManager cursorMgr;

	/** 显示模型 */
	protected IGridModel gridModel;

	/** 网格状态 */
	private int gridState;

	/** 选择对象队列 */
	private SelectionList selectionList;

	/** 当前单元格的列号 */
	private int currentCol = -1;

	/** 当前单元格的行号 */
	private int currentRow = -1;

	/** 鼠标光标所在的列号 */
	private int cursorCol = -1;

	/** 鼠标光标所在的行号 */
	private int cursorRow = -1;

	/** 光标状态 */
	protected int cursorState;

	/** 滚动条左端位置 */
	private int scrollLeft;

	/** 滚动条顶端位置 */
	private int scrollTop;

	/** 水平滚动条 */
	private GridScrollSelector horiScroller;

	/** 垂直滚动条 */
	private GridScrollSelector vertScroller;

	/** 标题单元格边缘可调整大小的区域宽度 */
	private int normalResizeArea = 5;

	/** 调整时的列号 */
	private int resizingCol = -1;

	/** 调整时的行号 */
	private int resizingRow = -1;

	/** 调整时的线条颜色 */
	private RGB resizingLineColor = new RGB(0, 0, 0);

	/** 调整时的线条宽度 */
	private int resizingLineWidth = 1;

	/** 调整时的线条样式 */
	private int resizingLineStyle = SWT.LINE_DASH;

	/** 线条后面的图象 */
	private Image lineAfter;

	/** 上一次调整线条的位置 */
	private int lastLinePosition;

	/** 调整线条位置差 */
	private int deviation;

	/** 上一次按下鼠标时间 */
	private int lastMouseDown;

	/** 处理用户键盘和鼠标事件以支持输入栏的监听器队列 */
	private ArrayList formulaSupportListenerList;

	/**
	 * 更新鼠标光标的状态
	 * 
	 * @param event
	 *            鼠标移动事件
	 */
	private void updateCursorState(Event event) {
		// The cursor is reset only when the state changes. The cell under the mouse is recorded
		// every time, because the press handlers read cursorCol and cursorRow.
		int cursorState = getCursorState(event.x, event.y);
		if (cursorState != this.cursorState) {
			setCursor(getGridCursor(cursorState));
			this.cursorState = cursorState;
		}
		Point cell = getCell(event.x, event.y);
		cursorCol = cell.x;
		cursorRow = cell.y;
	}

	/**
	 * 更新鼠标光标的状态
	 * 
	 * @param cursorState
	 *            光标状态
	 * @param needSetCursor
	 *            是否需要强制设置光标
	 */
	public void updateCursor(int cursorState, boolean needSetCursor) {
		if (needSetCursor) {
			if (cursorState != this.cursorState) {
				setCursor(getGridCursor(cursorState));
				this.cursorState = cursorState;
			}
			// A forced update moves the recorded mouse cell to the current cell.
			cursorCol = getCurrentCell().x;
			cursorRow = getCurrentCell().y;
		} else {
			// 如果当前单元格和鼠标位置所对的单元一致，则更新光标
			if (((getCurrentCell().x == cursorCol) && (getCurrentCell().y == currentRow))
					&& (cursorState != this.cursorState)) {
				setCursor(getGridCursor(cursorState));
				this.cursorState = cursorState;
			}
		}
	}

	/**
	 * @param x
	 *            鼠标位置的x坐标值
	 * @param y
	 *            鼠标位置的y坐标值
	 * @return 光标状态
	 */
	private int getCursorState(int x, int y) {
		// Returns 0 outside the table. The other values are mapped to cursors by getGridCursor and
		// to actions by mouseLeftDown.
		Point cell = getCell(x, y);
		if (isTableCell(cell.x, cell.y)) {
			Rectangle cellArea = getCellArea(cell.x, cell.y);
			int selectionMode = getSelectionMode();
			if (cell.x == 0) {// 行标题列
				if (cell.y == 0) {// 选择当前表的所有单元格
					if (selectionMode == 0) {
						return 3;
					} else {
						return 21;
					}
				} else {// 选择行或调整行高
					if (isRowResizeAllowed()) {// 允许调整行高
						// 考虑到行高较小的情况，将边缘区域限制为行高的三分之一
						int radius = normalResizeArea;
						int rowHeight = getTableRowHeight(cell.y);
						// With the default 5-pixel area, rows under 15 pixels get a third of their
						// height: a 9-pixel row gets a radius of 3. The upper edge counts only
						// past getFirstRow(false), and it uses a strict comparison while the lower
						// edge, measured from the last pixel, uses <=.
						if (rowHeight < radius * 3) {
							radius = rowHeight / 3;
						}
						if (((y - cellArea.y) < radius)
								&& (cell.y > getFirstRow(false))) {// 在调整行高上边缘
							return 6;
						} else if (((cellArea.y + cellArea.height - 1 - y) <= radius)) {// 在调整行高下边缘
							return 7;
						}
					}
					if (selectionMode == 0
							&& isRowSelectAllowed()) {// 选择行
						return 1;
					}
					return 22;
				}
			} else {// 其它列
				if (cell.y == 0) {// 列标题行
					if (isColResizeAllowed()) {// 允许调整列宽
						// 考虑到列宽较小的情况，将边缘区域限制为列宽的三分之一
						int radius = normalResizeArea;
						int colWidth = getTableColWidth(cell.x);
						if (colWidth < radius * 3) {
							radius = colWidth / 3;
						}
						if (((x - cellArea.x) < radius)
								&& (cell.x > getFirstCol(false))) {// 在调整列宽左边边缘
							return 4;
						} else if (((cellArea.x + cellArea.width - 1 - x) <= radius)) {// 在调整列宽右侧边缘
							return 5;
						}
					}
					if (selectionMode == 0
							&& isColSelectAllowed()) {// 选择列
						return 2;
					}
					return 22;
				} else {// 正文数据区
					// The order of these checks decides precedence: the drag anchor wins over
					// content type 7, which wins over selectability and editability.
					if (isMouseOnAnchor(x, y)) {// 用户可以拖动已选择单元格以调整其位置
						return 24;
					}
					if (gridModel.getCellModel(cell.x, cell.y).getContentType() == 7) {
						return 23;
					}
					if (!isCellSelectable(cell.x, cell.y)) {
						return 22;
					}
					if (!isCellEditable(cell.x, cell.y)) {
						return 21;
					}
					// 只有单元格的编辑器已经启动且鼠标位于当前单元格时才显示编辑状态的光标
					if (getCellEditor() != null
							&& getCurrentCell() != null
							&& getCurrentCell().equals(cell)) {
						return 25;
					}
					return 20;
				}
			}
		}
		return 0;
	}

	/**
	 * 根据光标状态代码，获得相应的光标
	 * 
	 * @param cursorState
	 *            光标状态代码
	 * @return 返回光标
	 */
	protected Cursor getGridCursor(int cursorState) {
		// 3 and 21 share the cross cursor. 0, 22 and any other value fall back to the arrow.
		switch (cursorState) {
		case 3:
		case 21:
			return cursorMgr.getCustomCursor("cross");
		case 2:
			return cursorMgr.getCustomCursor("col_title");
		case 1:
			return cursorMgr.getCustomCursor("row_title");
		case 4:
		case 5:
			return cursorMgr.getCustomCursor("col_resize");
		case 6:
		case 7:
			return cursorMgr.getCustomCursor("row_resize");
		case 20:
			return cursorMgr.getCustomCursor("cross_edit");
		case 24:
			return cursorMgr.getCustomCursor("cell_drag");
		case 25:
			return cursorMgr.getSystemCursor(SWT.CURSOR_IBEAM);
		case 23:
			return cursorMgr.getSystemCursor(SWT.CURSOR_HAND);
		default:
			return cursorMgr.getSystemCursor(SWT.CURSOR_ARROW);
		}
	}

	/**
	 * 处理鼠标拖动事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseDrag(Event event) {
		// gridState is set by the press handlers: 1 is cells, 2 columns, 3 rows, 4 and 5 resizing,
		// 10 cell dragging.
		switch (gridState) {
		case 1:
			this.mouseCellSelecting(event);
			break;
		case 2:
			this.mouseColSelecting(event);
			break;
		case 3:
			this.mouseRowSelecting(event);
			break;
		case 4:
			this.mouseColResizing(event);
			break;
		case 5:
			this.mouseRowResizing(event);
			break;
		case 10:
			this.mouseCellDraging(event);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理选择单元格时鼠标拖动事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseCellSelecting(Event event) {
		int selectionMode = getSelectionMode();
		// Drag-extending a cell selection works only in selection mode 0.
		if (selectionMode == 0) {
			Point cell = getCell(event.x, event.y);
			Rectangle selection = selectionList.getCurrentSelection();
			Rectangle scrollArea = getScrollArea();
			if (currentCol < getTableFixedColCount()) {// 当前单元格在左侧固定列中
				if (event.x < scrollArea.x) {// mouse to left of the data area
					if (cell.x != cursorCol && isDataCol(cell.x)) {
						// The selection spans from the current column to the mouse column
						// inclusive: currentCol 2 and cell.x 5 give x 2 and width 4.
						selection.x = Math.min(currentCol, cell.x);
						selection.width = Math.abs(cell.x - currentCol) + 1;
						setCurrentSelection(selection, true);
						cursorCol = cell.x;
					}
				} else if (event.x < (scrollArea.x + scrollArea.width)) {// mouse
																			// in
																			// the
																			// data
																			// area
					if (scrollLeft > 0) {
						// The selection runs from a fixed column into the data area, so the view
						// is reset to the left edge to keep the columns contiguous. The cell is
						// then looked up again because scrolling changed which cell lies under the
						// mouse.
						setScrollLeft(0);
						cell = getCell(event.x, event.y);
					}
					if (cell.x != cursorCol && isDataCol(cell.x)) {
						selection.x = Math.min(currentCol, cell.x);
						selection.width = Math.abs(cell.x - currentCol) + 1;
						setCurrentSelection(selection, true);
						cursorCol = cell.x;
					}
				} else {// mouse to right of the data area
					// The mouse is at or past the right edge of the data area, so the divisor is
					// at least 1 and the interval at most 1000 ms. The farther out, the faster it
					// scrolls: 4 pixels beyond gives 1000 / 5 = 200 ms.
					int sleepMillis = 1000 / (event.x - scrollArea.x
							- scrollArea.width + 1);
					horiScroller.interval = sleepMillis;
					horiScroller.foreward = true;
					display.timerExec(sleepMillis, horiScroller);
				}
			} else {// 当前单元格不在左侧固定列中
				if (event.x < scrollArea.x) {// mouse to left of the data area
					if (scrollLeft > 0) {
						// Here event.x < scrollArea.x, so the divisor is always positive. The
						// selection is not extended into the fixed columns until the view has
						// scrolled back to scrollLeft 0.
						int sleepMillis = 1000 / (scrollArea.x - event.x);
						horiScroller.interval = sleepMillis;
						horiScroller.foreward = false;
						display.timerExec(sleepMillis, horiScroller);
					} else {
						if (cell.x != cursorCol && isDataCol(cell.x)) {
							selection.x = Math.min(currentCol, cell.x);
							selection.width = Math.abs(cell.x - currentCol) + 1;
							setCurrentSelection(selection, true);
							cursorCol = cell.x;
						}
					}
				} else if (event.x < (scrollArea.x + scrollArea.width)) {// mouse
																			// in
																			// the
																			// data
																			// area
					if (cell.x != cursorCol && isDataCol(cell.x)) {
						selection.x = Math.min(currentCol, cell.x);
						selection.width = Math.abs(cell.x - currentCol) + 1;
						setCurrentSelection(selection, true);
						cursorCol = cell.x;
					}
				} else {// mouse to right of the data area
					int sleepMillis = 1000 / (event.x - scrollArea.x
							- scrollArea.width + 1);
					horiScroller.interval = sleepMillis;
					horiScroller.foreward = true;
					display.timerExec(sleepMillis, horiScroller);
				}
			}
			if (currentRow < getTableFixedRowCount()) {// 当前单元格在顶端固定行中
				if (event.y < scrollArea.y) {// mouse to top of the data area
					if (cell.y != cursorRow && isDataRow(cell.y)) {
						selection.y = Math.min(currentRow, cell.y);
						selection.height = Math.abs(cell.y - currentRow) + 1;
						setCurrentSelection(selection, true);
						cursorRow = cell.y;
					}
				} else if (event.y < (scrollArea.y + scrollArea.height)) {// mouse
																			// in
																			// the
																			// data
																			// area
					if (scrollTop > 0) {
						setScrollTop(0);
						cell = getCell(event.x, event.y);
					}
					if (cell.y != cursorRow && isDataRow(cell.y)) {
						selection.y = Math.min(currentRow, cell.y);
						selection.height = Math.abs(cell.y - currentRow) + 1;
						setCurrentSelection(selection, true);
						cursorRow = cell.y;
					}
				} else {// mouse to bottom of the data area
					int sleepMillis = 1000 / (event.y - scrollArea.y
							- scrollArea.height + 1);
					vertScroller.interval = sleepMillis;
					vertScroller.foreward = true;
					display.timerExec(sleepMillis, vertScroller);
				}
			} else {// 当前单元格不在顶端固定行中
				if (event.y < scrollArea.y) {// mouse to top of the data area
					if (scrollTop > 0) {
						int sleepMillis = 1000 / (scrollArea.y - event.y);
						vertScroller.interval = sleepMillis;
						vertScroller.foreward = false;
						display.timerExec(sleepMillis, vertScroller);
					} else {
						if (cell.y != cursorRow && isDataRow(cell.y)) {
							selection.y = Math.min(currentRow, cell.y);
							selection.height = Math.abs(cell.y - currentRow) + 1;
							setCurrentSelection(selection, true);
							cursorRow = cell.y;
						}
					}
				} else if (event.y < (scrollArea.y + scrollArea.height)) {// mouse
																			// in
																			// the
																			// data
																			// area
					if (cell.y != cursorRow && isDataRow(cell.y)) {
						selection.y = Math.min(currentRow, cell.y);
						selection.height = Math.abs(cell.y - currentRow) + 1;
						setCurrentSelection(selection, true);
						cursorRow = cell.y;
					}
				} else {// mouse to bottom of the data area
					int sleepMillis = 1000 / (event.y - scrollArea.y
							- scrollArea.height + 1);
					vertScroller.interval = sleepMillis;
					vertScroller.foreward = true;
					display.timerExec(sleepMillis, vertScroller);
				}
			}
		}
	}

	/**
	 * 处理选择列时鼠标拖动事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseColSelecting(Event event) {
		Point cell = getCell(event.x, event.y);
		if (!isDataCol(cell.x) || cursorCol == cell.x) {
			return;
		}
		Rectangle selectionArea = null;
		if (cell.x >= currentCol) {
			// Row 0 is the title row, so the column selection starts at row 1 and covers
			// getTableRowCount() - 1 rows. currentCol 3 dragged to column 1 gives Rectangle(1, 1,
			// 3, rows - 1).
			selectionArea = new Rectangle(currentCol, 1, cell.x - currentCol
					+ 1, getTableRowCount() - 1);
		} else {
			selectionArea = new Rectangle(cell.x, 1, currentCol - cell.x + 1,
					getTableRowCount() - 1);
		}
		setCurrentSelection(selectionArea, false);
		cursorCol = cell.x;
	}

	/**
	 * 处理选择行时鼠标拖动事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseRowSelecting(Event event) {
		Point cell = getCell(event.x, event.y);
		// Row 0 is the title row and is never selected by dragging.
		if (!isTableRow(cell.y) || cell.y == 0 || cursorRow == cell.y) {
			return;
		}
		Rectangle selectionArea = null;
		if (cell.y >= currentRow) {
			selectionArea = new Rectangle(1, currentRow, getTableColCount() - 1,
					cell.y - currentRow + 1);
		} else {
			selectionArea = new Rectangle(1, cell.y, getTableColCount() - 1,
					currentRow - cell.y + 1);
		}
		setCurrentSelection(selectionArea, false);
		cursorRow = cell.y;
	}

	/**
	 * 处理鼠标拖动调整列宽事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseColResizing(Event event) {
		// Called for every drag event; the GC is created and disposed each time.
		int x = event.x + deviation;
		// deviation is the offset between the press point and the edge, so the line follows the
		// edge rather than the pointer. The width is passed on as computed from the pointer
		// position.
		int width = x - getColBegin(resizingCol);
		GC gc = new GC(this);
		gc.setForeground(colorMgr.getColor(resizingLineColor));
		gc.setLineWidth(resizingLineWidth);
		gc.setLineStyle(resizingLineStyle);
		// Restore the strip saved at the previous line position before saving the new one; in the
		// other order the saved image would hold the old dashed line and leave a trail. The next
		// two steps must also stay in this order: copy the strip under the new position, then draw
		// over it.
		gc.drawImage(lineAfter, lastLinePosition - resizingLineWidth / 2, 0);
		gc.copyArea(lineAfter, x - resizingLineWidth / 2, 0);
		gc.drawLine(x, 0, x, getTableHeight() - 1);
		lastLinePosition = x;
		gc.dispose();
		notifyColEventListener(2, resizingCol, 1, width);
	}

	/**
	 * 处理鼠标拖动调整行高事件
	 * 
	 * @param event
	 *            鼠标拖动事件
	 */
	private void mouseRowResizing(Event event) {
		int y = event.y + deviation;
		int height = y - getRowBegin(resizingRow);
		GC gc = new GC(this);
		gc.setForeground(colorMgr.getColor(resizingLineColor));
		gc.setLineWidth(resizingLineWidth);
		gc.setLineStyle(resizingLineStyle);
		gc.drawImage(lineAfter, 0, lastLinePosition - resizingLineWidth / 2);
		gc.copyArea(lineAfter, 0, y - resizingLineWidth / 2);
		gc.drawLine(0, y, getTableWidth() - 1, y);
		lastLinePosition = y;
		gc.dispose();
		notifyRowEventListener(2, resizingRow, 1, height);
	}

	/**
	 * 监听鼠标按下事件
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	protected void onMouseDown(Event event) {
		forceFocus();
		// 先交给输入栏支持监听器处理，任一监听器取消事件则不再继续处理
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener) (formulaSupportListenerList.get(i)))
					.onMouseDown(event);
			if (!event.doit) {
				return;
			}
		}

		if (gridModel == null) {
			return;
		}
		// 关闭已经启动的cell editor
		closeCellEditor(true);
		// 更新鼠标指针的状态
		updateCursorState(event);
		// 按不同类型的键进行不同的处理
		switch (event.button) {
		case 1:
			mouseLeftDown(event);
			break;
		case 2:
			mouseMiddleDown(event);
			break;
		case 3:
			mouseRightDown(event);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理鼠标左键按下事件
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	private void mouseLeftDown(Event event) {
		switch (cursorState) {
		case 2:
			mouseColSelectStart(event);
			break;
		case 1:
			mouseRowSelectStart(event);
			break;
		case 3:
			mouseFirstCellSelect(event);
			break;
		case 4:
		case 5:
			// A press within the double-click time of the last resize start does not start another
			// resize. lastMouseDown is updated only when a resize actually starts.
			if ((event.time - lastMouseDown) > display.getDoubleClickTime()) {
				mouseColResizeStart(event);
				lastMouseDown = event.time;
			}
			break;
		case 6:
		case 7:
			if ((event.time - lastMouseDown) > display.getDoubleClickTime()) {
				mouseRowResizeStart(event);
				lastMouseDown = event.time;
			}
			break;
		case 20:
		case 21:
		case 23:
			mouseCellSelectStart(event);
			break;
		case 24:
			mouseCellDragStart(event);
			break;
		default:
			break;
		}
	}

	/**
	 * 按下鼠标左键时，如果鼠标位于左上角的全表选择单元格所进行的处理
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	private void mouseFirstCellSelect(Event event) {
		boolean ctrlDown = (event.stateMask & SWT.CTRL) != 0;
		boolean shiftDown = (event.stateMask & SWT.SHIFT) != 0;
		Rectangle dataCell = getTableDataCellRect();
		// No modifier, or Ctrl and Shift together, replaces the selection. Ctrl alone adds to it.
		// Shift alone extends from the current cell and keeps that cell.
		if ((!ctrlDown && !shiftDown) || (ctrlDown && shiftDown)) {
			clearSelection();
			addSelection(dataCell, false);
			// (1, 1) is the first data cell, after the title row and the title column.
			setCurrentCell(1, 1, false);
		} else if (ctrlDown && !shiftDown) {
			addSelection(dataCell, false);
			setCurrentCell(1, 1, false);
		} else {
			if (selectionList.getCount() == 0) {
				addSelection(dataCell, false);
				setCurrentCell(1, 1, false);
			} else {
				setCurrentSelection(dataCell, false);
			}
		}
		setGridState(1);
	}

	/**
	 * 按下鼠标左键时，如果鼠标位于行标题所进行的处理
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	private void mouseRowSelectStart(Event event) {
		boolean ctrlDown = (event.stateMask & SWT.CTRL) != 0;
		boolean shiftDown = (event.stateMask & SWT.SHIFT) != 0;
		Rectangle rowSelection = new Rectangle(1, cursorRow,
				getTableColCount() - 1, 1);
		if ((!ctrlDown && !shiftDown) || (ctrlDown && shiftDown)) {
			clearSelection();
			addSelection(rowSelection, false);
			setCurrentCell(1, cursorRow, false);
		} else if (ctrlDown && !shiftDown) {
			addSelection(rowSelection, false);
			setCurrentCell(1, cursorRow, false);
		} else {
			// The current cell is left unchanged, so the range stays anchored on it: currentRow 2
			// and a press on row 5 select rows 2 to 5.
			int minRow = Math.min(currentRow, cursorRow);
			int maxRow = Math.max(currentRow, cursorRow);
			rowSelection = new Rectangle(1, minRow, getTableColCount() - 1,
					maxRow - minRow + 1);
			if (selectionList.getCount() == 0) {
				addSelection(rowSelection, false);
			} else {
				setCurrentSelection(rowSelection, false);
			}
		}
		setGridState(3);
	}

	/**
	 * 按下鼠标左键时，如果鼠标位于列标题所进行的处理
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	private void mouseColSelectStart(Event event) {
		boolean ctrlDown = (event.stateMask & SWT.CTRL) != 0;
		boolean shiftDown = (event.stateMask & SWT.SHIFT) != 0;
		Rectangle colSelection = new Rectangle(cursorCol, 1, 1,
				getTableRowCount() - 1);
		if ((!ctrlDown && !shiftDown) || (ctrlDown && shiftDown)) {
			clearSelection();
			addSelection(colSelection, false);
			setCurrentCell(cursorCol, 1, false);
		} else if (ctrlDown && !shiftDown) {
			addSelection(colSelection, false);
			setCurrentCell(cursorCol, 1, false);
		} else {
			int minCol = Math.min(currentCol, cursorCol);
			int maxCol = Math.max(currentCol, cursorCol);
			colSelection = new Rectangle(minCol, 1, maxCol - minCol + 1,
					getTableRowCount() - 1);
			if (selectionList.getCount() == 0) {
				addSelection(colSelection, false);
			} else {
				setCurrentSelection(colSelection, false);
			}
		}
		setGridState(2);
	}

	/**
	 * 按下鼠标左键时，如果鼠标位于正文数据区所进行的处理
	 * 
	 * @param event
	 *            鼠标事件对象
	 */
	private void mouseCellSelectStart(Event event) {
		boolean ctrlDown = (event.stateMask & SWT.CTRL) != 0;
		boolean shiftDown = (event.stateMask & SWT.SHIFT) != 0;
		switch (getSelectionMode()) {
		case 2:
			if (isDataCell(cursorCol, cursorRow)) {
				Rectangle rowSelection = new Rectangle(1, cursorRow,
						getTableColCount() - 1, 1);
				if ((!ctrlDown && !shiftDown) || (ctrlDown && shiftDown)) {
					clearSelection();
					addSelection(rowSelection, false);
					setCurrentCell(cursorCol, cursorRow, false);
				} else if (ctrlDown && !shiftDown) {
					addSelection(rowSelection, false);
					setCurrentCell(cursorCol, cursorRow, false);
				} else {
					int minRow = Math.min(cursorRow, currentRow);
					int maxRow = Math.max(cursorRow, currentRow);
					// Shift adds each row in the range as its own selection. Listeners are then
					// notified only with the last row added, which is maxRow.
					for (int i = minRow; i <= maxRow; i++) {
						rowSelection = new Rectangle(1, i, getTableColCount() - 1,
								1);
						addSelection(rowSelection, false);
					}
				}
				notifySelectionEventListener(3,
						rowSelection.x, rowSelection.y, rowSelection.width,
						rowSelection.height);
			}
			break;
		case 1:
			// This mode always replaces the selection with one cell and ignores Ctrl and Shift.
			if (isDataCell(cursorCol, cursorRow)) {
				clearSelection();
				Rectangle cellSelection = new Rectangle(cursorCol, cursorRow, 1, 1);
				addSelection(cellSelection, true);
				setCurrentCell(cursorCol, cursorRow, false);
				notifySelectionEventListener(3,
						cellSelection.x, cellSelection.y, cellSelection.width,
						cellSelection.height);
			}
			break;
		case 0:
			// In this mode the press is not checked with isDataCell.
			Rectangle cellSelection = new Rectangle(cursorCol, cursorRow, 1, 1);
			if ((!ctrlDown && !shiftDown) || (ctrlDown && shiftDown)) {
				clearSelection();
				addSelection(cellSelection, true);
				setCurrentCell(cursorCol, cursorRow, false);
			} else if (ctrlDown && !shiftDown) {
				addSelection(cellSelection, true);
				setCurrentCell(cursorCol, cursorRow, false);
			} else {
				if (selectionList.getCount() == 0) {
					addSelection(new Rectangle(cursorCol, cursorRow, 1, 1), true);
					setCurrentCell(cursorCol, cursorRow, false);
				} else {
					cellSelection = getCellRectBetweenTowCell(currentCol,
							currentRow, cursorCol, cursorRow);
					setCurrentSelection(cellSelection, true);
				}
			}
			// Only this mode sets a grid state, so dragging after a press in modes 1 and 2 is
			// ignored by mouseDrag.
			setGridState(1);
			break;
		default:
			break;
		}
	}
}
