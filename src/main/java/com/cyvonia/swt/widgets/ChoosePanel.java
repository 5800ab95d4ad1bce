/*
 * Draws a scrollable grid of equal-sized blocks on an SWT canvas. The user moves a focus cell with
 * the mouse or keys, and picks a selected cell by left click, Enter or Space. The constructor
 * routes paint, mouse, focus, key, traverse and resize events, plus scroll-bar selections, to
 * protected handlers. Cell indices convert to pixels through blockWidth, blockHeight and the
 * shared scrollLeft and scrollTop offsets, which the scroll helpers mirror into the bars and
 * usually snap to block edges. Subclasses supply the three block-drawing methods, and listeners
 * hear Selection on a pick and DefaultSelection on a focus move, with the cell in the event's x
 * and y.
 */
package com.cyvonia.swt.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TypedListener;

public abstract class ChoosePanel extends Canvas {

    /**
     * Display of the thread that loads this class, used only to build the clipping regions in
     * onPaint.
     */
    protected static Display display = Display.getCurrent();
    
    // /////////	
    // fields //
    // /////////
    
    protected int colCount, rowCount;
    /**
     * Block size in pixels; the public setters raise any value below 10 to 10.
     */
    protected int blockWidth = 16, blockHeight = 16;
    
    /**
     * Focused cell, or -1 for none; it follows the mouse and arrow keys, and gets focus styling
     * only while the canvas owns keyboard focus.
     */
    protected int focusedCol = -1, focusedRow = -1;
    /**
     * Selected cell, or -1 for none; set by left click, Enter or Space, and painted in preference
     * to focus styling.
     */
    protected int selectedCol = -1, selectedRow = -1;
    
    /**
     * Pixel offsets of the grid behind the client area; setScrollLeft and setScrollTop are the
     * only writers and copy each new value into its bar.
     */
    protected int scrollLeft, scrollTop;
    
    /**
     * Null when the matching H_SCROLL or V_SCROLL style was not given, in which case the scroll
     * setters do nothing.
     */
    protected ScrollBar hBar, vBar;
	
	/**
	 * When true, hovering over a valid block sets the tool tip to its getBlockName text.
	 */
	protected boolean showNames = true;
	
    
    // ///////////////////
    // ctor && checkers //
    // ///////////////////
    
