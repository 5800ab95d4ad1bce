package com.cyvonia.swt.widgets.grid;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widget.grid.designer.internal.components.ImageManager;
import com.cyvonia.swt.widgets.grid.cellrenderers.CellBorderRenderer;
import com.cyvonia.swt.widgets.grid.decorate.IAnnotationInfo;
import com.cyvonia.swt.widgets.grid.decorate.IGridCellDecorate;
import com.cyvonia.swt.widgets.grid.decorate.IMarkInfo;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.operations.drag.ActionManager;
import com.cyvonia.swt.widgets.grid.operations.drag.ContentDeleteOperation;
import com.cyvonia.swt.widgets.grid.operations.drag.Operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * GridView 表格组件的显示组件
 */
public class GridView extends Canvas {
	
	/**
	 * This is shared by all instances and taken from the thread that loads the class;
	 * Display.getCurrent returns null off the UI thread.
	 */
	private static Display display = Display.getCurrent();
	private ColorManager colorMgr;
	
	private ArrayList gridCellDecorateList;

	/**
	 * This value is the border line width and also the padding of the checkerboard image.
	 */
	private int currentBorderWidth = 3;

	private int currentCol = -1;
	private int currentRow = -1;
	private int cursorCol = -1;
	private int cursorRow = -1;
	protected int cursorState;
	private int scrollLeft;
	private int scrollTop;
	private GridScrollSelector horiScroller;
	private GridScrollSelector vertScroller;
	private Rectangle newSelection;
	private ActionManager manager;

	private void mouseCellDragFinish(Event e) {
		// With Shift held, the grid state stays as it is and the auto-scrollers keep running.
		if ((e.stateMask & SWT.SHIFT) == 0) {
			setGridState(0);
			horiScroller.stop = true;
			vertScroller.stop = true;
			updateCursorState(e);
			if (cursorState == 23)
				mouseHyperLink();
		}

		Rectangle oldRectSelected = getSelection();
		// A new area at least as large as the old one offers the fill operations. A smaller one
		// clears the cells left out. Either way the selection is replaced and the tracker redraw
		// is skipped.
		if (newSelection != null && !newSelection.equals(oldRectSelected)) {
			
			if (newSelection.width >= oldRectSelected.width && newSelection.height >= oldRectSelected.height)
				showActionMenu(oldRectSelected, newSelection);
			else {
				ContentDeleteOperation deleteOperation = new ContentDeleteOperation("删除", this);
				deleteOperation.setBeforeArea(oldRectSelected);
				deleteOperation.setAfterArea(newSelection);
				deleteOperation.run();
			}
			
			setCurrentSelection(newSelection, true);
			return;
		}
		setCurrentDragTracker(null, newSelection);
	}

	private void mouseCellDraging(Event e) {

		Rectangle oldDragArea = newSelection;
		mouseDragAnchor(e);
		
		// This drops the cached menu so the next drop-down click rebuilds it for the new area.
		actionMenu = null;
		
		// newSelection has already been updated at this point, so a drag finish still sees it even
		// when the repaint is skipped.
		if (newSelection.x < 1 || newSelection.y < 1 || newSelection.width < 1 || newSelection.height < 1)
			return ;
		
		if (oldDragArea != null
				&& oldDragArea.equals(newSelection))
			return;
		setCurrentDragTracker(oldDragArea, newSelection);
	}

	private DragScroller dragScroller = new DragScroller();

	private class DragScroller implements Runnable {

		public boolean isHori;
		public boolean isNegative;

		public void run() {
			if (isHori) {
				if (isNegative)
					scrollLeftCol();
				else
					scrollRightCol();
			} else {
				if (isNegative)
					scrollUpRow();
				else
					scrollDownRow();
			}
		}

	}

