package com.cyvonia.swt.widgets.grid;
import com.cyvonia.swt.util.FontManager;
import com.cyvonia.swt.widgets.grid.celleditors.AbstractCellEditor;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEvent;
import com.cyvonia.swt.widgets.grid.events.CellSelectionEventAdapter;
import com.cyvonia.swt.widgets.grid.models.CellBackground;
import com.cyvonia.swt.widgets.grid.models.CellBorder;
import com.cyvonia.swt.widgets.grid.models.CellModelRect;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.models.SimpleCellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.NumberCellContent;
import com.cyvonia.swt.widgets.grid.operations.OperationManager;
import com.cyvonia.swt.widgets.grid.operations.drag.ActionManager;
import com.cyvonia.swt.widgets.grid.util.CursorManager;
import com.cyvonia.swt.widgets.grid.util.GridTransfer;

import java.util.ArrayList;
import java.util.List;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;

public class GridView extends Canvas {
	
	private CursorManager cursorMgr;
	
	private FontManager fontMgr;
	
	private Clipboard clipboard;
	
	/**
	 * Grid的数据模型
	 */
	protected IGridModel gridModel;

	/**
	 * 合并区域的列表
	 */
	private SpanRectList spanRectList;
	
	private SelectionList selectionList;
	
	/**
	 * 当前激活单元格，为-1表示没有
	 */
	private int currentCol = -1;
	private int currentRow = -1;
	
	private int cursorCol = -1;
	private int cursorRow = -1;
	
	/**
	 * 当前单元格编辑器
	 */
	private AbstractCellEditor editor;
	
	private OperationManager operationMgr;
	
	private boolean isCut;
	
	private ToolBar actionBar;
	
	private ActionManager manager;
	
	/**
	 * 获取字体管理器
	 * @return
	 */
	public FontManager getFontManager() {
		// checkWidget throws if the widget is disposed or the call is not on its UI thread.
		checkWidget();
		return fontMgr;
	}
	
	/**
	 * 获取光标管理器
	 * @return
	 */
	public CursorManager getCursorManager() {
		checkWidget();
		return cursorMgr;
	}
	
