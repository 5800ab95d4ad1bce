package com.cyvonia.swt.widgets.grid;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.grid.models.CellModelRect;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.HyperLinkCellContent;
import com.cyvonia.swt.widgets.grid.operations.OperationManager;
import com.cyvonia.swt.widgets.grid.syntax.IFormulaSupportListener;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * 表格视图
 * 
 */
public class GridView extends Canvas {

	private static Display display = Display.getCurrent();
	
	/**
	 * 颜色管理器
	 */
	private ColorManager colorMgr;
	
	/**
	 * 表格模型
	 */
	protected IGridModel gridModel;
	
	/**
	 * 表格状态
	 */
	private int gridState;
	
	/**
	 * 选定矩形列表
	 */
	private SelectionList selectionList;
	
	/**
	 * 当前列索引
	 */
	private int currentCol = -1;
	
	/**
	 * 当前行索引
	 */
	private int currentRow = -1;
	
	/**
	 * 光标列索引
	 */
	private int cursorCol = -1;
	
	/**
	 * 光标行索引
	 */
	private int cursorRow = -1;
	
	/**
	 * 光标状态
	 */
	protected int cursorState;
	
	/**
	 * 水平滚动片段定时线程
	 */
	private GridScrollSelector horiScroller;
	
	/**
	 * 垂直滚动片段定时线程
	 */
	private GridScrollSelector vertScroller;
	
	/**
	 * 正在调整宽度的列
	 */
	private int resizingCol = -1;
	
	/**
	 * 正在调整高度的行
	 */
	private int resizingRow = -1;
	
	/**
	 * 调整宽度和高度时的线条颜色
	 */
	private RGB resizingLineColor = new RGB(0, 0, 0);
	
	/**
	 * 调整宽度和高度时的线条宽度
	 */
	private int resizingLineWidth = 1;
	
	/**
	 * 调整宽度和高度时的线条样式
	 */
	private int resizingLineStyle = SWT.LINE_DASH;
	
	/**
	 * 调整列宽或行高用的图像（鼠标以前所在的位置）
	 */
	private Image lineBefore;
	
	/**
	 * 调整列宽或行高用的图像（鼠标现在和以后所在的位置）
	 */
	private Image lineAfter;
	
	/**
	 * 上一次鼠标移动时绘制线条的位置
	 */
	private int lastLinePosition;
	
	/**
	 * 调整列宽或行高时光标位置与调整列或行上一边界的距离
	 */
	private int deviation;
	
	/**
	 * 公式支持监听器列表
	 */
	private ArrayList formulaSupportListenerList;
	
	/**
	 * 操作管理器
	 */
	private OperationManager operationMgr;
	
	/**
	 * 拖动调整列宽度开始
	 * @param event
	 */
	private void mouseColResizeStart(Event event) {
		
		resizingCol = cursorCol;
		if (cursorState == 4)
			resizingCol = getLeftCol(resizingCol);
		
		int x0 = getColBegin(resizingCol) - 1;
		int x1 = getColEnd(resizingCol) - 1;
		int x = x1;
		lastLinePosition = x;
		deviation = x1 - event.x;
		
		GC gc = new GC(this);
		gc.setForeground(colorMgr.getColor(resizingLineColor));
		gc.setLineWidth(resizingLineWidth);
		gc.setLineStyle(resizingLineStyle);
		Rectangle clientArea = getClientArea();
		int y1 = clientArea.y;
		int y2 = getTableHeight();
		lineBefore = new Image(display, resizingLineWidth, y2);
		gc.copyArea(lineBefore, x0 - resizingLineWidth / 2, y1);
		gc.drawLine(x0, y1, x0, y2 - 1);
		lineAfter = new Image(display, resizingLineWidth, y2);
		gc.copyArea(lineAfter, x1 - resizingLineWidth / 2, y1);
		gc.drawLine(x1, y1, x1, y2 - 1);
		gc.dispose();
		
		setGridState(4);
		notifyColEventListener(1, resizingCol, 1,
				getTableColWidth(resizingCol));
	}
	