	private void mouseDragAnchor(Event e) {
		// update the newSelection
		Rectangle oldCur = getSelection();
		newSelection = null;
		Point clickCell = getCell(e.x, e.y);
		if(clickCell.x >= getTableColCount())
			clickCell.x = getTableColCount() - 1;
		if(clickCell.y >= getTableRowCount())
			clickCell.y = getTableRowCount() - 1;
		Rectangle scrollArea = getScrollArea();
		if (e.x < scrollArea.x) {
			int tt = (scrollArea.x - e.x);
			// tt is the pixel distance past the edge and is at least 1, so the division is safe.
			// At 10 px the scroll repeats after 100 ms, and at 1 px after 1000 ms, so a pointer
			// further out scrolls faster.
			int time = 1000 / tt;

			dragScroller.isHori = true;
			dragScroller.isNegative = true;
			display.timerExec(time, dragScroller);

			clickCell.x = getLeftNextCol(scrollLeft);
			if (clickCell.x < getTableFixedColCount()) {
				clickCell.x = getTableFixedColCount();
			}
		} else if (e.x > scrollArea.x + scrollArea.width) {
			// The +1 keeps tt positive here as well.
			int tt = (e.x - scrollArea.x - scrollArea.width + 1);
			int time = 1000 / tt;

			dragScroller.isHori = true;
			dragScroller.isNegative = false;
			display.timerExec(time, dragScroller);

			clickCell.x = getRightNextCol(scrollLeft);
			if (clickCell.x >= getTableColCount()) {
				clickCell.x = getTableColCount() - 1;
			}
		}

		if (e.y < scrollArea.y) {
			int tt = (scrollArea.y - e.y);
			int time = 1000 / tt;

			// All directions share one DragScroller, whose fields are read only when it runs. When
			// the pointer is outside a horizontal and a vertical edge at once, the vertical
			// settings set last are the ones used.
			dragScroller.isHori = false;
			dragScroller.isNegative = true;
			display.timerExec(time, dragScroller);

			clickCell.y = getTopNextRow(scrollTop);
			if (clickCell.y < getTableFixedRowCount()) {
				clickCell.y = getTableFixedRowCount();
			}
		} else if (e.y > scrollArea.y + scrollArea.height) {
			int tt = (e.y - scrollArea.y - scrollArea.height + 1);
			int time = 1000 / tt;

			dragScroller.isHori = false;
			dragScroller.isNegative = false;
			display.timerExec(time, dragScroller);

			clickCell.y = getBottomNextRow(scrollTop);
			if (clickCell.y >= getTableRowCount()) {
				clickCell.y = getTableRowCount() - 1;
			}
		}

		Rectangle cellRect = getCellArea(clickCell.x, clickCell.y);
		boolean isDragHori = isDragHorizontal(oldCur, new Rectangle(clickCell.x, clickCell.y, 1, 1));
		int offset = 0;
		// A horizontal drag keeps the anchor row and moves only the column; the else branch
		// mirrors this for rows. A negative or zero offset shrinks the selection, and a positive
		// offset extends it by union.
		if (isDragHori) { // 横向拖动，高度保持不变
			clickCell.y = currentRow;
			if (clickCell.x < oldCur.x) { // 往左拖动
				// A cell counts as reached only once the pointer passes its horizontal middle.
				if (cellRect.x + cellRect.width / 2 <= e.x) {
					clickCell.x++;
				}
				offset = oldCur.x - clickCell.x;
				// When the selection holds merged cells, the extension is rounded to a whole
				// multiple of the selection width. Dragging left rounds down: width 2 and offset 3
				// become offset 2.
				if (offset > 0 && offset % oldCur.width != 0 && hasMegreCell(oldCur)) {
					while(offset % oldCur.width != 0) {
						offset--;
						clickCell.x--;
					}
				}
			} else if (clickCell.x < oldCur.x + oldCur.width) { // 在选区内拖动
				if (cellRect.x + cellRect.width / 2 >= e.x) {
					clickCell.x--;
				}
				// The pointer is inside the selection, so the offset is never positive. For
				// example, x=2, width=4 and pointer column 3 give 3-6+1 = -2, and the width
				// shrinks to 2.
				offset = (clickCell.x - (oldCur.x + oldCur.width)) + 1;
				
			} else { // 往右拖动
				if (cellRect.x + cellRect.width / 2 >= e.x) {
					clickCell.x--;
				}
				offset = (clickCell.x - (oldCur.x + oldCur.width)) + 1;
				// Dragging right rounds up instead: width 2 and offset 3 become offset 4, so the
				// new area repeats the merged pattern whole.
				if (offset > 0 && offset % oldCur.width != 0 && hasMegreCell(oldCur)) {
					while(offset % oldCur.width != 0) {
						offset++;
						clickCell.x++;
					}
				}
			}
		} else {
			clickCell.x = currentCol;
			if (clickCell.y < oldCur.y) { // 往上拖动
				if (cellRect.y + cellRect.height / 2 <= e.y) {
					clickCell.y++;
				}
				offset = oldCur.y - clickCell.y;
				if (offset > 0 && offset % oldCur.height != 0 && hasMegreCell(oldCur)) {
					while(offset % oldCur.height != 0) {
						offset--;
						clickCell.y--;
					}
				}
			} else if (clickCell.y < oldCur.y + oldCur.height) { // 在选区内拖动
				if (cellRect.y + cellRect.height / 2 >= e.y) {
					clickCell.y--;
				}
				offset = (clickCell.y - (oldCur.y + oldCur.height)) + 1;
			} else { // 往下拖动
				if (cellRect.y + cellRect.height / 2 >= e.y) {
					clickCell.y--;
				}
				offset = (clickCell.y - (oldCur.y + oldCur.height)) + 1;
				if (offset > 0 && offset % oldCur.height != 0 && hasMegreCell(oldCur)) {
					while(offset % oldCur.height != 0) {
						offset++;
						clickCell.y++;
					}
				}
			}
		}

		if (offset > 0)
			newSelection = oldCur.union(new Rectangle(clickCell.x, clickCell.y,
					1, 1));
		else {
			Rectangle result = getSelection();
			if (isDragHori)
				result.width += offset;
			else
				result.height += offset;
			newSelection = result;
		}
		cursorCol = clickCell.x;
		cursorRow = clickCell.y;
	}
	
