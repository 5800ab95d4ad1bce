package com.cyvonia.swt.widgets.grid;
import com.cyvonia.swt.widgets.grid.events.CellDataListener;
import com.cyvonia.swt.widgets.grid.models.CellModelRect;
import com.cyvonia.swt.widgets.grid.models.GridModelEvent;
import com.cyvonia.swt.widgets.grid.models.GridModelListener;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;

import java.util.ArrayList;
import java.util.Arrays;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * 表格基础控件类
 * 提供在一个Canvas上绘制二维表格的功能
 *
 */
public class GridView extends Canvas {

	// 表格数据模型
	protected IGridModel gridModel;
		
	private GridModelListener gridModelListener;
	// 行列显示尺寸表示
	private SizeSequence colSizes;
	private SizeSequence rowSizes;
	
	// 合并区域列表
	private SpanRectList spanRectList;
	
	// 表格功能设置
	private int gridOption;
	private int gridState;
	
	/**
	 * 选中的单元格或块的集合
	 */
	private SelectionList selectionList;
	
	private int currentBorderWidth = 3;
	private RGB currentBorderColor = new RGB(255, 255, 255);
	
	// 当前选中的单元格
	private int currentCol = -1;
	private int currentRow = -1;
	
	// 当前控件指针状态
	protected int cursorState;
	
	// 水平滚动位置
	private int scrollLeft;

	// 水平方向的滚动条
	private ScrollBar hBar;
	
	// 单元格尺寸高亮线
	private RGB resizingLineColor = new RGB(0, 0, 0);
	
	// 单元格数据监听器
	private ArrayList cellDataListenerList;
	
	/**
	 * Maps a horizontal scroll bar drag onto column-aligned scroll positions, so the view always
	 * starts at a column boundary.
	 */
	private void hScrollDrag() {
		// 判断拖动到最左边
		if (hBar.getSelection() == 0) {
			// The thumb is at 0, so scroll to the first column after the fixed columns, not to
			// pixel 0.
			if (canScrollLeft()) {
				// 从定位栏按键滚动, 使之彻底显示的最左边
				setScrollLeft(getColScrollLeft(getTableFixedColCount()));
			}
		} else if (hBar.getMaximum() - hBar.getThumb() == hBar.getSelection()) {
			// 判断拖动到最右边
			// 左移一列，得到右边展示的最后一列
			int previous = 0;
			// Steps right one column at a time until no more scrolling is possible.
			while (canScrollRight()) {
				// 重新定位
				int rightCol = getRightCol(getLeftMostCol(scrollLeft));
				// Stops when the right-most column did not change after the last step, so the loop
				// cannot spin forever if setScrollLeft makes no progress.
				if (previous == rightCol) {
					break;
				}
				// 从定位栏按键滚动
				if (isDataCol(rightCol)) {
					setScrollLeft(getColScrollLeft(rightCol));
				}
				
				previous = rightCol;
			}
		} else {
			// 从定位栏按键滚动
			int col = getLeftMostCol(hBar.getSelection());
			// Only a data column is used as a scroll anchor; any other column leaves the position
			// unchanged.
			if (isDataCol(col)) {
				setScrollLeft(getColScrollLeft(col));
			}
		}
	}
	
	protected void onModelChange(GridModelEvent event) {
        // Event types not listed here are ignored.
        switch (event.type) {
            case 2:
            	modelUnspecifiedChange();
                break;
            case 3:
            	setScrollLeft(0);
            	resetScrollBar();
                break;
            case 4: 
            	setScrollTop(0);
            	resetScrollBar();
            	break;
            case 5:
            	modelCellMerge(event);
                break;
            case 6:
            	modelCellUnmerge(event);
                break;
            case 7:
            	modelCellDataChange(event);
                break;
            case 8:
            	modelColInsert(event);
                break;
            case 9:
            	modelColDelete(event);
                break;
            case 10:
            	modelColResized(event);
                break;
            case 13:
            	modelColSetAutoWidth(event);
                break;
            case 11:
            	modelColHide(event);
                break;
            case 12:
            	modelColShow(event);
                break;
            case 14:
            	modelRowInsert(event);
                break;
            case 15:
            	modelRowDelete(event);
                break;
            case 16:
            	modelRowResized(event);
                break;
            case 19:
            	modelRowSetAutoWidth(event);
                break;
            case 17:
            	modelRowHide(event);
            	break;
            case 18:
            	modelRowShow(event);
            	break;
        }
	}
	