	/**
	 * 拖动调整行高开始
	 * @param event
	 */
	private void mouseRowResizeStart(Event event) {
		
		resizingRow = cursorRow;
		if (cursorState == 6)
			resizingRow = getUpRow(resizingRow);
		
		int y0 = getRowBegin(resizingRow) - 1;
		int y1 = getRowEnd(resizingRow) - 1;
		int y = y1;
		lastLinePosition = y;
		deviation = y1 - event.y;
		
		GC gc = new GC(this);
		gc.setForeground(colorMgr.getColor(resizingLineColor));
		gc.setLineWidth(resizingLineWidth);
		gc.setLineStyle(SWT.LINE_DASH);
		Rectangle clientArea = getClientArea();
		int x1 = clientArea.x;
		int x2 = getTableWidth();
		lineBefore = new Image(display, x2, resizingLineWidth);
		gc.copyArea(lineBefore, x1, y0 - resizingLineWidth / 2);
		gc.drawLine(x1, y0, x2 - 1, y0);
		lineAfter = new Image(display, x2, resizingLineWidth);
		gc.copyArea(lineAfter, x1, y1);
		gc.drawLine(x1, y1, x2 - 1, y1);
		gc.dispose();
		
		setGridState(5);
		notifyRowEventListener(1, resizingRow, 1,
				getTableRowHeight(resizingRow));
	}
	
	/**
	 * 鼠标中键按下响应方法
	 * @param event
	 */
	protected void mouseMiddleDown(Event event) {
		;
	}
	
	/**
	 * 鼠标右键按下响应方法
	 * @param event
	 */
	protected void mouseRightDown(Event event) {
		
		Point prevCell = getCell(event.x, event.y);
		if (!selectionList.containCell(prevCell) && isCellSelectable(prevCell.x, prevCell.y)) {
			clearSelection();
			setCurrentCell(prevCell.x, prevCell.y);
			addSelection(new Rectangle(prevCell.x, prevCell.y, 1, 1));
		}
	}
	