	private void setCurrentDragTracker(Rectangle rectOld, Rectangle rectNow) {
		if (rectNow == null) return;
		expandCellRect(rectNow);
		Rectangle areaNow = getCellRectArea(rectNow);
		// With no previous area, the whole new area is painted. Otherwise only the parts that
		// differ are repainted, plus the old area and the header strips of both.
		if (rectOld == null || rectOld.width == 0 || rectOld.height == 0)
			redrawArea(areaNow, false);
		else {
			Rectangle areaOld = getCellRectArea(rectOld);
			Rectangle common = areaOld.intersection(areaNow);
			redrawSubtraction(areaOld, common, false);
			redrawSubtraction(areaNow, common, false);
			
			redrawArea(areaOld, false);
			
			redrawArea(getCellRectTitleColArea(rectOld).union(getCellRectTitleColArea(rectNow)), false);
			redrawArea(getCellRectTitleRowArea(rectOld).union(getCellRectTitleRowArea(rectNow)), false);
		}
	}

	private Image dragImage;

	private void drawDragTracker(GC gc, Rectangle area) {
		Rectangle cellRect = getCellRectArea(newSelection);
		Rectangle dragLine = null;
		boolean isHori = true;
		Rectangle selectArea = getCellRectArea(getSelection());
		// A new area smaller than the selection means shrinking. dragLine is then the strip
		// between the new edge and the old one, painted as a checkerboard.
		if (selectArea.width > cellRect.width
				|| selectArea.height > cellRect.height) {
			if (cellRect.width == selectArea.width) {
				dragLine = new Rectangle(cellRect.x, cellRect.y
						+ cellRect.height, cellRect.width, selectArea.height
						- cellRect.height);
				isHori = false;
			} else if (cellRect.height == selectArea.height) {
				dragLine = new Rectangle(cellRect.x + cellRect.width, cellRect.y,
						selectArea.width - cellRect.width, cellRect.height);
			}
		}

		expandAreaWithSelectionBorder(cellRect);
		cellRect.intersect(area);
		if (cellRect.isEmpty()) return;
		
		Region clipRegion = new Region(display);
		gc.getClipping(clipRegion);
		Color fColor = gc.getForeground();
		int lineStyle = gc.getLineWidth();
		Rectangle dataArea = getDataArea();
		// Only clipRegion has been created by this point, so it is the only one disposed.
		if (dataArea.isEmpty()) {
			clipRegion.dispose();
			return;
		}
		
		Region dataRegion = new Region(display);
		gc.getClipping(dataRegion);
		dataRegion.intersect(dataArea);
		gc.setClipping(dataRegion);

		Rectangle tableCellRect = getTableCellRectArea(newSelection);
		gc.setLineWidth(currentBorderWidth);
		int offset = getBackValue();
		
		Region newClip = new Region(display);
		Rectangle scrollArea = getScrollArea();
		if (cellRect.intersects(scrollArea)) {
			gc.getClipping(newClip);
			newClip.intersect(scrollArea);
			gc.setClipping(newClip);

			// This converts table coordinates to view coordinates by removing the scroll position
			// and the getBackValue offset.
			Rectangle rect = new Rectangle(tableCellRect.x - offset - scrollLeft, tableCellRect.y - offset
					- scrollTop, tableCellRect.width, tableCellRect.height);
			if (dragLine != null) {
				CellBorderRenderer.drawFocusBorder(gc, rect.x, rect.y, rect.x
						+ rect.width, rect.y + rect.height, colorMgr);
				if (dragImage == null) {
					final PaletteData pallette = new PaletteData(0, 0, 0);
					pallette.colors = new RGB[] { new RGB(0, 0, 0),
							new RGB(255, 255, 255) };
					pallette.isDirect = false;
					ImageData imageData;
					// The image is padded by the border width across the strip on both sides, and
					// along it on one side, so the thick border line is covered.
					if (isHori)
						imageData = new ImageData(dragLine.width + currentBorderWidth,
								dragLine.height + currentBorderWidth * 2, 1,
								pallette);
					else
						imageData = new ImageData(dragLine.width + currentBorderWidth
								* 2, dragLine.height + currentBorderWidth, 1,
								pallette);
					// checkerboard pattern for the shrinking part
					int x = 0;
					int y = 0;
					// This writes 2x2 blocks of alternating palette entries. The loops stop one
					// short of the edge, so an odd last row or column keeps its initial pixels.
					while (y < imageData.height - 1) {
						while (x < imageData.width - 1) {
							imageData.setPixel(x, y, 0xFF);
							imageData.setPixel(x + 1, y, 0x0);
							imageData.setPixel(x, y + 1, 0x0);
							imageData.setPixel(x + 1, y + 1, 0xFF);
							x = x + 2;
						}
						y = y + 2;
						x = 0;
					}
					dragImage = new Image(getDisplay(), imageData);
				}

				if (isHori)
					gc.drawImage(dragImage, dragLine.x, dragLine.y
							- currentBorderWidth);
				else
					gc.drawImage(dragImage, dragLine.x - currentBorderWidth,
							dragLine.y);
			} else {
				CellBorderRenderer.drawFocusBorder(gc, rect.x, rect.y, rect.x
						+ rect.width, rect.y + rect.height, colorMgr);
			}
			// The saved clip, line width and foreground are put back before returning, and every
			// Region is disposed because each holds a native resource.
			gc.setClipping(dataRegion);
		}

		gc.setClipping(clipRegion);
		gc.setLineWidth(lineStyle);
		gc.setForeground(fColor);
		
		newClip.dispose();
		dataRegion.dispose();
		clipRegion.dispose();
		
		// The image is freed after every paint, so each call builds it again with that call's
		// strip size.
		if (dragImage != null) {
			dragImage.dispose();
			dragImage = null;
		}
	}