	private void modelUnspecifiedChange() {
		initSizes();
		initSpans();
		initAutoSizes();
		initScrollBar();
		this.redraw();
	}
	
	private void modelCellDataChange(GridModelEvent event) {
		// The rectangle holds cell indexes, not pixels: x is the column, y the row, width the
		// column count, height the row count.
		Rectangle reg = new Rectangle(event.col, event.row, event.colCount, event.rowCount);
		// 列自适应宽度
		for (int col = reg.x; col < reg.x + reg.width; col++) {
			if (gridModel.isColAutoWidth(col)) {
				// 计算自适应宽度
				int colWidth = getColPreferredWidth(col);
				// A preferred size of -1 leaves the column width unchanged.
				if (colWidth != -1) {
					gridModel.setColWidth(col, colWidth);
				}
			}
		}
		// 行自适应高度
		for (int row = reg.y; row < reg.y + reg.height; row++) {
			if (gridModel.isRowAutoHeight(row)) {
				int rowHeight = getRowPreferredHeight(row);
				if (rowHeight != -1) {
					gridModel.setRowHeight(row, rowHeight);
				}
			}
		}
		
		this.redrawCellRect(reg);
	}
	
	private void modelCellMerge(GridModelEvent event) {
		// Redraws only when the span list accepted the new rectangle.
		if (spanRectList.addSpanRect(new Rectangle(event.col, event.row, event.colCount, event.rowCount))) {
			this.redrawCellRect(new Rectangle(event.col, event.row, event.colCount, event.rowCount));
		}
	}
	
	private void modelCellUnmerge(GridModelEvent event) {
		// Removes the whole span that contains the event cell and repaints the area it covered.
		Rectangle spanRect = this.getCellSpanRect(event.col, event.row);
		// 删除合并区域
		spanRectList.removeSpanRect(spanRect);
		
		this.redrawCellRect(spanRect);
	}
	
	private void modelColInsert(GridModelEvent event) {
		// The open editor is closed before indexes shift, so it cannot stay on a cell that has
		// moved.
		closeCellEditor(true);
		// New entries start at size 0 and then take their widths from the model.
		colSizes.insertEntries(event.col, event.colCount, 0);
		// 设置新增列的宽度
		for (int i = event.col; i < event.col + event.colCount; i++) {
			colSizes.setEntrySize(i, gridModel.getColWidth(i));
		}
		
		spanRectList.insertCols(event.col, event.colCount);
		// 每行需要加入一个空白的SpanRect
		for (int i = event.col; i < event.col + event.colCount; i++) {
			for (int j = 1; j < getTableRowCount(); j++) {
				addSpanRect(i, j);
			}
		}
		
		selectionList.insertCols(event.col, event.colCount);
		//新增列之后修改当前选中列
		if(currentCol >= event.col){
			currentCol += event.colCount;
		}
		
		this.resetScrollBar();
		redraw();
	}
	
	private void modelColDelete(GridModelEvent event) {
		closeCellEditor(true);
		colSizes.removeEntries(event.col, event.colCount);
		spanRectList.deleteCols(event.col, event.colCount);
		
		selectionList.deleteCols(event.col, event.colCount);
		//删除列之后修改当前选中列
		if(currentCol >= event.col){
			//删除的非当前列，向前移动
			if(currentCol >= event.col + event.colCount){
				currentCol -= event.colCount;
			}
			else{
				currentCol = -1;
			}
		}
		
		this.resetScrollBar();
		redraw();
	}
	
	private void modelColResized(GridModelEvent event) {
		// A hidden column keeps size 0 here. Its new width is applied from the model when it is
		// shown again.
		if (gridModel.isColVisible(event.col)) {
			colSizes.setEntrySize(event.col, (Integer) event.data);
			this.resetScrollBar();
			redraw();
		}
	}
	
	private void modelColSetAutoWidth(GridModelEvent event) {
		// event.data is a Boolean. Only switching auto width on triggers a new width.
		if ((Boolean) event.data) {
			// 计算自适应宽度
			int colWidth = getColPreferredWidth(event.col);
			if (colWidth != -1) {
				gridModel.setColWidth(event.col, colWidth);
			}
			
		}
	}
	