	/**
	 * 鼠标按键释放响应方法
	 * @param event
	 */
	protected void onMouseUp(Event event) {
		
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener) formulaSupportListenerList.get(i)).onMouseUp(event);
			if (!event.doit)
				return;
		}
		
		if (gridModel == null)
			return;
		
		switch (event.button) {
			case 1:	// 左键
				mouseLeftUp(event); break;
			case 2: // 中键
				mouseMiddleUp(event); break;
			case 3: // 右键
				mouseRightUp(event); break;
		}
	}
	
	/**
	 * 鼠标左键释放响应方法
	 * @param event
	 */
	private void mouseLeftUp(Event event) {
		
		switch (gridState) {
			case 1:
				mouseCellSelectFinish(event); break;
			case 2:
				mouseRowSelectFinish(); break;
			case 3:
				mouseColSelectFinish(); break;
			case 4:
				mouseColResizeFinish(event); break;
			case 5:
				mouseRowResizeFinish(event); break;
			case 10:
				mouseCellDragFinish(event); break;
		}
		
		updateCursorState(event);
		
	}
	
	/**
	 * 单元格选定结束
	 * @param event
	 */
	private void mouseCellSelectFinish(Event event) {
		
		if ((event.stateMask & SWT.SHIFT) != 0) {
			
			return;
		}
		
		setGridState(0);
		horiScroller.stop = true;
		vertScroller.stop = true;
		
		Rectangle currentSel = selectionList.getCurrentSelection();
		if (currentSel != null) {
			notifySelectionEventListener(
					3, 
					currentSel.x, 
					currentSel.y, 
					currentSel.width, 
					currentSel.height);
		}

		updateCursorState(event);
		if (cursorState == 23) {
			mouseHyperLink();
		}
	}
	
	/**
	 * 超级链接事件处理
	 */
	private void mouseHyperLink() {
		
		Rectangle cellArea = getCellArea(cursorCol, cursorRow);
		ICellModel cellModel = gridModel.getCellModel(cursorCol, cursorRow);
		// 激活超级链接
		Event e = notifyCellEventListener(
				4, 
				cellModel, 
				cellArea, 
				cursorCol, 
				cursorRow, 
				cellModel);
		
		if (!e.doit) {
			return;
		}
		
		HyperLinkCellContent content 
				= (HyperLinkCellContent) cellModel.getContent();
		String strUrl = null;
		if (content.getLinkHref() != null) {
			strUrl = content.getLinkHref();
		}
		
		if (strUrl != null && !strUrl.equals("")) {
			try {
				String os = System.getProperties().getProperty("os.name");
				if (os.indexOf("Linux") != -1) {
					Runtime.getRuntime().exec(new String[] { "htmlview", strUrl });
				} else if (os.indexOf("Windows") != -1) {
					Runtime.getRuntime().exec(new String[] { "explorer", strUrl });
				} else {
					throw new Exception("该操作系统未支持超级链接！");
				}
			} catch (Exception ex) {
				showMessageBox(8, "错误", ex.getMessage());
			}
		}
	}
	
	/**
	 * 列选定结束
	 */
	private void mouseColSelectFinish() {
		
		setGridState(0);
		horiScroller.stop = true;
		
		Rectangle currentSel = selectionList.getCurrentSelection();
		if (currentSel == null)
			return;
		
		notifySelectionEventListener(
				3, 
				currentSel.x, 
				currentSel.y, 
				currentSel.width, 
				currentSel.height);
	}
	
	/**
	 * 行选定结束
	 */
	private void mouseRowSelectFinish() {
		
		setGridState(0);
		vertScroller.stop = true;
		
		Rectangle currentSel = selectionList.getCurrentSelection();
		if (currentSel == null)
			return;
		
		notifySelectionEventListener(
				3, 
				currentSel.x, 
				currentSel.y, 
				currentSel.width, 
				currentSel.height);
	}
	
	/**
	 * 调整列宽结束
	 * @param event
	 */
	private void mouseColResizeFinish(Event event) {
		
		int x0 = getColBegin(resizingCol) - 1;
		int x1 = event.x + deviation;
		int newWidth = x1 - x0;
		int oldWidth = gridModel.getColWidth(resizingCol);
		
		GC gc = new GC(this);
		gc.drawImage(lineBefore, x0 - resizingLineWidth / 2, 0);
		gc.drawImage(lineAfter, x1 - resizingLineWidth / 2, 0);
		gc.dispose();
		lineBefore.dispose();
		lineAfter.dispose();
		
		setGridState(0);
		if (newWidth > 0 && newWidth != oldWidth) {
			
			Event e = notifyColEventListener(3, 
					resizingCol, 1, newWidth);
			if (e.doit) {
				
				beginOperation();
				
				setColWidth(resizingCol, newWidth);
				setColAutoWidth(resizingCol, false);
				
				endOperation("设置第" + resizingCol + "列的宽度");
			}
		}
	}
	
	/**
	 * 调整行高结束
	 * @param event
	 */
	private void mouseRowResizeFinish(Event event) {
		
		int y0 = getRowBegin(resizingRow) - 1;
		int y1 = event.y + deviation;
		int newHeight = y1 - y0;
		
		GC gc = new GC(this);
		gc.drawImage(lineBefore, 0, y0 - resizingLineWidth / 2);
		gc.drawImage(lineAfter, 0, y1 - resizingLineWidth / 2);
		gc.dispose();
		lineBefore.dispose();
		lineAfter.dispose();
		
		setGridState(0);
		if (newHeight <= 0)
			return;
		
		Event e = notifyRowEventListener(3, 
				resizingRow, 1, newHeight);
		if (e.doit) {
			
			beginOperation();
			
			setRowHeight(resizingRow, newHeight);
			setRowAutoHeight(resizingRow, false);
			
			endOperation("设置第" + resizingRow + "行的高度");
		}
	}
	
	/**
	 * 双击鼠标按键响应方法
	 * @param event
	 */
	protected void onMouseDoubleClick(Event event) {
		
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener) formulaSupportListenerList.get(i)).onMouseDoubleClick(event);
			if (!event.doit)
				return;
		}
		
		if (gridModel == null || event.button != 1)	// 双击左键
			return;
		
		if (isAutoEdit()) {
			return;
		}
		
		updateCursorState(event);
		
		switch (cursorState) {
			case 4:
			case 5:
				int resizeCol = cursorCol;
				if (cursorState == 4)
					resizeCol = getLeftCol(resizeCol);
				beginOperation();
				setColAutoWidth(resizeCol, true);
				endOperation("设置第" + resizeCol + "列为自动列宽");
				break;
			case 6:
			case 7:
				int resizeRow = cursorRow;
				if (cursorState == 6)
					resizeRow = getUpRow(resizeRow);
				beginOperation();
				setRowAutoHeight(resizeRow, true);
				endOperation("设置第" + resizeRow + "行为自动行高");
				break;
			case 20:
				openCellEditor(event);
				break;
		}
	}
	
	/**
	 * 鼠标中键释放响应方法
	 * @param event
	 */
	protected void mouseMiddleUp(Event event) {
		;
	}
	
	/**
	 * 鼠标右键释放响应方法
	 * @param event
	 */
	protected void mouseRightUp(Event event) {
		;
	}
	
	/**
	 * 键盘按下响应方法
	 * @param event
	 */
	protected void onKeyDown(Event event) {
		
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener) formulaSupportListenerList.get(i)).onKeyDown(event);
			if (!event.doit)
				return;
		}
		
		if (gridModel == null)
			return;
		
		if ((event.keyCode & SWT.KEYCODE_BIT) == 0) {	// 非功能键
			characterKeyDown(event);
		} else {	// 功能键
			nonCharacterKeyDown(event);
		}
	}
	
	/**
	 * “字符”键盘按下事件处理方法
	 * @param event
	 */
	private void characterKeyDown(Event event) {
		
		if (event.character == 0)
			return;
		
		switch (event.keyCode) {
			case SWT.BS: 
				keyBsDown(event); break;
			case SWT.CR:
				keyReturnDown(event); break;
			case SWT.ESC:
				break;
			case SWT.TAB:
				keyTabDown(event); break;
			case SWT.DEL: 
				keyDelDown(event); break;
			case 10:	// 换行
				break;
			default:
				boolean ctrlPressed = (event.stateMask & SWT.CTRL) != 0;
				boolean alphPressed = (event.stateMask & SWT.ALT) != 0;
				if (!ctrlPressed && !alphPressed)
					openCellEditor(event);
				else if (ctrlPressed && !alphPressed)
					keyShortCutDown(event);
		}
	}
	
	/**
	 * 处理快捷键的键盘事件
	 * @param event
	 */
	private void keyShortCutDown(Event event) {
		
		Rectangle[] selections = null;
		CellModelRect cellModelRect = null;
		
		switch (event.keyCode) {
			case 98:	// ctrl + b
				selections = this.getSelections();
				for (int i = 0; i < selections.length; i++) {
					cellModelRect = getCellModelRect(selections[i]);
					cellModelRect.setFontBold(cellModelRect.getFontBold() != 1);
					setCellModelRect(selections[i], cellModelRect, 2);
				}
				break;
				
			case 99:	// ctrl + c
				copy();
				break;
				
			case 105:	// ctrl + i
				selections = this.getSelections();
				for (int i = 0; i < selections.length; i++) {
					cellModelRect = getCellModelRect(selections[i]);
					cellModelRect.setFontItalic(cellModelRect.getFontItalic() != 1);
					setCellModelRect(selections[i], cellModelRect, 2);
				}
				break;
				
			case 109:	// ctrl + m
				mergeCell();
				break;
				
			case 117:	// ctrl + u
				unmergeCell();
				break;
				
			case 118:	// ctrl + v
				paste();
				break;
				
			case 120:	// ctrl + x
				cut();
				break;
				
			case 121:	// ctrl + y
				if (operationMgr != null)
					operationMgr.performRedo();
				break;
			case 122:	// ctrl + z
				if (operationMgr != null)
					operationMgr.performUndo();
				break;
				
		}
	}
	
	/**
	 * 回车键事件处理
	 * @param event
	 */
	private void keyReturnDown(Event event) {
		
		boolean ctrlPressed = (event.stateMask & SWT.CTRL) != 0;
		boolean shiftPressed = (event.stateMask & SWT.SHIFT) != 0;
		boolean altPressed = (event.stateMask & SWT.ALT) != 0;
		
		if (ctrlPressed || altPressed)
			return;
		
		switch (getSelectionMode()) {
			case 0:
			case 1:
				// 如果首次按Enter键，则选中第一个单元格
				if (selectionList.getCount() == 0) {
					selectFirstCell();
					break;
				}
				
				Rectangle currentSel = selectionList.getCurrentSelection();
				Point next = null;
				if (isCellRectSingle(currentSel)) {
					int enterNext = getEnterNext();
					switch (enterNext) {
						case 512:
							if (!shiftPressed)
								next = getRightCell(currentCol, currentRow, null, true, true);
							else
								next = getLeftCell(currentCol, currentRow, null, true, true);
							break;
						case 0:
							if (!shiftPressed)
								next = getDownCell(currentCol, currentRow, null, true, true);
							else
								next = getUpCell(currentCol, currentRow, null, true, true);
							break;
						case 1536:
							if (!shiftPressed)
								next = getLeftCell(currentCol, currentRow, null, true, true);
							else
								next = getRightCell(currentCol, currentRow, null, true, true);
							break;
						case 1024:
							if (!shiftPressed)
								next = getUpCell(currentCol, currentRow, null, true, true);
							else
								next = getDownCell(currentCol, currentRow, null, true, true);
							break;
					}
					if (next != null)
						selectCell(next.x, next.y);
					break;
				}
				
				Rectangle beginRect = null;
				// 按下Enter键
				if (!shiftPressed) {
					next = getDownCell(currentCol, currentRow, currentSel, true, true);
					if (next == null)
						for (int i = selectionList.getCount() - 1; i >= 0; i--) {
							Rectangle rect = selectionList.getSelection(i);
							next = getFirstCell(rect, false);
							if (next != null) {
								beginRect = rect;
								break;
							}
						}
				}
				// 按下Shift+Enter键
				else {
					next = getUpCell(currentCol, currentRow, currentSel, true, true);
					if (next == null) {
						for (int i = 1; i < selectionList.getCount(); i++) {
							Rectangle rect = selectionList.getSelection(i);
							next = getLastCell(rect);
							if (next != null) {
								beginRect = rect;
								break;
							}
						}
						if (next == null)
							next = getLastCell(currentSel);
					}
				}
				if (next != null) {
					if (beginRect != null)
						selectionList.orderCurrentSelection(beginRect);
					setCurrentCell(next.x, next.y, false);
					scrollCellToVisible(next.x, next.y);
				}
				break;
			case 2:
				// 如果首次按Enter键
				if (selectionList.getCount() == 0) {
					selectFirstRow();
					break;
				}
				Rectangle currentRowSel = selectionList.getCurrentSelection();
				int nextRow = 0;
				if (!shiftPressed) {
					nextRow = getDownRow(currentRowSel.y);
					if (isDataRow(nextRow))
						selectRow(nextRow);
				} else {
					nextRow = getUpRow(currentRowSel.y);
					if (isDataRow(nextRow))
						selectRow(nextRow);
				}
				break;
		}
	}
	
	/**
	 * 制表符事件处理
	 * @param event
	 */
	private void keyTabDown(Event event) {
		
		boolean shiftPressed = (event.stateMask & SWT.SHIFT) != 0;
		
		switch (getSelectionMode()) {
			case 0:
			case 1:
				// 如果首次按Tab键，则选中第一个单元格
				if (selectionList.getCount() == 0) {
					selectFirstCell();
					break;
				}
				
				Rectangle currentSel = selectionList.getCurrentSelection();
				if (isCellRectSingle(currentSel)) {
					Point next = null;
					if (!shiftPressed)
						next = getRightCell(currentCol, currentRow, null, true, true);
					else
						next = getLeftCell(currentCol, currentRow, null, true, true);
					if (next != null)
						selectCell(next.x, next.y);
					break;
				}
				
				Rectangle beginRect = null;
				Point next = null;
				if (!shiftPressed) {
					next = getRightCell(currentCol, currentRow, currentSel, true, true);
					if (next == null) {
						for (int i = selectionList.getCount() - 1; i >= 0; i--) {
							Rectangle rect = selectionList.getSelection(i);
							next = getFirstCell(rect, false);
							if (next != null) {
								beginRect = rect;
								break;
							}
						}
					}
				} else {
					next = getLeftCell(currentCol, currentRow, currentSel, true, true);
					if (next == null) {
						for (int i = 1; i < selectionList.getCount(); i++) {
							Rectangle rect = selectionList.getSelection(i);
							next = getLastCell(rect);
							if (next != null) {
								beginRect = rect;
								break;
							}
						}
					}
				}
				if (next != null) {
					if (beginRect != null)
						selectionList.orderCurrentSelection(beginRect);
					setCurrentCell(next.x, next.y, false);
					scrollCellToVisible(next.x, next.y);
				}
				break;
			case 2:
				// 如果首次按Tab健
				if (selectionList.getCount() == 0) {
					selectFirstRow();
					break;
				}
				int nextCol = 0;
				if (!shiftPressed) {
					nextCol = getRightCol(currentCol);
					if (isDataCol(nextCol)) {
						scrollColToVisible(nextCol);
						setCurrentCell(nextCol, currentRow, false);
					}
				} else {
					nextCol = getLeftCol(currentCol);
					if (isDataCol(nextCol)) {
						scrollColToVisible(nextCol);
						setCurrentCell(nextCol, currentRow, false);
					}
				}
				break;
		}
	}
	
	/**
	 * Del键事件处理
	 * @param event
	 */
	private void keyDelDown(Event event) {
		
		if ((event.stateMask & SWT.MODIFIER_MASK) != 0)
			return;
		
		switch (getSelectionMode()) {
			case 0:
			case 1:
				clearSelectionsContent(); break;
			case 2:
				clearCurrentCellContent(); break;
		}
	}
	
	/**
	 * Backspace键事件处理
	 * @param event
	 */
	private void keyBsDown(Event event) {
		
		if ((event.stateMask & SWT.MODIFIER_MASK) != 0)
			return;
		
		openCellEditor(event);
	}
	
	/**
	 * “非字符”键盘按下事件处理方法
	 * @param event
	 */
	private void nonCharacterKeyDown(Event event) {
		
		switch (event.keyCode) {
			case SWT.PAGE_DOWN:
			case SWT.PAGE_UP:
				pageKeyDown(event); break;
			case SWT.ARROW_UP:
			case SWT.ARROW_DOWN:
			case SWT.ARROW_LEFT:
			case SWT.ARROW_RIGHT:
			case SWT.HOME:
			case SWT.END:
				navigationKeyDown(event); break;
			default:
				if (event.character == 0)
					return;
				
				switch (event.character) {
					case SWT.DEL: keyDelDown(event); break;
					case SWT.CR: keyReturnDown(event); break;
					default: openCellEditor(event); break;
				}
		}
	}

}