    public ChoosePanel(Composite parent, int style) {
		super(parent, checkStyle(style));		
		// One listener serves all nine event types registered below and dispatches by type, so
		// behaviour is changed by overriding the matching on... method.
		Listener listener = new Listener() {
			@Override
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Paint:				
					onPaint(event);
					break;
				case SWT.MouseMove:
					onMouseMove(event);
					break;
				case SWT.MouseDown:
					onMouseDown(event);
					break;
				case SWT.MouseHover:
					onMouseHover(event);
					break;
				case SWT.FocusIn:
					onFocusIn(event);
					break;
				case SWT.FocusOut:
					onFocusOut(event);
					break;
				case SWT.KeyDown:
					onKeyPressed(event);
					break;
				case SWT.Traverse:
					onTraverse(event);
					break;
				case SWT.Resize:
					onResize(event);
					break;
				}
			}
		};
		
		int[] types = new int[] {
			SWT.Paint,
			SWT.MouseMove,
			SWT.MouseDown,
			SWT.MouseHover,
			SWT.FocusIn, SWT.FocusOut,
			SWT.KeyDown, SWT.Traverse,
			SWT.Resize
		};
		for (int i = 0; i < types.length; ++i) {
			addListener(types[i], listener);
		}
		
		// Each bar that exists gets its own selection listener feeding onHScroll or onVScroll.
		hBar = getHorizontalBar();
		vBar = getVerticalBar();
		if (hBar != null) {
			hBar.addListener(SWT.Selection, new Listener() {
				@Override
				public void handleEvent(Event event) {
					onHScroll(event);
				}
			});
		}
		if (vBar != null) {
			vBar.addListener(SWT.Selection, new Listener() {				
				@Override
				public void handleEvent(Event event) {
					onVScroll(event);
				}
			});
		}
	}
	
	/**
	 * Keeps only the border, double-buffer, no-redraw-on-resize and two scroll-bar bits of the
	 * caller's style, dropping every other bit before it reaches Canvas.
	 */
	private static int checkStyle(int style) {
		int newStyle = SWT.NONE;
		
		if ((style & SWT.BORDER) != 0) {
			newStyle |= SWT.BORDER;
		}
		if ((style & SWT.DOUBLE_BUFFERED) != 0) {
			newStyle |= SWT.DOUBLE_BUFFERED;
		}
		if ((style & SWT.NO_REDRAW_RESIZE) != 0) {
			newStyle |= SWT.NO_REDRAW_RESIZE;
		}
		if ((style & SWT.H_SCROLL) != 0) {
			newStyle |= SWT.H_SCROLL;
		}
		if ((style & SWT.V_SCROLL) != 0) {
			newStyle |= SWT.V_SCROLL;
		}
		
		return newStyle;
	}
	
    
    // //////////////////////	
	// block + position api //
	// //////////////////////
	
	// 检查块标号有效性
	protected boolean isValidBlock(int col, int row) {
		// Plain bounds test; the navigation helpers run each candidate cell through it.
		return (col >= 0 && col < colCount &&
				row >= 0 && row < rowCount);
	}
	
	// 求指定块的左上角相对于客户区的坐标
	protected int getColBegin(int col) {
		// Client x of the column's left edge, negative once it has scrolled past the left side;
		// with blockWidth 16 and scrollLeft 40, column 3 starts at 8.
		return col * blockWidth - scrollLeft;
	}
	
	/**
	 * Vertical counterpart of getColBegin, using blockHeight and scrollTop.
	 */
	protected int getRowBegin(int row) {
		return row * blockHeight - scrollTop;
	}
	
	protected Point getBlockTopLeft(int col, int row) {
		int x = getColBegin(col);
		int y = getRowBegin(row);
		return new Point(x, y);
	}
	
	// 求指定块的区域
	protected Rectangle getBlockArea(int col, int row) {
		Point topLeft = getBlockTopLeft(col, row);
		return new Rectangle(topLeft.x, topLeft.y, blockWidth, blockHeight);
	}
	
	// 求指定点属于哪个块
	protected int getXBelongsCol(int x, int scroll) {
		// Java division truncates toward zero, so sums from -1 down to -(blockWidth-1) give column
		// 0, not -1. With blockWidth 16, x 5 and scroll 40 the result is 45/16 = 2.
		return (x + scroll) / blockWidth;
	}
	
	protected int getYBelongsRow(int y, int scroll) {
		return (y + scroll) / blockHeight;
	}
	
	/**
	 * The result can lie outside the grid, so callers check isValidBlock before using it.
	 */
	protected Point getPointBlock(int x, int y) {
		int col = getXBelongsCol(x, scrollLeft);
		int row = getYBelongsRow(y, scrollTop);
		return new Point(col, row);
	}
	
	// 求最左边的列或者列外
	protected int getLeftMostCol(int scroll) {
		return getXBelongsCol(0, scroll);
	}
	
	protected int getLeftNextCol(int scroll) {
		// Column holding the pixel just left of the view: with scroll 40 that is column 2, which
		// the edge cuts; with scroll 32 it is column 1, wholly hidden; at scroll 0 truncation
		// yields 0.
		return getXBelongsCol(-1, scroll);
	}
	
	// 求最右面的列或者列外
	protected int getRightMostCol(int scroll) {
		// getRightNextCol below uses the first pixel past the edge, which reaches colCount or more
		// once the last column is fully shown; callers test that to see whether more lies to the
		// right.
		return getXBelongsCol(getClientArea().width - 1, scroll);
	}
	
	protected int getRightNextCol(int scroll) {
		return getXBelongsCol(getClientArea().width, scroll);
	}
	
	// 求最上边的行或者行外
	protected int getTopMostRow(int scroll) {
		return getYBelongsRow(0, scroll);
	}
	
	protected int getTopNextRow(int scroll) {
		return getYBelongsRow(-1, scroll);
	}
	
	// 求最下面的行或者行外
	protected int getBottomMostRow(int scroll) {
		return getYBelongsRow(this.getClientArea().height - 1, scroll);
	}
	
	protected int getBottomNextRow(int scroll) {
		return getYBelongsRow(this.getClientArea().height, scroll);
	}
	
    
    // ////////////////
	// scroll utils //
	// ////////////////
	
	// 改变左卷动条位置
	protected void setScrollLeft(int scroll) {
		// Copies the visible pixels sideways by the change instead of repainting everything, then
		// update() paints the uncovered strip at once; moving from 16 to 48 shifts the content 32
		// pixels left.
		if (hBar != null && scroll != scrollLeft) {
			int hPixels = scroll - scrollLeft;
			scrollLeft = scroll;
			hBar.setSelection(scroll);
			Rectangle rect = getClientArea();
			scroll(rect.x - hPixels, rect.y, rect.x, rect.y, rect.width,
					rect.height, false);
			update();
		}
	}
	
	// 改变上卷动条位置
	protected void setScrollTop(int scroll) {
		if (vBar != null && scroll != scrollTop) {
			int vPixels = scroll - scrollTop;
			scrollTop = scroll;
			vBar.setSelection(scroll);
			Rectangle rect = getClientArea();
			scroll(rect.x, rect.y - vPixels, rect.x, rect.y, rect.width, rect.height, false);
			update();
		}
	}
	
	// 左卷动条向最近的块对齐
	protected void adjustScrollLeft() {
		int leftCol = getLeftMostCol(scrollLeft);
		// The sum of the two edges is negative exactly when more than half the first column is
		// hidden. With blockWidth 16 and scrollLeft 40, -8 + 8 = 0 keeps column 2 and snaps to 32;
		// at 41 the sum is -2 and it snaps to 48.
		int leftNextColFirstX = getColBegin(leftCol) + getColBegin(leftCol + 1);
		if (leftNextColFirstX < 0) {
			// 左边块大部分已经卷动走出客户区
			leftCol++;
		}
		int scroll = leftCol * blockWidth;
		setScrollLeft(scroll);
	}
	
	// 上卷动条向最近的块对齐
	protected void adjustScrollTop() {
		int topRow = getTopMostRow(scrollTop);
		int topNextRowFirstY = getRowBegin(topRow) + getRowBegin(topRow + 1);
		if (topNextRowFirstY < 0) {
			// 上面块大部分已经卷动走出客户区
			topRow++;
		}
		int scroll = topRow * blockHeight;
		setScrollTop(scroll);
	}
	
	// 左卷动条拧上走一格
	protected void scrollLeftBlock() {
		// Snaps to the start of the column at or just beyond the left edge; at offset 0 that is
		// column 0 again and setScrollLeft ignores it.
		int left = getLeftNextCol(scrollLeft);
		if (left >= 0) {
			setScrollLeft(left * blockWidth);
		}	
	}
	
	// 左卷动条向右边拧下走一格
	protected void scrollRightBlock() {
		int right = getRightNextCol(scrollLeft);
		// Moves only while some column still lies at or past the right edge, then makes the second
		// visible column the first, which also snaps a mid-column offset.
		if (right < colCount) {
			int left = getLeftMostCol(scrollLeft) + 1;
			setScrollLeft(left * blockWidth);
		}	
	}
	
	// 上卷动条拧上走一格
	protected void scrollUpBlock() {
		int top = getTopNextRow(scrollTop);
		if (top >= 0) {
			setScrollTop(top * blockHeight);
		}
	}
	
	// 上卷动条拧下走一格
	protected void scrollDownBlock() {
		int bottom = getBottomNextRow(scrollTop);
		if (bottom < rowCount) {
			int top = getTopMostRow(scrollTop) + 1;
			setScrollTop(top * blockHeight);
		}
	}
	
	// 左卷动条拧上走一页
	protected void scrollLeftPage() {
		if (scrollLeft > 0) {
			// Goes back one client width and rounds up to a column start so no cut column sits at
			// the left; with blockWidth 16, scrollLeft 160 and width 100, 60 becomes column 4,
			// offset 64. A negative result clamps to 0.
			int left = scrollLeft - this.getClientArea().width;
			if (left < 0) {
				left = 0;
			} else {
				left = getLeftNextCol(left) + 1;
			}
			setScrollLeft(left * blockWidth);
		}
	}
	
	// 左卷动条拧下走一页
	protected void scrollRightPage() {
		if (getRightNextCol(scrollLeft) < colCount) {
			int width = this.getClientArea().width;
			// scrollRight is the largest offset that still fills the view. A step past it rounds
			// that limit up to a column start, otherwise the new offset rounds down; with 20
			// columns of 16, width 100 and scrollLeft 160, the limit is 220, 260 passes it, and
			// the result is column 14, offset 224.
			int scrollRight = blockWidth * colCount - width;
			int scroll = scrollLeft + width;
			int left;
			if (scroll > scrollRight) {
				left = getLeftNextCol(scrollRight) + 1;
			} else {
				left = getLeftMostCol(scroll);
			}
			setScrollLeft(left * blockWidth);
		}
	}
	
	// 上卷动条拧上走一页
	protected void scrollUpPage() {
		if (scrollTop > 0) {
			// Row counterpart of scrollLeftPage.
			int top = scrollTop - this.getClientArea().height;
			if (top < 0) {
				top = 0;
			} else {
				top = getTopNextRow(top) + 1;
			}
			setScrollTop(top * blockHeight);
		}
	}
	
	// 上卷动条拧下走一页
	protected void scrollDownPage() {
		if (getBottomNextRow(scrollTop) < rowCount) {
			int height = this.getClientArea().height;
			int scrollBottom = blockHeight * rowCount - height;
			int scroll = scrollTop + height;
			int top;
			if (scroll > scrollBottom) {
				top = getTopNextRow(scrollBottom) + 1;
			} else {
				top = getTopMostRow(scroll);
			}
			setScrollTop(top * blockHeight);
		}
	}
	
	// 尽量将指定列显示在客户区
	protected void scrollColToVisible(int col) {
		// A column left of the view, or any column while the width is still 0, is aligned to the
		// left edge. One past the right edge is brought in by rounding the smallest showing offset
		// up to a column start: with blockWidth 16, width 100 and scrollLeft 0, column 7 ends at
		// 128, so 28 rounds up to offset 32. A column already inside is left alone.
		Rectangle r = this.getClientArea();
		int colLeft = getColBegin(col);
		int colRight = getColBegin(col + 1);
		if (colLeft < 0 || r.width == 0) {
			// 显示区域的左边
			int leftScroll = col * blockWidth;
			setScrollLeft(leftScroll);
		} else if (colRight > r.width) {
			// 显示区域的右边
			int rightScroll = (col + 1) * blockWidth - r.width;
			int left = getLeftNextCol(rightScroll) + 1;
			setScrollLeft(left * blockWidth);
		}
	}

	// 尽量将指定行显示在客户区
	protected void scrollRowToVisible(int row) {
		// Row counterpart of scrollColToVisible.
		Rectangle r = this.getClientArea();
		int rowTop = getRowBegin(row);
		int rowBottom = getRowBegin(row + 1);
		if (rowTop < 0 || r.height == 0) {
			// 显示区域的上边
			int topScroll = row * blockHeight;
			setScrollTop(topScroll);
		} else if (rowBottom > r.height) {
			// 显示区域的下边
			int bottomScroll = (row + 1) * blockHeight - r.height;
			int top = getTopNextRow(bottomScroll) + 1;
			setScrollTop(top * blockHeight);
		}
	}
	
	// 尽量将左标号和上标号表示的块显示在客户区
	protected void scrollBlockToVisible(int col, int row) {
		// Each call scrolls only its own axis.
		scrollColToVisible(col);
		scrollRowToVisible(row);
	}
    
    
    // ////////	
	// draw	//
	// ////////
	
	// 求取块的名称
	protected String getBlockName(int col, int row) {
		// Tool-tip text built from the indices; null for an invalid cell, which onMouseHover then
		// skips.
		if (isValidBlock(col, row)) {
			return "block(" + col + "," + row + ")";
		} else {
			return null;
		}
	}
	
	protected void onPaint(Event event) {
		GC gc = event.gc;
		// Starts at the block under the top-left of the damaged rectangle and returns if that lies
		// past the last column or row.
		Point p = getPointBlock(event.x, event.y);
		if (p.x >= colCount || p.y >= rowCount) {
			return;
		}
		// gcRegion saves the incoming clip so it can be restored after each block; both regions
		// hold native resources and are disposed at the end.
		Region gcRegion = new Region(display);
		gc.getClipping(gcRegion);
		Region region = new Region(display);
		for (int r = p.y, y = 0; y < event.height && r < rowCount; ++r) {
			for (int c = p.x, x = 0; x < event.width && c < colCount; ++c) {
				Rectangle rect = getBlockArea(c, r);
				// Each block is clipped to the incoming clip intersected with its own rectangle,
				// so a subclass's drawing cannot spill into neighbours or past the damaged area.
				gc.getClipping(region);
				region.intersect(rect);
				gc.setClipping(region);
				drawBlock(gc, rect, c, r);
				gc.setClipping(gcRegion);
				// x and y measure how far the drawn blocks reach past the damaged origin, ending
				// the inner loop at event.width and the outer at event.height; with event.x 20 and
				// blockWidth 16, the first block at 16 leaves x at 12.
				x = rect.x + rect.width - event.x;
				y = rect.y + rect.height - event.y;
			}
		}
		gc.setClipping(gcRegion);
		region.dispose();
		gcRegion.dispose();
	}
	
	protected void drawBlock(GC gc, Rectangle r, int col, int row) {
		// Selection wins over focus, and focus styling needs isFocusControl, which is why focus
		// changes redraw the focused cell.
		if (col == selectedCol && row == selectedRow) {
			drawSelectedBlock(gc, r, col, row);
		} else if (col == focusedCol && row == focusedRow && isFocusControl()) {
			drawFocusedBlock(gc, r, col, row);
		} else {
			drawNormalBlock(gc, r, col, row);
		}
	}
	
	protected abstract void drawNormalBlock(GC gc, Rectangle r, int col, int row);
	
	protected abstract void drawFocusedBlock(GC gc, Rectangle r, int col, int row);
	
	protected abstract void drawSelectedBlock(GC gc, Rectangle r, int col, int row);
	
	
	// ////////	
	// event //
	// ////////
	
	// 鼠标移动
	protected void onMouseMove(Event event) {
		// Mouse and keyboard share one focus cell; points outside the grid leave it unchanged.
		Point p = getPointBlock(event.x, event.y);
		if (isValidBlock(p.x, p.y)) {
			setFocusedBlock(p.x, p.y);
		}
	}
	
	// 鼠标点击
	protected void onMouseDown(Event event) {
		// Only the first mouse button selects; the new selection is scrolled into view and
		// reported.
		if (event.button == 1) {
			Point p = getPointBlock(event.x, event.y);
			if (isValidBlock(p.x, p.y)) {
				setSelectedBlock(p.x, p.y, true);
			}
		}
	}
	
	// 鼠标悬停
	protected void onMouseHover(Event event) {
		Point p = getPointBlock(event.x, event.y);
		if (showNames && isValidBlock(p.x, p.y)) {
			String blkName = getBlockName(p.x, p.y);
			if (blkName != null) {
				setToolTipText(blkName);
			}
		}
	}
	
	// 该组件获得焦点
	protected void onFocusIn(Event event) {
		// Repainted because drawBlock's choice depends on isFocusControl.
		redrawBlock(focusedCol, focusedRow);
	}

	// 该组件失去焦点
	protected void onFocusOut(Event event) {
		redrawBlock(focusedCol, focusedRow);		
	}
	
	// 键盘按下
	protected void onKeyPressed(Event event) {
		// 回车键或空格键按下
		if (event.keyCode == SWT.CR ||
				event.keyCode == SWT.SPACE) {
			// With no focused cell this clears the selection and sends no event.
			setSelectedBlock(focusedCol, focusedRow, true);
			return;
		}
		Point p = null;
		switch (event.keyCode) {
		case SWT.ARROW_LEFT:
			// 左箭头键
			p = getLeftBlock(focusedCol, focusedRow);
			break;
		case SWT.ARROW_RIGHT:
			// 右箭头键
			p = getRightBlock(focusedCol, focusedRow);
			break;
		case SWT.ARROW_UP:
			// 上箭头键
			p = getUpBlock(focusedCol, focusedRow);
			break;
		case SWT.ARROW_DOWN:
			// 下箭头键
			p = getDownBlock(focusedCol, focusedRow);
			break;
		case SWT.HOME:
			// Home键
			p = getHomeBlock(focusedCol, focusedRow);
			break;
		case SWT.END:
			// End键
			p = getEndBlock(focusedCol, focusedRow);
			break;
		case SWT.PAGE_UP:
			p = getPageUpBlock(focusedCol, focusedRow);
			break;
		case SWT.PAGE_DOWN:
			p = getPageDownBlock(focusedCol, focusedRow);
			break;
		}
		// Unhandled keys, or a search that finds no cell, leave p null and nothing changes;
		// otherwise the target is scrolled into view before it is focused and reported.
		if (p != null) {
			scrollBlockToVisible(p.x, p.y);
			setFocusedBlock(p.x, p.y);
		}
	}
	
	protected Point getLeftBlock(int col, int row) {
		// Steps left and wraps to the last column of the previous row, null past the first cell;
		// col 0, row 2 in a 5-column grid gives (4, 1).
		--col;
		for (int r = row; r >= 0; --r) {
			for (int c = col; c >= 0; --c) {
				if (this.isValidBlock(c, r)) {
					return new Point(c, r);
				}
			}
			col = colCount - 1;
		}
		return null;
	}
	
	protected Point getRightBlock(int col, int row) {
		// Mirror of getLeftBlock: steps right, wraps to column 0 of the next row, null after the
		// last cell.
		++col;
		for (int r = row; r < rowCount; ++r) {
			for (int c = col; c < colCount; ++c) {
				if (this.isValidBlock(c, r)) {
					return new Point(c, r);
				}
			}
			col = 0;
		}
		return null;
	}
	
	protected Point getUpBlock(int col, int row) {
		// Walks up the column and wraps to the bottom of the column to its left, so Up at the top
		// of column 3 lands on (2, rowCount-1).
		--row;
		for (int c = col; c >= 0; --c) {
			for (int r = row; r >= 0; --r) {
				if (this.isValidBlock(c, r)) {
					return new Point(c, r);
				}
			}
			row = rowCount - 1;
		}
		return null;
	}
	
	protected Point getDownBlock(int col, int row) {
		// Walks down the column, wrapping to the top of the next column.
		++row;
		for (int c = col; c < colCount; ++c) {
			for (int r = row; r < rowCount; ++r) {
				if (this.isValidBlock(c, r)) {
					return new Point(c, r);
				}
			}
			row = 0;
		}
		return null;
	}
	
	protected Point getHomeBlock(int col, int row) {
		// col is ignored; the first valid cell of the row is returned, and getEndBlock returns the
		// last.
		for (int c = 0; c < colCount; ++c) {
			if (this.isValidBlock(c, row)) {
				return new Point(c, row);
			}
		}
		return null;
	}
	
	protected Point getEndBlock(int col, int row) {
		for (int c = colCount - 1; c >= 0; --c) {
			if (this.isValidBlock(c, row)) {
				return new Point(c, row);
			}
		}
		return null;
	}
	
	protected Point getPageUpBlock(int col, int row) {
		// Keeps the focused row's distance from the top visible row, scrolls a page up here,
		// applies that distance to the new top row, and searches upward if the cell is invalid.
		int offsetRows = row - getTopMostRow(scrollTop);
		if (offsetRows < 0) {
			offsetRows = 0;
		}
		scrollUpPage();
		row = getTopMostRow(scrollTop);
		row += offsetRows;
		for (int r = row; r >= 0; --r) {
			if (this.isValidBlock(col, r)) {
				return new Point(col, r);
			}
		}
		return null;
	}
	
	protected Point getPageDownBlock(int col, int row) {
		// Same after scrolling down; returns null if the kept distance lands past the last row.
		int offsetRows = row - getTopMostRow(scrollTop);
		if (offsetRows < 0) {
			offsetRows = 0;
		}
		scrollDownPage();
		row = getTopMostRow(scrollTop);
		row += offsetRows;
		for (int r = row; r < rowCount; ++r) {
			if (this.isValidBlock(col, r)) {
				return new Point(col, r);
			}
		}
		return null;
	}
	
	// 重画一个块
	protected void redrawBlock(int col, int row) {
		Rectangle r = getBlockArea(col, row);
		redraw(r.x, r.y, r.width, r.height, false);
	}
	
	// 设置当前焦点列和行
	protected void setFocusedBlock(int col, int row) {
		// Acts only on a real change: both cells are repainted and DefaultSelection carries the
		// new cell.
		if (col != focusedCol || row != focusedRow) {
			int oldCol = focusedCol;
			int oldRow = focusedRow;
			focusedCol = col;
			focusedRow = row;
			redrawBlock(oldCol, oldRow);
			redrawBlock(col, row);
			notifyListeners(SWT.DefaultSelection, newSelectionEvent(col, row));
		}
	}
	
	// 设置当前选定列和行
	protected void setSelectedBlock(int col, int row, boolean notify) {
		// The fields are set even for an invalid cell, which clears the selection; only a valid
		// cell is scrolled into view, repainted and, when notify is true, reported as Selection.
		int oldCol = selectedCol;
		int oldRow = selectedRow;
		selectedCol = col;
		selectedRow = row;
		if (isValidBlock(oldCol, oldRow)) {
			redrawBlock(oldCol, oldRow);
		}
		if (isValidBlock(col, row)) {
			scrollBlockToVisible(col, row);
			redrawBlock(col, row);
			if (notify) {
				notifyListeners(SWT.Selection, newSelectionEvent(col, row));
			}
		}
	}
	
	// 制造一个选定事件
	protected Event newSelectionEvent(int col, int row) {
		// x and y hold column and row, not pixels.
		Event event = new Event();
		event.x = col;
		event.y = row;
		return event;
	}
	
	// 键盘有效性检查
	protected void onTraverse(Event event) {
		// Tab-next and tab-previous are allowed so focus can leave the canvas; other details keep
		// SWT's doit.
		if (event.detail == SWT.TRAVERSE_TAB_NEXT ||
				event.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
			event.doit = true;
		}
	}
	
	protected void onResize(Event event) {
		// Per axis, when the grid fits the bar is hidden and the offset reset; otherwise the thumb
		// follows the visible share and the maximum makes maximum minus thumb equal the overflow.
		// Width 100 over 320 pixels gives thumb 31, maximum 251, and larger offsets are pulled
		// back.
		Rectangle r = this.getClientArea();
		int clientWidth = blockWidth * colCount;
		if (hBar != null) {
			if (r.width > clientWidth) {
				setScrollLeft(0);
				hBar.setVisible(false);
				hBar.setEnabled(false);
			} else {
				hBar.setVisible(true);
				hBar.setEnabled(true);
				int thumb = r.width * r.width / clientWidth;
				hBar.setMaximum(clientWidth - r.width + thumb);
				hBar.setThumb(thumb);
				if (scrollLeft > clientWidth - r.width) {
					setScrollLeft(clientWidth - r.width);
				}
			}
		}
		// Read again because showing or hiding the horizontal bar can change the height.
		r = this.getClientArea();
		int clientHeight = blockHeight * rowCount;
		if (vBar != null) {
			if (r.height > clientHeight) {
				setScrollTop(0);
				vBar.setVisible(false);
				vBar.setEnabled(false);
			} else {
				vBar.setVisible(true);
				vBar.setEnabled(true);
				int thumb = r.height * r.height / clientHeight;
				vBar.setMaximum(clientHeight - r.height + thumb);
				vBar.setThumb(thumb);
				if (scrollTop > clientHeight - r.height) {
					setScrollTop(clientHeight - r.height);
				}
			}
		}
	}
	
	protected void onHScroll(Event event) {
		// SWT reports line steps as ARROW_UP and ARROW_DOWN and page steps as PAGE_UP and
		// PAGE_DOWN; these go through the block helpers, while DRAG follows the thumb pixel by
		// pixel until NONE snaps it.
		switch (event.detail) {
		case SWT.NONE:
			// 拖动结束后向最近的块对齐
			adjustScrollLeft();
			break;
		case SWT.DRAG:
			setScrollLeft(hBar.getSelection());
			break;
		case SWT.ARROW_UP:
			scrollLeftBlock();
			break;
		case SWT.ARROW_DOWN:
			scrollRightBlock();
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
		// Vertical twin of onHScroll.
		switch (event.detail) {
		case SWT.NONE:
			// 拖动结束后向最近的块对齐
			adjustScrollTop();
			break;
		case SWT.DRAG:
			setScrollTop(vBar.getSelection());
			break;
		case SWT.ARROW_UP:
			scrollUpBlock();
			break;
		case SWT.ARROW_DOWN:
			scrollDownBlock();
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
	
		
	// //////////
	// widget //
	// //////////

	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		// Both hints are ignored: the whole grid plus a border on each side, so 10 columns of 16
		// with a 2-pixel border give width 164.
		int width = colCount * blockWidth;
		int height = rowCount * blockHeight;
		int borderWidth = getBorderWidth();
		width += borderWidth * 2;
		height += borderWidth * 2;
		return new Point(width, height);
	}
	
	public int getColCount() {
		checkWidget();
		return colCount;
	}
	
	public void setColCount(int colCount) {
		checkWidget();
		// Counts below 1 become 1; bars are recomputed only once the other count is set, since
		// onResize divides by the grid's pixel extent when sizing thumbs and ignores its event.
		if (colCount <= 0) {
			colCount = 1;
		}
		this.colCount = colCount;
		if (rowCount > 0) {
			onResize(null);
		}
		this.redraw();
	}
	
	public int getRowCount() {
		checkWidget();
		return rowCount;
	}
	
	public void setRowCount(int rowCount) {
		checkWidget();
		if (rowCount <= 0) {
			rowCount = 1;
		}
		this.rowCount = rowCount;
		if (colCount > 0) {
			onResize(null);
		}
		this.redraw();
	}
	
	public int getBlockWidth() {
		checkWidget();
		return blockWidth;
	}
	
	public void setBlockWidth(int blockWidth) {
		checkWidget();
		// Widths below 10 are stored as 10.
		if (blockWidth < 10) {
			this.blockWidth = 10;
		} else {
			this.blockWidth = blockWidth;
			this.redraw();
		}
	}
	
	public int getBlockHeight() {
		checkWidget();
		return blockHeight;
	}
	
	public void setBlockHeight(int blockHeight) {
		checkWidget();
		if (blockHeight < 10) {
			this.blockHeight = 10;
		} else {
			this.blockHeight = blockHeight;
			this.redraw();
		}
	}
	
	public boolean isShowBlockNames() {
		checkWidget();
		return showNames;
	}
	
	public void setShowBlockNames(boolean showNames) {
		checkWidget();
		this.showNames = showNames;
	}
	
	/**
	 * A null listener raises SWT's null-argument error. One TypedListener serves both Selection
	 * and DefaultSelection; removeSelectionListener needs that returned object, not the
	 * SelectionListener.
	 */
	public Listener addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
		return typedListener;
	}
	
	public void removeSelectionListener(Listener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}
	
}