	/**
	 * 合并单元格
	 */
	public void mergeCell() {
		Rectangle[] selections = getSelections();
		if(selections.length > 0) {
			if(selections.length == 1) {
				Rectangle rectangle = selections[0];
				if(!isCellRectSingle(rectangle)) {
					// Merging is skipped when the selection is already a single cell or one merged
					// area. Phase 1 lets listeners veto through doit, and phase 2 fires even when
					// vetoed.
					if(notifyCellMergeEventListener(1, rectangle).doit) {
						gridModel.mergeCells(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
						notifyGridDataChangeListener(1, rectangle);
					}
					notifyCellMergeEventListener(2, rectangle);
				}
			}
			else {
				this.showMessageBox(8, "错误", "不允许同时合并多个选择区域！");
			}
		}
	}
	
	/**
	 * 拆分单元格
	 */
	public void unmergeCell() {
		Rectangle[] selections = getSelections();
		if(selections.length > 0) {
			if(selections.length == 1) {
				Rectangle rectangle = selections[0];
				// Only a selection larger than one cell that is exactly one merged area can be
				// split.
				if((rectangle.width > 1 || rectangle.height > 1)
						&& isCellRectSingle(rectangle)) {
					if(notifyCellMergeEventListener(3, rectangle).doit) {
						gridModel.unmergeCell(rectangle.x, rectangle.y);
						notifyGridDataChangeListener(1, rectangle);
					}
					notifyCellMergeEventListener(4, rectangle);
				}
			}
			else {
				this.showMessageBox(8, "错误", "不允许同时拆分多个选择区域！");
			}
		}
	}
	
	/**
	 * 复制方法
	 */
	public void copy() {
		// A plain copy cancels a pending cut, so a later paste will not clear the earlier source.
		isCut = false;
		copy(0);
	}

	/**
	 * type is 0 for copy and 1 for cut. Listeners get phase 1 first, which can veto through doit,
	 * and phase 2 afterwards whether or not it was vetoed.
	 */
	private void copy(int type) {
		checkWidget();
		Rectangle[] selections = getSelections();
		if(selections.length > 0) {
			if(selections.length == 1) {
				if(notifyCopyEventListener(1, 
						selections[0], clipboard, type).doit) {
					CellModelRect cellModelRect = getCellModelRect(selections[0]);
					// Both formats are offered. Paste prefers the grid form, which carries the
					// cell models, and falls back to the text.
					Transfer[] transferTypes = new Transfer[] {
						TextTransfer.getInstance(),
						GridTransfer.getInstance()
					};
					Object[] datas = new Object[] {
						cellModelRect.toString(),
						cellModelRect
					};
					clipboard.setContents(datas, transferTypes);
				}
				notifyCopyEventListener(2, selections[0], clipboard, type);
			}
			else {
				this.showMessageBox(8, "错误", "无法复制多重选择区域！");
			}
		}
	}
	
	/**
	 * 是否能进行粘贴动作
	 * @return
	 */
	public boolean canPaste() {
		checkWidget();
		// Pasting is possible when either the grid or the plain text format is on the clipboard.
		Object contents = clipboard.getContents(GridTransfer.getInstance());
		if(contents == null) {
			contents = clipboard.getContents(TextTransfer.getInstance());
		}
		return contents != null;
	}
	
	/**
	 * 粘贴方法
	 */
	public void paste() {
		checkWidget();
		Object contents = clipboard.getContents(GridTransfer.getInstance());
		if(contents != null) {
			pasteGridData(contents);
		}
		else {
			pasteTextData();
		}
	}
	
	private void pasteGridData(Object contents) {
		//覆盖
		CellModelRect content = (CellModelRect)contents;
		Rectangle currentSelection = this.selectionList.getCurrentSelection();
		if(currentSelection != null) {
			// A selection that is a single cell or one merged area grows to the table edge, so the
			// paste takes as much of the clipboard block as fits. Both sizes are then capped by
			// the block.
			if(this.isCellRectSingle(currentSelection)) {
				currentSelection.width = this.getTableColCount() - currentSelection.x;
				currentSelection.height = this.getTableRowCount() - currentSelection.y;
			}
			currentSelection.width = Math.min(content.getColCount(), currentSelection.width);
			currentSelection.height = Math.min(content.getRowCount(), currentSelection.height);
			
			int type = isCut ? 1 : 0;
			
			if(notifyCopyEventListener(3,
					currentSelection, clipboard, type).doit) {
				//检查是否越界和是否与已有合并区域有相交，如果越界或有相交直接退出
				for(int y=0; y<currentSelection.height; y++) {
					for(int x=0; x<currentSelection.width; x++) {
						ICellModel cellModel = content.getCellModel(x, y);
						Rectangle rectangle = new Rectangle(
								currentCol + x, currentRow + y,
								cellModel.getColSpan(), 
								cellModel.getRowSpan());
						if(!rectangle.isEmpty()) {
							if(rectangle.width > 1 || rectangle.height > 1) {
								if(rectangle.x + rectangle.width > this.getTableColCount() || rectangle.y + rectangle.height > this.getTableRowCount()) {
									//合并单元格越界
									this.showMessageBox(8, "错误", "合并单元格越界！");
									return;
								}
								else if(!spanRectList.addSpanRect(rectangle)) {
									//合并单元格冲突
									this.showMessageBox(8, "错误", "合并单元格冲突！");
									return;
								}
							}
						}
					}
				}
				//如果是剪切，清除区域
				if(isCut) {
					//对原复制区域内容进行清空
					beginOperation();
					// The cut source is located from the original indices of the block's top-left
					// cell. Only its editable cells are reset to a blank white model with black
					// borders, keeping their content direction.
					List<Rectangle> gridList = new ArrayList<Rectangle>(1);
					ICellModel cellModel = content.getCellModel(0, 0);
					gridList.add(new Rectangle(cellModel.getColIndex(),cellModel.getRowIndex(),
							content.getColCount(),content.getRowCount()));
					if(notifyContentClearEventListener(1, gridList).doit) {
						for(int x=0; x<content.getColCount(); x++) {
							for(int y=0; y<content.getRowCount(); y++) {
								ICellModel cloneCellModel = content.getCellModel(x, y);
								if(cloneCellModel.isEditable()) {
									SimpleCellModel simpleCellModel = new SimpleCellModel();
									simpleCellModel.setContent(new DefaultCellContent());
									CellBackground cellBackground = new CellBackground();
									cellBackground.backColor = new RGB(255,255,255);
									simpleCellModel.setBackground(cellBackground);
									simpleCellModel.setForeground(new RGB(0,0,0));
									simpleCellModel.setFontData(new FontData("宋体",9,0));
									CellBorder cellBorder = new CellBorder(1, new RGB(0,0,0));
									simpleCellModel.setContentDirection(cloneCellModel.getContentDirection());
									simpleCellModel.setTopBorder(cellBorder);
									simpleCellModel.setBottomBorder(cellBorder);
									simpleCellModel.setLeftBorder(cellBorder);
									simpleCellModel.setRightBorder(cellBorder);
									setCellModel(cloneCellModel.getColIndex(), cloneCellModel.getRowIndex(), 
											simpleCellModel, 1);
								}
							}
						}
					}
					notifyContentClearEventListener(2, gridList);
					// The clear is recorded as its own operation ahead of the paste. isCut is
					// reset so pasting again does not clear the source a second time.
					endOperation("清除单元格内容");
					isCut = false;
				}
				
				//开始粘贴
				//1.开始操作
				this.beginOperation();
				
				//2.合并单元格
				for(int y=0; y<currentSelection.height; y++) {
					for(int x=0; x<currentSelection.width; x++) {
						ICellModel cellModel = content.getCellModel(x, y);
						Rectangle rectangle = new Rectangle(
								currentCol + x, currentRow + y,
								cellModel.getColSpan(), 
								cellModel.getRowSpan());
						if(!rectangle.isEmpty() && (rectangle.width > 1 || rectangle.height > 1)) {
							if(rectangle.x + rectangle.width <= this.getTableColCount()
									&& rectangle.y + rectangle.height <= this.getTableRowCount()) {
								if(spanRectList.addSpanRect(rectangle)) {
									gridModel.mergeCells(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
								}
							}
						}
					}
				}
				//3.添加表格数据
				this.setCellModelRect(currentSelection, content, 3);
				//4.结束操作
				this.endOperation("粘贴表格数据");
				
				//设置当前选择单元格为粘贴选择区域的左上角
				setCurrentCell(currentSelection.x, currentSelection.y, false);
				setCurrentSelection(currentSelection, true);
				notifyCopyEventListener(4,
						currentSelection, clipboard, type);
			}
		}
	}
	
	private void pasteTextData() {
		String contents = (String)clipboard.getContents(TextTransfer.getInstance());
		Rectangle currentSelection = this.selectionList.getCurrentSelection();
		if(contents != null && currentSelection != null) {
			// First pass sizes the block. Width is the fewest tabs on any CRLF-ended row, plus
			// one, and height is the CRLF count. For "a\tb\tc\r\nd\te\r\n" that gives min(2,1)+1 =
			// 2 columns and 2 rows, so the third field of row one is dropped.
			int firstWidth = Integer.MAX_VALUE;
			int row = 0;
			int tabCount = 0;
			
			//开始分析	
			char[] charAarry = contents.toCharArray();//根据\r\n和\t来确定字段
			for(int i=0; i<charAarry.length; i++) {
				// A doubled quote is an escaped quote and is skipped. A lone quote jumps to the
				// next lone quote, so tabs and CRLFs inside a quoted field do not split it.
				if(charAarry[i] == '"') {
					if(i < charAarry.length - 1 && charAarry[i + 1] == '"') {
						i += 1;
					}
					else {
						//找出下一个"
						for(int j=i+1; j<charAarry.length; j++) {
							if(charAarry[j] == '"' && (j == charAarry.length - 1
									|| charAarry[j + 1] != '"')) {
								i = j;
								break;
							}
						}
					}
				}
				else if(charAarry[i] == '\t') {
					tabCount++;
				}
				else if(i < charAarry.length - 1 && charAarry[i] == '\r'
						&& charAarry[i + 1] == '\n') {
					row++;
					firstWidth = Math.min(firstWidth, tabCount);//求出最小宽度
					tabCount = 0;
				}
			}
			// No CRLF at all means a single row, whose width is its tab count plus one.
			if(firstWidth == Integer.MAX_VALUE) {
				firstWidth = tabCount + 1;
			}
			else {
				firstWidth++;//\t+1=\r\n的数量，所以宽度需要加上它
			}
			// Text without a trailing CRLF still has a last row the counter never saw, so "a\r\nb"
			// gives 2 rows.
			if(!contents.endsWith("\r\n")) {
				//如果不是\r\n结尾，则行数+1
				row++;
			}
			currentSelection.width = firstWidth;
			currentSelection.height = row;
			//重新扫描，放入二维数组
			String[][] datas = new String[row][firstWidth];
			int firstPos = 0;
			int x = 0, y = 0;
			boolean isQuoteEnd = false;
			// The second pass follows the same quote rules as the first, so field positions match
			// the sizes computed above.
			for(int i=0; i<charAarry.length; i++) {
				if(charAarry[i] == '"') {
					if(i < charAarry.length - 1 && charAarry[i + 1] == '"') {
						i += 1;
					}
					else {
						//找出下一个"
						for(int j=i+1; j<charAarry.length; j++) {
							if(charAarry[j] == '"' && (j == charAarry.length - 1
									|| charAarry[j + 1] != '"')) {
								i = j;
								isQuoteEnd = true;
								break;
							}
						}
					}
				}
				else if(charAarry[i] == '\t') {
					// Fields past the computed width are not stored, so datas is never indexed
					// beyond its columns, but x still advances.
					if(x < currentSelection.width) {
						// Surrounding quotes are stripped only when a quoted run closed in this
						// field and the field both starts and ends with a quote.
						if(isQuoteEnd && contents.charAt(firstPos) == '"' && contents.charAt(i-1) == '"') {
							datas[y][x] = contents.substring(firstPos + 1, i - 1);
						}
						else {
							datas[y][x] = contents.substring(firstPos,i);
						}
					}
					x++;
					firstPos = i+1;
					isQuoteEnd = false;
				}
				else if(i < charAarry.length - 1 && charAarry[i] == '\r'
						&& charAarry[i + 1] == '\n') {
					if(x < currentSelection.width) {
						if(isQuoteEnd && contents.charAt(firstPos) == '"' && contents.charAt(i-1) == '"') {
							datas[y][x] = contents.substring(firstPos + 1, i - 1);
						}
						else {
							datas[y][x] = contents.substring(firstPos,i);
						}
					}
					y++;
					x = 0;
					firstPos = i+2;
					isQuoteEnd = false;
				}
				else if(i == charAarry.length - 1) {
					if(x < currentSelection.width && y < currentSelection.height) {
						if(isQuoteEnd && contents.charAt(firstPos) == '"' && contents.charAt(i-1) == '"') {
							datas[y][x] = contents.substring(firstPos + 1, i - 1);
						}
						else {
							datas[y][x] = contents.substring(firstPos,i+1);
						}
					}
				}
			}
			//处理完成
			
			//粘贴到当前Grid中，不合并单元格
			int xSelCount = this.getTableColCount() - currentSelection.x;
			int ySelCount = this.getTableRowCount() - currentSelection.y;
			currentSelection.width = Math.min(currentSelection.width, xSelCount);
			currentSelection.height = Math.min(currentSelection.height, ySelCount);
			int type = isCut ? 1 : 0;
			if(notifyCopyEventListener(3,
					currentSelection, clipboard, type).doit) {
				this.beginOperation();
				
				CellModelRect cellModelRect = getCellModelRect(currentSelection);
				for(y=0; y<currentSelection.height; y++) {
					for(x=0; x<currentSelection.width; x++) {
						ICellModel cellModel = cellModelRect.getCellModel(x, y);
						setCellModelForText(cellModel, datas[y][x]);
					}
				}
				this.setCellModelRect(currentSelection, cellModelRect, 3);
				
				this.endOperation("粘贴文本数据");
				
				setCurrentCell(currentSelection.x, currentSelection.y, false);
				setCurrentSelection(currentSelection, true);
				notifyCopyEventListener(4,
						currentSelection, clipboard, type);
			}
		}
	}


	/**
	 * 设置单元格内容类型
	 * @param model
	 * @param content
	 */
	private void setCellModelForText(ICellModel model, String content) {
		try {
			// Any value Double.parseDouble accepts becomes a number cell (type 2). Anything else
			// falls to plain text (type 0), and so does a null field, since its exception is
			// caught too.
			Double.parseDouble(content);
			model.setContentType(2);
			model.setContent(new NumberCellContent(content));
		} catch (Exception e) {
			model.setContentType(0);
			model.setContent(new DefaultCellContent(content));
		}
	}
	
	/**
	 * 清空所有选择区域的内容
	 */
	public void clearSelectionsContent() {
		checkWidget();
		//开始操作
		beginOperation();
		
		List<Rectangle> gridList = new ArrayList<Rectangle>(selectionList.getCount());
		for(int i=0; i<selectionList.getCount(); i++) {
			gridList.add(selectionList.getSelection(i));
		}
		
		if(notifyContentClearEventListener(1, gridList).doit) {
			for(int i=0; i<selectionList.getCount(); i++) {
				Rectangle selection = selectionList.getSelection(i);
				for(int y=selection.y; y<selection.y + selection.height; y++) {
					for(int x=selection.x; x<selection.x + selection.width; x++) {
						if(isCellEditable(x, y)) {
							ICellModel cellModel = getCellModel(x, y);
							// Content is cleared in place and then written back through
							// setCellModel. Cells that are not editable are left as they are.
							cellModel.getContent().clearContent();
							setCellModel(x, y, cellModel, 1);
						}
					}
				}
			}
		}
		notifyContentClearEventListener(2, gridList);
		//结束操作
		endOperation("清除单元格内容");
	}
	
	/**
	 * 清空当前单元格的内容
	 */
	public void clearCurrentCellContent() {
		//开始操作
		beginOperation();
		List<Rectangle> gridList = new ArrayList<Rectangle>(1);
		gridList.add(new Rectangle(currentCol, currentRow, 1, 1));
		if(notifyContentClearEventListener(1, gridList).doit) {
			if(isCellEditable(currentCol, currentRow)) {
				ICellModel cellModel = getCellModel(currentCol, currentRow);
				cellModel.getContent().clearContent();
				setCellModel(currentCol, currentRow, cellModel, 1);
			}
		}
		notifyContentClearEventListener(2, gridList);
		//结束操作
		endOperation("清除单元格内容");
	}
	
	/**
	 * 剪切方法
	 */
	public void cut() {
		Rectangle[] selections = getSelections();
		if(selections.length > 0) {
			if(selections.length == 1) {
				// The flag is set only after copying. The source is cleared when grid data is
				// pasted, not here.
				copy(1);
				isCut = true;
			}
			else {
				this.showMessageBox(8, "错误", "无法剪切多重选择区域！");
			}
		}
	}
	
	/**
	 * 获取操作管理器
	 * @return
	 */
	public OperationManager getOperationManager() {
		return operationMgr;
	}
	
	@Override
	public void scroll(int destX, int destY, int x, int y,
			int width, int height, boolean all) {
		//Tips:当grid编辑器或者工具条在可见区域内时，需要将其设置为可见，反之，需要将其隐藏
		//计算偏移的距离
		int offsetX = destX - x;
		int offsetY = destY - y;
		//所有固定列的宽度
		int fixedColsWidth = this.getColEnd(this.getTableFixedColCount() - 1);
		//所有固定行的高度
		int fixedRowsHeight = this.getRowEnd(this.getTableFixedRowCount() - 1);
		//1.移动编辑器
		if(editor != null) {
			Rectangle rect = editor.getBounds();
			int newX = rect.x + offsetX;
			int newY = rect.y + offsetY;
			//移动编辑器
			editor.setLocation(newX, newY);
			// A child whose top-left corner scrolls into the fixed rows or columns is hidden. It
			// is shown again once it leaves them.
			if(!(newX >= fixedColsWidth && newY >= fixedRowsHeight)) {
				//隐藏编辑器
				if(editor.isVisible()) {
					editor.setVisible(false);
				}
			}
			else {
				//显示编辑器
				if(!editor.isVisible()) {
					editor.setVisible(true);
				}
			}
			editor.setFocus();
		}
		//2.移动工具条
		if(actionBar != null) {
			Rectangle rect = actionBar.getBounds();
			int newX = rect.x + offsetX;
			int newY = rect.y + offsetY;
			//移动工具栏
			actionBar.setLocation(newX, newY);
			if(!(newX >= fixedColsWidth && newY >= fixedRowsHeight)) {
				//隐藏工具条
				if(actionBar.isVisible()) {
					actionBar.setVisible(false);
				}
			}
			else {
				//显示工具条
				if(!actionBar.isVisible()) {
					actionBar.setVisible(true);
				}
			}
		}
		// The editor and toolbar are moved by hand above, so all is false to keep the canvas from
		// shifting its children a second time.
		super.scroll(destX, destY, x, y, width, height, false);
	}
	
	private void initActionManager() {
		manager = new ActionManager();
		this.addSelectionEventListener(new CellSelectionEventAdapter() {
			@Override
			public void currentCellChange(CellSelectionEvent e) {
				// The toolbar is disposed whenever the current cell changes or the selection is
				// cleared.
				if(actionBar != null) {
					actionBar.dispose();
					actionBar = null;
				}
			}
			@Override
			public void selectionClear(CellSelectionEvent e) {
				if(actionBar != null) {
					actionBar.dispose();
					actionBar = null;
				}
			}
		});
	}
	
	public ActionManager getActionManager() {
		return manager;
	}
	
	private void drawOuterBorderRect(GC gc,
			int x, int y, int width, int height, int position) {
		int wx = 3;
		int wy = 3;
		int lw = gc.getLineWidth() / 2;
		// Cases 1 to 3 leave a wx by wy gap at the top-right, bottom-right or bottom-left corner
		// and fill a small square there. lw, half the pen width, lines the square up with the
		// stroke. Any other value draws a closed rectangle.
		switch(position) {
		case 1:
			gc.drawPolyline(new int[] {x + width - wx,y,x,y,x,y + height,x + width,y + height,
					x + width,y + wy + lw + 1});
			gc.fillRectangle(x + width - wx + lw + 1,y - wy + lw + 1, wx + lw,wy + lw + 1);
			break;
		case 2:
			gc.drawPolyline(new int[] {x + width,y + height - wy + 1,x + width,y,
					x,y,x,y + height,x + width - wx,y + height});
			gc.fillRectangle(x + width - wx + lw,y + height - wy + lw + 1, wx + lw,wy + lw - 1);
			break;
		case 3:
			gc.drawPolyline(new int[] {x,y + height - wy,x,y,x + width,y,x + width,y + height,
					x + wx + lw + 1,y + height});
			gc.fillRectangle(x,y + height - wy + lw + 1, wx + lw,wy + lw - 1);
			break;
		default:
			gc.drawRectangle(x, y, width, height);
			break;
		}
	}
	
	/**
	 * 鼠标是否在光标点上
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isMouseOnAnchor(int x, int y) {
		if(getSelection() == null) {
			return false;
		}
		Rectangle rect = getCellRectArea(getSelection());
		// The anchor is normally the bottom-right corner. It is bottom-left when the width equals
		// the column count minus one, and top-right when the height equals the row count minus
		// one.
		if(getSelection().width == getTableColCount() - 1) {
			if(isNeighbour(rect.x,rect.y + rect.height,x,y)) {
				return true;
			}
		}
		else if(getSelection().height == getTableRowCount() - 1) {
			if(isNeighbour(rect.x + rect.width,rect.y,x,y)) {
				return true;
			}
		}
		else {
			if(isNeighbour(rect.x + rect.width,rect.y + rect.height,x,y)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 点是否在偏移距离内
	 * @param x
	 * @param y
	 * @param otherX
	 * @param otherY
	 * @return
	 */
	private boolean isNeighbour(int x, int y, int otherX, int otherY) {
		int threshold = 5;//偏移距离
		// The test is strictly under 5 pixels on each axis, so the hit area is 9 by 9 around the
		// point: an offset of 4 hits, 5 misses.
		return (Math.abs(x - otherX) < threshold) && (Math.abs(y - otherY) < threshold);
	}
	
	private void mouseCellDragStart(Event event) {
		// The cursor cell is scrolled into view before entering drag state 10.
		this.scrollCellToVisible(cursorCol, cursorRow);
		setGridState(10);
	}
}