	private void modelColHide(GridModelEvent event) {
		colSizes.setEntrySize(event.col, 0);
		this.resetScrollBar();
		this.redraw();
	}

	private void modelColShow(GridModelEvent event) {
		colSizes.setEntrySize(event.col, gridModel.getColWidth(event.col));
		this.resetScrollBar();
		this.redraw();
	}
	
	private void modelRowInsert(GridModelEvent event) {
		closeCellEditor(true);
		rowSizes.insertEntries(event.row, event.rowCount, 0);
		for (int i = event.row; i < event.row + event.rowCount; i++) {
			rowSizes.setEntrySize(i, gridModel.getRowHeight(i));
		}
		
		spanRectList.insertRows(event.row, event.rowCount);
		// 每列加入一个空白的行SpanRect
		for (int i = event.row; i < event.row + event.rowCount; i++) {
			for (int j = 1; j < getTableColCount(); j++) {
				addSpanRect(j, i);
			}
		}
		
		selectionList.insertRows(event.row, event.rowCount);
		
		//新插入行之后，需要修改当前选中行
		if(currentRow >= event.row){
			currentRow += event.rowCount;
		}
		
		this.resetScrollBar();
		redraw();
	}
	
	private void modelRowDelete(GridModelEvent event) {
		closeCellEditor(true);
		rowSizes.removeEntries(event.row, event.rowCount);
		spanRectList.deleteRows(event.row, event.rowCount);
		
		selectionList.deleteRows(event.row, event.rowCount);
		
		//删除行之后，需要修改当前选中行
		if(currentRow >= event.row){
			//删除的是非当前行之后的行，向前移动
			if(currentRow >= event.row + event.rowCount){
				currentRow -= event.rowCount;
			}else{
				currentRow = -1;
			}
		}
		
		this.resetScrollBar();
		redraw();
	}
	
	private void modelRowResized(GridModelEvent event) {
		// Hidden rows keep size 0, and modelRowShow restores the height from the model.
		if (gridModel.isRowVisible(event.row)) {
			rowSizes.setEntrySize(event.row, (Integer) event.data);
			this.resetScrollBar();
			redraw();
		}
	}

	private void modelRowSetAutoWidth(GridModelEvent event) {
		// 计算自适应行高
		if ((Boolean) event.data) {
			int rowHeight = getRowPreferredHeight(event.row);
			
			if (rowHeight != -1) {
				gridModel.setRowHeight(event.row, rowHeight);
			}
		}
	}

	private void modelRowHide(GridModelEvent event) {
		// 设置行高为0
		this.checkRow(event.row);
		rowSizes.setEntrySize(event.row, 0);
		this.resetScrollBar();
		this.redraw();
	}
	
	private void modelRowShow(GridModelEvent event) {
		// 恢复行高
		rowSizes.setEntrySize(event.row, gridModel.getRowHeight(event.row));
		this.resetScrollBar();
		this.redraw();
	}
	