	private ToolBar actionBar;
	private Menu actionMenu;

	private void showActionMenu(Rectangle original, Rectangle dragArea) {
		final List opers = manager.getOperations();
		if (opers.isEmpty())
			return;
		
		// Every operation gets the before and after areas before the toolbar is shown, so both the
		// default run and a later menu pick act on this drag.
		for (int i = 0; i < opers.size(); i ++) {
			Operation operation = (Operation)opers.get(i);
			operation.setBeforeArea(original);
			operation.setAfterArea(dragArea);
			operation.setOriginalRect(getCellModelRect(dragArea));
		}
		
		// At most one action toolbar exists; the previous one is disposed.
		if (actionBar != null)
			actionBar.dispose();

		actionBar = new ToolBar(this, SWT.NONE);
		ToolItem item = new ToolItem(actionBar, SWT.DROP_DOWN);
		item.setImage(ImageManager.getImage("unmerge_cell.gif"));
		actionBar.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent arg0) {
				setCursor(getCursorManager()
						.getSystemCursor(SWT.CURSOR_ARROW));
			}

			public void mouseExit(MouseEvent arg0) {
				setCursor(getGridCursor(getCursorState()));
			}
		});
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The menu is built once per drag, on the first click, and is reused until
				// actionMenu is cleared.
				if (actionMenu == null) {
					ToolItem item = (ToolItem)e.widget;
					Rectangle rect = item.getBounds();
					Point pt = item.getParent().toDisplay(
							new Point(rect.x, rect.y));
					actionMenu = new Menu(actionBar.getShell());
					if (opers.isEmpty())
						return;
					List defaults = manager.getDefaultOperations();
					Operation defaultOper = null;
					for (int i = 0; i < defaults.size(); i ++) {
						Operation oper = (Operation)defaults.get(i);
						if (oper.isEnable()) {
							defaultOper = oper;
							break;
						}
					}
					for (int i = 0; i < opers.size(); i ++) {
						final Operation oper = (Operation)opers.get(i);
						if (!oper.isEnable())
							continue;
						MenuItem menuitem = new MenuItem(actionMenu, SWT.RADIO);
						menuitem.setText(oper.getName());
						menuitem.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								oper.run();
							}
						});
						if (oper == defaultOper) // 默认显示该选项
							menuitem.setSelection(true);
					}
					actionMenu.setLocation(pt.x, pt.y + rect.height);
				}
				actionMenu.setVisible(true);
			}
		});
		actionBar.setLocation(fixMenuLocation(dragArea));
		actionBar.pack();
		// Only the first enabled default operation runs, and it runs right away. The menu later
		// marks that same operation as selected.
		List defaults = manager.getDefaultOperations();
		for (int i = 0; i < defaults.size(); i ++) {
			Operation defaultOper = (Operation)defaults.get(i);
			if (defaultOper == null || !defaultOper.isEnable()) continue;
			defaultOper.run();
			break;
		}
	}

	private Point fixMenuLocation(Rectangle area) {
		Rectangle cellRect = getCellRectArea(area);
		Point location = new Point(cellRect.x, cellRect.y);
		// When whole rows are selected the button goes below the area. When whole columns are
		// selected it goes to the right. Otherwise it goes at the bottom-right corner.
		if (getSelection().width == getTableColCount() - 1) {
			location.y += cellRect.height;
		} else if (getSelection().height == getTableRowCount() - 1) {
			location.x += cellRect.width;
		} else {
			location.x += cellRect.width;
			location.y += cellRect.height;
		}
		return location;
	}
	
	/**
	 * Returns true if any cell in the area spans more than one row or column; an empty area gives
	 * false.
	 */
	private boolean hasMegreCell(Rectangle area) {
		ICellModel cell;
		for (int i = 0; i < area.height; i ++)
			for (int j = 0; j < area.width; j ++) {
				cell = getCellModel(area.x + j, area.y + i);
				if (cell.getColSpan() > 1 || cell.getRowSpan() > 1) 
					return true;
			}
		return false;
	}
	
	private boolean isDragHorizontal(Rectangle original, Rectangle dragTo) {
		// After the whole-row and whole-column checks, a target outside the selection on a
		// diagonal picks the axis with the larger gap; a tie counts as vertical.
		if (getSelection().width == getTableColCount() - 1) // whole rows selected
			return false;
		if (getSelection().height == getTableRowCount() - 1) // whole columns selected
			return true;
		if (original.x == dragTo.x) // same column
			return false;
		if (original.y == dragTo.y) // same row
			return true;
		if (dragTo.x + dragTo.width <= original.x) {
			if (dragTo.y + dragTo.height < original.y) { // 位于左上角
				return (original.x - (dragTo.x + dragTo.width)) > (original.y - (dragTo.y + dragTo.height));
			} else if (dragTo.y > original.y + original.height) { // 位于左下角
				return (original.x - (dragTo.x + dragTo.width)) > (dragTo.y - (original.y + original.height));
			} else  // 左侧
				return true;
		} else {
			if (dragTo.x >= original.x + original.width) {
				if (dragTo.y + dragTo.height < original.y) { // 位于右上角
					return (dragTo.x - (original.x + original.width)) > (original.y - (dragTo.y + dragTo.height));
				} else if (dragTo.y > original.y + original.height) { // 位于右下角
					return (dragTo.x - (original.x + original.width)) > (dragTo.y - (original.y + original.height));
				} else  // 右侧
					return true;
			} else {
				if (original.intersects(dragTo)) {
					// A target inside the selection compares the extent left on each axis, and a
					// tie counts as vertical.
					return (original.width - (Math.abs(original.x - dragTo.x) + 1)) > (original.height - (Math.abs(original.y - dragTo.y) + 1));
				} else
					return false;
			}
		}
	}
	
	private Map markInfo;
	
	public void setMarkInfo(int col, int row, String info) {
		// The mark decorator is installed only when no other decorator is registered. Otherwise
		// this call and all later ones are ignored while markInfo stays null.
		if (markInfo == null) {
			if (gridCellDecorateList.size() > 0)
				return;
			markInfo = new HashMap();
			addGridCellDecorate(new IGridCellDecorate() {
				public IMarkInfo getCellMark(int col, int row) {
					final String msg = (String)markInfo.get(new Point(col, row));
					if (msg != null)
						return new IMarkInfo() {
							public Point getPopWinSize() {
								return null;
							}
							public String getMessage() {
								return msg;
							}
							public RGB getColor() {
								return new RGB(255, 0, 0);
							}
						};
					return null;
				}
				public IAnnotationInfo getAnnotation(int col, int row, int position) {
					return null;
				}
			});
		}
		// Point keys compare by x and y. Storing null leaves the cell without a mark.
		markInfo.put(new Point(col, row), info);
		redrawCell(col, row);
	}
	
	public String getMarkInfo(int col, int row) {
		if (markInfo != null)
			return (String)markInfo.get(new Point(col, row));
		return null;
	}

}