	/**
	 * 判断是否拥有焦点，包括子元素
	 * @see org.eclipse.swt.widgets.Control#isFocusControl()
	 */
	public boolean isFocused() {
		boolean result = super.isFocusControl();
		if (!result) {
			// Only direct children are checked, not deeper descendants.
			Control[] children = getChildren();
			for (int i = 0; i < children.length; i++) {
				if (children[i].isFocusControl()) {
					return true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 激活焦点
	 * @see org.eclipse.swt.widgets.Control#setFocus()
	 */
	public boolean setFocus() {
		// forceFocus gives focus to this canvas itself rather than letting SWT pass it to a child.
		return forceFocus();
	}
	
	/**
	 * 获得表格数据模型
	 * 
	 * @return 表格数据模型
	 */
	public IGridModel getModel() {
		checkWidget();
		return gridModel;
	}
	
	/**
	 * 设置表格数据模型
	 * 
	 * @param gridModel 表格数据模型
	 */
	public void setModel(IGridModel gridModel) {
		checkWidget();
		// The editor is closed before the model is replaced.
		closeCellEditor(true);
        this.gridModel = gridModel;
        // A null model is accepted. The init steps below still run.
        if (this.gridModel != null) {
        	this.gridModel.addGridModelListener(gridModelListener);
        }
        initSizes();
        initSpans();
        initAutoSizes();
        initSelection();
        initScrollBar();
        // 初始化操作管理器
        initOperationManager();
        redraw();
	}
	
	/**
	 * 获得单元格数据
	 * 
	 * @param col 列号
	 * @param row 行号
	 * @return 单元格数据
	 */
	public ICellModel getCellModel(int col, int row) {
		checkWidget();
		
		ICellModel model = gridModel.getCellModel(col, row);
		// Listeners are chained in order. Each one receives the previous result and may replace
		// it.
		for (int i = 0; i < cellDataListenerList.size(); i++) {
			CellDataListener listener = (CellDataListener) cellDataListenerList.get(i);
			model = listener.onGetCellData(col, row, model);
		}
		
		return model;
	}
	
	/**
	 * 设定单元格数据
	 * <p>
	 * 调用此方法前需要对单元格是否可有修改数据进行判定。（表格属性或单元格属性）
	 * </p>
	 * @param col 列
	 * @param row 行
	 * @param model 单元格数据
	 */
	public void setCellModel(int col, int row, ICellModel model) {
		setCellModel(col, row, model, 0);
	}
	
	/**
	 * 设定单元格数据
	 * <p>
	 * 调用此方法前需要对单元格是否可有修改数据进行判定。（表格属性或单元格属性）
	 * </p>
	 * @param col 列
	 * @param row 行
	 * @param model 单元格数据
	 * @param option 单元格数据设定选择
	 */
	public void setCellModel(int col, int row, ICellModel model, int option) {
		checkWidget();
		checkCell(col, row);
		// 判定单元格属性和表格属性
		if ((model != null) && (isCellEditable(col, row) || isCellPropEditable())) {
			// 将引用赋给selectedCellModel进行保留
			ICellModel selectedCellModel = gridModel.getCellModel(col, row);

			for (int i = 0; i < cellDataListenerList.size(); i++) {
				CellDataListener listener = (CellDataListener) cellDataListenerList.get(i);
				AbstractCellContent dataContent = listener.onSetCellData(col, row, model.getContent(), option);
				// The content type follows whatever content the listener returned.
				model.setContentType(dataContent.getContentType());
				model.setContent(dataContent);
			}

			// On a non-editable cell, new content is kept only when option bit 2 is set and the
			// old and new cellData are equal, with both null counting as equal. Otherwise the old
			// content is restored and the model is marked read-only.
			if (!isCellEditable(col, row)) {
				boolean isDataChanged = ((option & 2) != 0);
				// 找到两个AbstractCellContent,并存入String
				String cellData1 = selectedCellModel.getContent().cellData;
				String cellData2 = model.getContent().cellData;
				// 比较更新前和更新后数据是否相同
				isDataChanged &= ((cellData1 == null && cellData2 == null) || ((cellData1 != null
						&& cellData2 != null && cellData1.equals(cellData2))));

				if (!isDataChanged) {
					model.setContent(selectedCellModel.getContent());
					model.setEditable(false);
				}
			}

			// Without property editing, only the content is copied into the stored model object,
			// so the stored cell properties stay as they were.
			if (!isCellPropEditable()) {
				selectedCellModel.setContent(model.getContent());
                model = selectedCellModel;
			}

			gridModel.setCellModel(col, row, model);
			// 如果修改了内容
			if (model != selectedCellModel) {
				notifyGridDataChangeListener(2, new Rectangle(col, row, 1, 1));
			}
			
			// Change listeners are told even when no notification was sent above.
			for (int i = 0; i < cellDataListenerList.size(); i++) {
				CellDataListener listener = (CellDataListener) cellDataListenerList.get(i);
				listener.onCellDataChanged(col, row, model, option);
			}
		}
	}

	/**
	 * 获得单元格矩形块数据
	 * 
     * @param rect 单元格矩形块区域
	 * @return 单元格矩形块数据
	 */
	public CellModelRect getCellModelRect(Rectangle rect) {
		checkWidget();
		checkCellRect(rect);
		// The result uses 0-based indexes relative to rect and is filled through getCellModel, so
		// the listeners apply.
		CellModelRect cmr = new CellModelRect(rect.x, rect.y, rect.width, rect.height);
		
		for (int j = 0; j < cmr.getRowCount(); j++) {
	        for (int i = 0; i < cmr.getColCount(); i++) {
	        	cmr.setCellModel(i, j, getCellModel(rect.x + i, rect.y + j));
	        }
	    }
		
		return cmr;
	}
	
	/**
	 * 设定单元格矩形块数据
	 * 
	 * @param rect 单元格矩形块区域
	 * @param cmr 单元格矩形块数据
	 * @param option 单元格数据设定选择
	 */
	public void setCellModelRect(Rectangle rect, CellModelRect cmr, int option) {
		checkWidget();
		checkCellRect(rect);
		if (cmr != null) {
			// Only the overlap of rect and cmr is written.
			int colCount = Math.min(rect.width, cmr.getColCount());
			int rowCount = Math.min(rect.height, cmr.getRowCount());
			for (int row = 0; row < rowCount; row++) {
				for (int col = 0; col < colCount; col++) {
					ICellModel cm = cmr.getCellModel(col, row);
					AbstractCellContent content1 = getCellModel(rect.x + col, rect.y + row).getContent();
					AbstractCellContent content2 = cm.getContent();
					//优化判断内容是否相同
					int op = option;
					// With bit 1 set, it is cleared when the content is unchanged. With bit 2 set,
					// bit 1 is added when the content differs. For example, option 1 with equal
					// content becomes 0.
					if ((op & 1) != 0) {
						if (content1.equals(content2)) {
							op &= ~1;
						}
					} else if ((op & 2)!= 0) {
						op |= (content1.equals(content2)) ? 0 : 1;
					}
					setCellModel(rect.x + col, rect.y + row, cm,op);
				}
			}
			GridModelEvent e = new GridModelEvent(gridModel, 7);
			e.col = rect.x;
			e.row = rect.y;
			e.colCount = colCount;
			e.rowCount = rowCount;
		}
	}

	/**
	 * 获取当前的单元格选择方式
	 *
	 * @return 选择方式，SING,COLLATERAL,MULTIPLE
	 * @see 关联属性或方法: setSelectionMode(int select)
	 */
	public int getSelectionMode() {
		checkWidget();
		// gridOption bits: 0x3 selection mode, 0xc edit mode, 0x10 column resize, 0x20 row resize,
		// 0x40 column select, 0x80 row select, 0x100 auto edit, 0x600 enter action, 0x800 cell
		// property editing.
		return gridOption & 3;
	}

	/**
	 * 设置单元格的选择方式
	 *
	 * @param selectionMode 选择方式: SING,COLLATERAL,MULTIPLE
	 * @see 关联属性或方法: getSelectionMode()
	 */
	public void setSelectionMode(int selectionMode) {
		checkWidget();
		// An unchanged mode keeps the current selection, while a new mode clears it.
		if (selectionMode == getSelectionMode()) {
			return;
		}
		gridOption = gridOption & ~3;
		gridOption = gridOption | (selectionMode & 3);
		clearSelection();
	}

	/**
	 * 获取当前单元格的编辑方式
	 *
	 * @return 编辑方式: NONE,CLICK,DBCLICK
	 * @see 关联属性或方法: setEditMode(int editMode)
	 */
	public int getEditMode() {
		checkWidget();
		// The value is returned unshifted, so it matches constants within 0xc.
		return gridOption & 0xc;
	}

	/**
	 * 设置单元格的编辑方式
	 *
	 * @param editMode 编辑方式: NONE,CLICK,DBCLICK
	 * @see 关联属性或方法: getEditMode()
	 */
	public void setEditMode(int editMode) {
		checkWidget();
		gridOption = gridOption & ~0xc;
		// Bits outside 0xc in editMode are dropped.
		gridOption = gridOption | (editMode & 0xc);
		notifyGridDataChangeListener(1, null);
	}

	/**
	 * 是否允许列宽发生改变
	 *
	 * @return 是或否
	 * @see 关联属性或方法: setColResizeAllowed(boolean colResizeAllowed)
	 */
	public boolean isColResizeAllowed() {
		checkWidget();
		return (gridOption & 0x10) != 0;
	}

	/**
	 * 设置是否允许列宽发生改变
	 *
	 * @param colResizeAllowed 是或否
	 * @see 关联属性或方法: isColResizeAllowed()
	 */
	public void setColResizeAllowed(boolean colResizeAllowed) {
		checkWidget();
		if (colResizeAllowed) {
			this.gridOption |= 0x10;
		} else {
			this.gridOption &= ~0x10;
		}
	}

	/**
	 * 是否允许行高发生改变
	 *
	 * @return 是或否
	 * @see 关联属性或方法: setRowResizeAllowed(boolean rowResizeAllowed)
	 */
	public boolean isRowResizeAllowed() {
		checkWidget();
		return (gridOption & 0x20) != 0;
	}

	/**
	 * 设置是否允许行高发生改变
	 *
	 * @param rowResizeAllowed 是或否
	 * @see 关联属性或方法: isRowResizeAllowed()
	 */
	public void setRowResizeAllowed(boolean rowResizeAllowed) {
		checkWidget();
		if (rowResizeAllowed) {
			this.gridOption |= 0x20;
		} else {
			this.gridOption &= ~0x20;
		}
	}

	/**
	 * 是否允许选择列
	 *
	 * @return 是或否
	 * @see 关联属性或方法: setColSelectAllowed(boolean colSelectAllowed)
	 */
	public boolean isColSelectAllowed() {
		checkWidget();
		return (gridOption & 0x40) != 0;
	}

	/**
	 * 设置是否允许选择列
	 *
	 * @param colSelectAllowed 是或否
	 * @see 关联属性或方法: isColSelectAllowed()
	 */
	public void setColSelectAllowed(boolean colSelectAllowed) {
		checkWidget();
		if (colSelectAllowed) {
			this.gridOption |= 0x40;
		} else {
			this.gridOption &= ~0x40;
		}
	}

	/**
	 * 是否允许选择行
	 *
	 * @return 是或否
	 * @see 关联属性或方法: setRowSelectAllowed(boolean rowSelectAllowed)
	 */
	public boolean isRowSelectAllowed() {
		checkWidget();
		return (gridOption & 0x80) != 0;
	}

	/**
	 * 设置是否允许选择行
	 *
	 * @param rowSelectAllowed 是或否
	 * @see 关联属性或方法: isRowSelectAllowed()
	 */
	public void setRowSelectAllowed(boolean rowSelectAllowed) {
		checkWidget();
		if (rowSelectAllowed) {
			this.gridOption |= 0x80;
		} else {
			this.gridOption &= ~0x80;
		}
	}

	/**
	 * 获取是否由未选中到选中自动编辑选中单元格
	 * @return 是否自动编辑
	 * @see 关联属性: setAutoEdit(boolean autoEdit)
	 */
	public boolean isAutoEdit() {
		checkWidget();
		return (gridOption & 0x100) != 0;
	}
	
	/**
	 * 由未选中到选中自动编辑选中单元格
	 * @param autoEdit 是否自动编辑
	 * @see 关联属性: isAutoEdit()
	 */
	public void setAutoEdit(boolean autoEdit){
		checkWidget();
		if (autoEdit) {
			this.gridOption |= 0x100;	
		}else{
			this.gridOption &= ~0x100;
		}
	}

	/**
	 * 获取回车键后续操作
	 * @return 键盘操作的后续操作
	 * @see 关联属性或方法: setEnterNext(int enterNext)
	 */
	public int getEnterNext() {
		checkWidget();
		return gridOption & 0x600;
	}

	/**
	 * 设置回车键后续操作
	 * @param enterNext 键盘操作的后续操作
	 * @see 关联属性或方法: getEnterNext()
	 */
	public void setEnterNext(int enterNext) {
		checkWidget();
		gridOption = gridOption & ~0x600;
		gridOption = gridOption | (enterNext & 0x600);
	}
	
	/**
	 * 获取是否可修改单元格属性
	 * @return 是否可修改单元格属性
	 * @see 关联属性或方法: setCellPropEditable(boolean isCellPropEditable)
	 */
	public boolean isCellPropEditable() {
		checkWidget();
		return (gridOption & 0x800) != 0;
	}
	
	/**
	 * 设置单元格属性可修改，可以分别修改单元格属性和数据
	 * @param isCellPropEditable 是否可修改单元格属性
	 * @see 关联属性或方法: isCellPropEditable()
	 */
	public void setCellPropEditable(boolean isCellPropEditable) {
		if (isCellPropEditable) {
			this.gridOption |= 0x800;
		} else {
			this.gridOption &= ~0x800;
		}
		notifyGridDataChangeListener(1, null);
	}

	/**
	 * 设置表格控件的状态选项.
	 * <p>调用该方法会取消所有已经设置的表格控件的状态选项,所以请将所有的状态选项<code>or</code>起来
	 * 作为该方法的参数.
	 * </p>
	 * @param gridOption  表格状态选项.
	 */ 
	public void setGridOption(int gridOption) {
		checkWidget();
		// Replaces every option bit at once, so callers must OR together all options they want.
		this.gridOption = gridOption;
		notifyGridDataChangeListener(1, null);
	}
	
	/**
	 * 取得当前控件指针状态
	 * 
	 * @return 控件指针状态
	 */
	public int getCursorState() {
		return cursorState;
	}
	
	/**
	 * 表格控件可拖动行列，选取行列或单元格
	 * @return 获得表格控件状态
	 */
	public int getGridState() {
		return gridState;
	}
	


	/**
	 * 获得当前单元格的边框颜色
	 * @return 当前单元格的边框颜色 
	 */
	public RGB getCurrentBorderColor(){
		checkWidget();
		// Returns a copy so callers cannot change the stored color.
		return new RGB(currentBorderColor.red, currentBorderColor.green, 
				currentBorderColor.blue);
	}
	
	/**
	 * 修改当前单元格边框的颜色
	 * @param color 颜色值
	 */
	public void setCurrentBorderColor(RGB color) {
		checkWidget();
		// A null color keeps the old color but still repaints.
		if (color != null) {
			currentBorderColor = new RGB(color.red, color.green, color.blue);
		}
		redraw();
	}

	/**
	 * 获得当前单元格的边框宽度
	 * @return 当前单元格的边框宽度
	 */
	public int getCurrentBorderWidth(){
		checkWidget();
		return currentBorderWidth;
	}
	
	/**
	 * 修改当前单元格边框的宽度
	 * @param width 边框的宽度
	 */
	public void setCurrentBorderWidth(int width) {
		checkWidget();
		// Widths below 1 are raised to 1, e.g. 0 becomes 1.
		if (width < 1) {
			width = 1;
		}
		currentBorderWidth = width;
		redraw();		
	}

	/**
	 * 得到选中线颜色
	 * @return 选中线颜色
	 */
	public RGB getResizingLineColor() {
		checkWidget();
		return new RGB(resizingLineColor.red, resizingLineColor.green, resizingLineColor.blue);
	}

	/**
	 * 调整行列尺寸时高亮线颜色
	 * @param color 颜色值
	 */
	public void setResizingLineColor(RGB color) {
		checkWidget();
		if (color != null) {
			resizingLineColor = new RGB(color.red, color.green, color.blue);
		}
	}
	
	/**
	 * 获得当前选中的单元格
	 * @return 当前选中的单元格
	 */
	public Point getCurrentCell() {
		checkWidget();
		return new Point(currentCol, currentRow);
	}
	
	/**
	 * 设定当前选中的单元格
	 * @param col 列号
	 * @param row 行号
	 */
	public void setCurrentCell(int col, int row) {
		checkWidget();
		checkCell(col, row);
		setCurrentCell(col, row, true);
	}
	// defaultSelectable 为 true 时只能选中可选择的单元格
	private void setCurrentCell(int col, int row, boolean defaultSelectable) {
		// Selectability is checked at the top-left cell of the span containing the target.
		Rectangle rect = getCellSpanRect(col, row);
		if (!defaultSelectable || isCellSelectable(rect.x, rect.y)) {
			if (col != this.currentCol || row != this.currentRow) {
				// 目标单元格和当前选中单元格不同
				int oldCol = this.currentCol;
				int oldRow = this.currentRow;
				this.currentCol = col;
				this.currentRow = row;
				// 重新绘制旧选中单元格
				if (isDataCell(oldCol, oldRow)) {
					redrawCell(oldCol, oldRow);
					this.update();
				}
				// 重新绘制新选中单元格
				redrawCell(col, row);
				setCaretLoaction();
				notifySelectionEventListener(5, col, row, 0, 0);
			}
			
			// Auto edit runs even when the current cell did not change.
			if (isAutoEdit() && isCellEditable(currentCol, currentRow)) {
				openCellEditor(null);
			}
		}
	}
	
	/**
	 * 取得所有选中的矩形块
	 * @return 所有选中的矩形块
	 */
	public Rectangle[] getSelections() {
		checkWidget();
		Rectangle[] rectList = new Rectangle[selectionList.getCount()];
		for (int i = 0; i < selectionList.getCount(); i++) {
			rectList[i] = selectionList.getSelection(i);
		}
		return rectList;
	}
	
	
	/**
	 * 上移
	 */
	public void moveUp(int[] index) {
		int[] newIndex = new int[index.length];
		// A sorted copy is used, so the caller's array is left unchanged. Going in ascending order
		// keeps later indexes valid after each move.
		System.arraycopy(index, 0, newIndex, 0, index.length);
		Arrays.sort(newIndex); 
		
		int row;
		for (int i = 0; i < newIndex.length; i ++) {
			row = newIndex[i];
			int colCount = gridModel.getColCount();
			// Inserting above pushes the target row to row + 1. Its height and cells are copied
			// into row - 1, then row + 1 is deleted. For row 3, the old row 3 ends at 2 and the
			// old row 2 ends at 3.
			gridModel.insertRows(row - 1, 1);
			gridModel.setRowHeight(row - 1, gridModel.getRowHeight(row + 1));
			
			for(int j = 0;j < colCount;j ++){
				setCellModel(j, row - 1, getCellModel(j, row + 1), 1);
			}

			
			gridModel.deleteRows(row + 1, 1);
		}
	}
	
	/**
	 * 下移
	 */
	public void moveDown(int[] index) {
	}
	
	/**
	 * 取得当前选中的矩形块
	 * 
	 * @return 当前选中的矩形块
	 */
	public Rectangle getSelection() {
		checkWidget();
		return selectionList.getCurrentSelection();
	}
	
	/**
	 * 添加矩形块选中
	 * @param rect 矩形块
	 */
	public void addSelection(Rectangle rect) {
		checkWidget();
		checkCellRect(rect);
		addSelection(rect, true);
		// The notification reports the current selection, which can be larger than rect after
		// expansion.
		Rectangle selection = this.getSelection();
		notifySelectionEventListener(3, selection.x, selection.y, selection.width, selection.height);
	}
	
	/**
	 * 添加选中矩形块
	 * @param rect 选中的矩形块
	 * @param update 是否先扩展矩形块
	 */
	private void addSelection(Rectangle rect, boolean update) {
		// Invalid rectangles are dropped without notification.
		if (!isCellRectValid(rect)) {
			return;
		}
		if (update) {
			expandCellRect(rect);
		}
		
		if (selectionList.getCount() == 0) {
			// 在背景从未选中状态到选中状态转变
			selectionList.addSelection(rect);
			// 1. rect背景由未选中到选中
			redrawArea(getCellRectArea(rect), true);
			// 1. rect(Row)文字由未选中到选中已经发生改变.
			redrawArea(getCellRectTitleColArea(rect), false);
			// 2. 列Title(Col)文字由未选中到选中已经发生改变.
			redrawArea(getCellRectTitleRowArea(rect), false);
		} else {
			if (selectionList.getCount() == 1) {
				// 存在一个选中块或者拖动块 (之前已经选中rect)
				Rectangle r = selectionList.getCurrentSelection();
				selectionList.addSelection(rect);
				// 高亮部分只剩下最后一个选中的rect,之前
				if (this.getSelectionMode() != 2) {
					redrawArea(getCellRectArea(r), true);
				}
				
				// rect背景已经发生了改变,所以需要重新绘制
				redrawArea(getCellRectArea(rect), false);
				redrawArea(getCellRectTitleColArea(rect), false);
				redrawArea(getCellRectTitleRowArea(rect), false);
			} else {
				// 需要额外添加单独的选中
				selectionList.addSelection(rect);
				
				redrawArea(getCellRectArea(rect), false);
				redrawArea(getCellRectTitleColArea(rect), false);
				redrawArea(getCellRectTitleRowArea(rect), false);
			}
		}
		
		// This notification fires for every added block, before the public method sends its own.
		notifySelectionEventListener(1, rect.x, rect.y, rect.width, rect.height);
	}
		
	
}
