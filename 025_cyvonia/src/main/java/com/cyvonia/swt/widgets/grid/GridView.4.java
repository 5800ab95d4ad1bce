package com.cyvonia.swt.widgets.grid;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.grid.cellrenderers.CellBorderRenderer;
import com.cyvonia.swt.widgets.grid.cellrenderers.CellRendererManager;
import com.cyvonia.swt.widgets.grid.cellrenderers.ICellRenderer;
import com.cyvonia.swt.widgets.grid.cellrenderers.ITitleCellRenderer;
import com.cyvonia.swt.widgets.grid.events.ICellRendererProvider;
import com.cyvonia.swt.widgets.grid.models.CellBorder;
import com.cyvonia.swt.widgets.grid.models.GridBackground;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.syntax.IFormulaSupportListener;

import java.util.ArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * 用来显示{@link IGridModel}的Canvas
 * 当为此Canvas设置了{@link IGridModel}时，将使用当前设置的Renderer
 * 来显示模型里的数据
 * @see IGridModel
 * @see ICellModel
 * @see ICellRenderer
 * @see CellRendererManager
 */
public class GridView extends Canvas {

	private static Display display = Display.getCurrent();

	private ColorManager colorMgr;

	protected IGridModel gridModel;

	private SelectionList selectionList; //选区列表, 对应excel中拖拽时形成的选择区域

	private int currentBorderWidth = 3; //选择框线宽
	private RGB currentBorderColor = new RGB(255, 255, 255); //选择框颜色

	private RGB selectionCoverColor = new RGB(200, 210, 240); //选区颜色
	private int selectionCoverAlpha = 100; //选区透明度

	private int currentCol = -1; //当前选中列
	private int currentRow = -1; //当前选中行

	private int scrollLeft; //滚动区水平偏移量
	private int scrollTop;  //滚动区垂直偏移量

	private ITitleCellRenderer titleRenderer;
	protected CellRendererManager rendererManager;

	private ArrayList cellRendererProviderList;
	private ArrayList formulaSupportListenerList;

	private void drawGridBackground(GC gc, Rectangle clipArea) {
		Color foreBackup = gc.getForeground();
		Color backBackup = gc.getBackground();

		if (gridModel != null) {
			GridBackground background = gridModel.getGridBackground();
			if (background != null) {
				Image tmpImage = null;
				Color mainColor = null;
				// A missing main color falls back to the same system color as the default
				// background.
				if (background.mainColor == null) {
					mainColor = colorMgr.getSystemColor(25);
				} else {
					mainColor = colorMgr.getColor(background.mainColor);
				}
				switch (background.type) {
				case 0:
					drawSolidBackground(gc, clipArea, mainColor);
					break;
				case 1:
					if (background.secondaryColor == null) {
						drawSolidBackground(gc, clipArea, mainColor);
					} else {
						Rectangle dataArea = getClientArea();//返回客户区域（不包括四周的边框）
						gc.setForeground(mainColor);
						gc.setBackground(colorMgr.getColor(background.secondaryColor));
						switch (background.colorGradientType) {
						case 0:
							gc.fillGradientRectangle(dataArea.x, dataArea.y, dataArea.width, dataArea.height, true);
							break;
						case 1:
							gc.fillGradientRectangle(dataArea.x, dataArea.y, dataArea.width, dataArea.height, false);
							break;
						case 2:
							// The area is split into two halves that use swapped colors, giving a
							// mirrored gradient. The second half takes the remainder, so an odd
							// height of 21 splits into 10 and 11.
							gc.fillGradientRectangle(dataArea.x, dataArea.y, dataArea.width, dataArea.height/2, true);
							swapForeBackground(gc);
							gc.fillGradientRectangle(dataArea.x, dataArea.y+dataArea.height/2, dataArea.width, dataArea.height-dataArea.height/2, true);
							break;
						case 3:
							gc.fillGradientRectangle(dataArea.x, dataArea.y, dataArea.width/2, dataArea.height, false);
							swapForeBackground(gc);
							gc.fillGradientRectangle(dataArea.x+dataArea.width/2, dataArea.y, dataArea.width-dataArea.width/2, dataArea.height, false);
							break;
						default:
							drawDefaultBackground(gc, clipArea);
							break;
						}
					}
					break;
				case 2:
					if (background.imageData == null){
						drawSolidBackground(gc, clipArea, mainColor);
					} else {
						Rectangle dataArea = getClientArea();
						tmpImage = new Image(display, background.imageData);
						Rectangle imageSize = tmpImage.getBounds();
						switch (background.imageFillType) {
						case 0:
							int offsetX = 0, offsetY = 0;
							// Tiles start at 0,0 and repeat until they pass the client width and
							// height.
							for (offsetY = 0; offsetY < dataArea.height; offsetY += imageSize.height) {
								for (offsetX = 0; offsetX < dataArea.width; offsetX += imageSize.width) {
									gc.drawImage(tmpImage, offsetX, offsetY);
								}
							}
							break;
						case 1:
							gc.drawImage(tmpImage, 0, 0, imageSize.width, imageSize.height, 0, 0, dataArea.width, dataArea.height);
							break;
						case 2:
							// A solid fill is needed only when the image leaves part of the area
							// uncovered. A larger image gets negative offsets and is cropped
							// evenly. For example, an area of 100 and an image of 60 give x 20.
							if (dataArea.width > imageSize.width || dataArea.height > imageSize.height) {
								drawSolidBackground(gc, clipArea, mainColor);
							}
							gc.drawImage(tmpImage, (dataArea.width - imageSize.width)/2, (dataArea.height - imageSize.height)/2);
							break;
						default:
							drawDefaultBackground(gc, clipArea);
							break;
						}
						// The image is built on every paint and disposed here.
						tmpImage.dispose();
					}
					break;
				default:
					drawDefaultBackground(gc, clipArea);
					break;
				}
			} else {
				drawDefaultBackground(gc, clipArea);
			}
		} else {
			drawDefaultBackground(gc, clipArea);
		}

		// Several branches change the GC colors, so both are restored for later drawing.
		gc.setForeground(foreBackup);
		gc.setBackground(backBackup);
	}

	private void drawSolidBackground(GC gc, Rectangle clipArea, Color backColor) {
		gc.setBackground(backColor);
		gc.fillRectangle(clipArea);
	}

	private void drawDefaultBackground(GC gc, Rectangle clipArea) {
		drawSolidBackground(gc, clipArea, colorMgr.getSystemColor(25));
	}

	private void swapForeBackground(GC gc) {
		Color tmp = gc.getBackground();
		gc.setBackground(gc.getForeground());
		gc.setForeground(tmp);
	}

	/**
	 * This matches drawGridBackground: it returns false exactly where a gradient or image is
	 * drawn. Type 0, a missing background, missing data and unknown types all count as solid.
	 */
	public boolean isGridBackgroundSolid() {
		boolean isSolid = true;
		if (gridModel != null) {
			GridBackground background = gridModel.getGridBackground();
			if (background != null){
				switch (background.type) {
				case 1:
					if (background.secondaryColor == null) {
						isSolid = true;
					} else if (background.colorGradientType == 1
							|| background.colorGradientType == 3
							|| background.colorGradientType == 0
							|| background.colorGradientType == 2) {
						isSolid = false;
					} else {
						isSolid = true;
					}
					break;
				case 2:
					if (background.imageData == null){
						isSolid = true;
					} else if (background.imageFillType == 2
							|| background.imageFillType == 1
							|| background.imageFillType == 0) {
						isSolid = false;
					} else {
						isSolid = true;
					}
					break;
				default:
					break;
				}
			}
		}
		return isSolid;
	}

	/**
	 * 画网格单元区域, 包含左上角,表标题,表字段,单元格
	 */
	private void drawGridCells(GC gc, Rectangle clipArea) {
		if (gridModel != null) {
			// The original clipping is saved once. Each of the four areas is clipped to itself and
			// then restored, so a cell cannot paint into a neighbouring area.
			Region clip = new Region(display);
			gc.getClipping(clip);

			Region step = new Region(display);
			Rectangle note = getTopLeftArea();//获取左上角顶区域
			//修改裁剪区为左上顶区域, 画出左上角区域
			if (clipArea.intersects(note)) {
				note.intersect(clipArea);
				gc.getClipping(step);
				step.intersect(note);
				gc.setClipping(step);
				drawContinuousCells(gc, note);
				gc.setClipping(clip);
			}
			Rectangle titleArea = getTopArea();
			if (clipArea.intersects(titleArea)) {
				titleArea.intersect(clipArea);
				gc.getClipping(step);
				step.intersect(titleArea);
				gc.setClipping(step);
				drawContinuousCells(gc, titleArea);
				gc.setClipping(clip);
			}
			Rectangle headerArea = getLeftArea();
			if (clipArea.intersects(headerArea)) {
				headerArea.intersect(clipArea);
				gc.getClipping(step);
				step.intersect(headerArea);
				gc.setClipping(step);
				drawContinuousCells(gc, headerArea);
				gc.setClipping(clip);
			}
			Rectangle gridArea = getScrollArea();
			if (clipArea.intersects(gridArea)) {
				gridArea.intersect(clipArea);
				gc.getClipping(step);
				step.intersect(gridArea);
				gc.setClipping(step);
				drawContinuousCells(gc, gridArea);
				gc.setClipping(clip);
			}
			step.dispose();
			clip.dispose();
		}
	}
	/**
	 * 画区域内连续的单元格, 跨行的合并单元格只画一次
	 */
	private void drawContinuousCells(GC gc, Rectangle clipArea) {
		// The start cell is found ignoring spans. getCellSpanRect then resolves it to the merged
		// block's origin, so a merge that starts above or left of the area is still drawn.
		Point logicLoc = getCellIgnoreSpan(clipArea.x, clipArea.y);// 区域的起始单元格
		if (!isTableCell(logicLoc.x, logicLoc.y)) {
			return;
		}

		int offsetX = 0, offsetY = 0;
		int col = logicLoc.x;
		int row = logicLoc.y;
		Region clip = new Region(display);
		gc.getClipping(clip);
		Region step = new Region(display);
		ArrayList drawedList = new ArrayList();

		while (offsetY < clipArea.height) {
			while (offsetX < clipArea.width) {
				Rectangle span = getCellSpanRect(col, row);//单元格中的跨行跨列的
				Rectangle cellArea = getCellAreaIgnoreHeader(span.x, span.y);
				Rectangle spanArea = getCellArea(span.x, span.y);
				// A span is skipped only if this call has already drawn it. Only spans taller than
				// one row are added to drawedList, so each merged block is painted once, by the
				// first row of the clip area that reaches it.
				if ((spanArea.isEmpty() || span.height != 1)//单元格的矩形区域有可能是空
					&& drawedList.contains(span)) {
					// Even when the cell is skipped, advance to the right edge of the span
					// relative to the clip area, and move col past the whole span width.
					offsetX = cellArea.x + cellArea.width - clipArea.x;
					col = span.x + span.width;
					if (col >= getTableColCount() ) {
						break;
					}
					continue;
				}

				gc.getClipping(step);
				step.intersect(spanArea);
				gc.setClipping(step);

				drawCell(gc, cellArea, span.x, span.y);

				gc.setClipping(clip);

				if (span.height != 1) {
					drawedList.add(span);
				}

				offsetX = cellArea.x + cellArea.width - clipArea.x;

				col = span.x + span.width;
				if (col >= getTableColCount()) {
					break;
				}
			}
			offsetX = 0;
			// The next row starts where this row ends, measured from the clip top. For example,
			// clipArea.y 40 and a row end of 60 give offsetY 20. col goes back to the first column
			// of the area.
			offsetY = getRowEnd(row) - clipArea.y;// 基于clipArea给出新一行的起始点
			col = logicLoc.x;
			row++;
			if (row >= getTableRowCount()) {
				break;
			}
		}
		drawedList.clear();
		step.dispose();
		clip.dispose();
	}

	private void drawCell(GC gc, Rectangle cellArea, int col, int row) {
		ICellModel cellModel = getCellModel(col, row);// 获取指定列,行的单元格模型

		// Listeners see the cell first. If one clears doit, neither the title renderer nor the
		// cell renderer draws this cell.
		Event cellEvent = notifyCellEventListener(1, gc, cellArea, col, row, cellModel);//通知指定单元格监听器
		if (cellEvent.doit) {//true的话进入
			if (col == 0) {
				if (row == 0) {//0,0位置, 主表
					titleRenderer.drawTitleCell(gc, cellArea, cellModel, col, row, 0);//画左上角标题单元
				} else {
					int titleType = 0;
					// Header highlight state is computed only while the selection is visible, or
					// the view has focus.
					if (!isHideSelection() || isFocused()) {
						titleType = selectionList.getRowTitleState(row, getTableColCount());
					}
					titleRenderer.drawTitleCell(gc, cellArea, cellModel, col, row, titleType);//画行表头
				}
				// The row header draws the left border of the first data cell in its row. It takes
				// the border from the span origin, so a merged cell uses its owning cell's border.
				// Styles 0 and 1 are not drawn here.
				if (getLastCol() > 0) {
					ICellModel tmpModel = getCellModel(col+1, row);//获取单元格模型
					Rectangle span = getCellSpanRect(col+1, row);//获取单元格span, 含跨度矩形
					CellBorder cb = getCellModel(span.x, span.y).getLeftBorder();
					if (cb.style != 0 && cb.style != 1) {
						CellBorderRenderer.drawBorder(gc, cb, cellArea, 3, colorMgr);
					}
				}
			} else if (row == 0) {
				int titleType = 0;
				if (!isHideSelection() || isFocused()) {
					titleType = selectionList.getColTitleState(col, getTableRowCount());
				}
				titleRenderer.drawTitleCell(gc, cellArea, cellModel, col, row, titleType);
				// This is the same as for row headers: the column header draws the top border of
				// the first data row's cell.
				if (getLastRow() > 0) {
					ICellModel tmpModel = getCellModel(col, row+1);
					Rectangle span = getCellSpanRect(col, row+1);
					CellBorder cb = getCellModel(span.x, span.y).getTopBorder();
					if (cb.style != 0 && cb.style != 1) {
						CellBorderRenderer.drawBorder(gc, cb, cellArea, 4, colorMgr);
					}
				}
			} else {
				ICellRenderer renderer = getCellRenderer(col, row, cellModel);//获取渲染工具
				renderer.drawCell(gc, cellArea, cellModel, col, row);//渲染
			}
		}
	}

	/**
	 * 获取指定单元格的渲染工具
	 */
	protected ICellRenderer getCellRenderer(int col, int row, ICellModel cellModel) {
		ICellRendererProvider provider = null;
		//优先使用渲染提供器
		for (int i = 0; i < cellRendererProviderList.size(); i++) {
			provider = (ICellRendererProvider) cellRendererProviderList.get(i);
			ICellRenderer temp = provider.getCellRenderer(this, col, row);
			if (temp != null) {
				return temp;
			}
		}
		return rendererManager.getCellRenderer(cellModel.getContentType());
	}

	private void drawSelections(GC gc, Rectangle clipArea) {
		// Nothing is drawn without a model or with an empty selection list. The border goes down
		// before the cover.
		if (gridModel != null && selectionList.getCount()>0) {
			drawCurrentBorder(gc, clipArea);
			drawSelectionsCover(gc, clipArea);
		}
	}

	private void drawCurrentBorder(GC gc, Rectangle clipArea) {
		int selectionMode = getSelectionMode();
		// XOR mode is switched on only for the border and must be turned off again before the
		// cover is painted. With the white border color, XOR inverts the pixels underneath, so the
		// border shows on any background.
		gc.setXORMode(true);
		switch (selectionMode) {
		// In mode 0 the outer border is drawn only when there is exactly one selection. With
		// several, only the current cell is outlined.
		case 0:
			if (selectionList.getCount()==1) {//只有一个区域
				drawCurrentOutterBorder(gc, clipArea);
			} else {
				drawCurrentInnerBorder(gc, clipArea);
			}
			break;
		case 1:
			drawCurrentOutterBorder(gc, clipArea);
			break;
		case 2:
			drawCurrentInnerBorder(gc, clipArea);
			break;
		}
		gc.setXORMode(false);
	}

	private void drawCurrentOutterBorder(GC gc, Rectangle clipArea) {
		Rectangle currentSelection = selectionList.getCurrentSelection();
		if (currentSelection == null) return;

		Rectangle result = getCellRectArea(currentSelection);//获取当前区域矩形, 包含表头
		expandAreaWithSelectionBorder(result);//边框区都扩大
		result.intersect(clipArea);//相交区域
		if (!result.isEmpty()) {
			Region clip = new Region(display);
			gc.getClipping(clip);
			Color foreBackup = gc.getForeground();
			int originalWidth = gc.getLineWidth();

			Rectangle dataArea = getDataArea();
			if (!dataArea.isEmpty()) {
				Region step = new Region(display);
				gc.getClipping(step);
				step.intersect(dataArea);
				gc.setClipping(step);

				Rectangle selectionArea = getTableCellRectArea(currentSelection);
				gc.setForeground(colorMgr.getColor(currentBorderColor));
				gc.setLineWidth(currentBorderWidth);
				int borderOffset = getBackValue();
				Region floatStep = new Region(display);
				Rectangle note = getTopLeftArea();
				if (result.intersects(note)) {
					gc.getClipping(floatStep);
					floatStep.intersect(note);
					gc.setClipping(floatStep);
					gc.drawRectangle(selectionArea.x - borderOffset, selectionArea.y - borderOffset, selectionArea.width, selectionArea.height);
					gc.setClipping(step);
				}
				Rectangle titleArea = getTopArea();
				if (result.intersects(titleArea)) {
					gc.getClipping(floatStep);
					floatStep.intersect(titleArea);
					gc.setClipping(floatStep);
					// The title area scrolls only horizontally and the left header only
					// vertically. The top-left corner does not scroll, and the scroll area uses
					// both offsets.
					gc.drawRectangle(selectionArea.x - borderOffset - scrollLeft, selectionArea.y - borderOffset, selectionArea.width, selectionArea.height);
					gc.setClipping(step);
				}
				Rectangle headerArea = getLeftArea();
				if (result.intersects(headerArea)) {
					gc.getClipping(floatStep);
					floatStep.intersect(headerArea);
					gc.setClipping(floatStep);
					gc.drawRectangle(selectionArea.x - borderOffset, selectionArea.y - borderOffset - scrollTop, selectionArea.width, selectionArea.height);
					gc.setClipping(step);
				}
				Rectangle gridArea = getScrollArea();
				if (result.intersects(gridArea)) {
					gc.getClipping(floatStep);
					floatStep.intersect(gridArea);
					gc.setClipping(floatStep);
					// A selection covering every data column (count minus one, since column 0 is
					// the row header) takes variant 3. One covering every data row takes variant
					// 1, and any other selection takes variant 2.
					if (getSelection().width == getTableColCount() - 1) {
						drawOuterBorderRect(gc, selectionArea.x - borderOffset - scrollLeft, selectionArea.y - borderOffset - scrollTop, selectionArea.width, selectionArea.height, 3);
					} else if (getSelection().height == getTableRowCount() - 1) {
						drawOuterBorderRect(gc, selectionArea.x - borderOffset - scrollLeft, selectionArea.y - borderOffset - scrollTop, selectionArea.width, selectionArea.height, 1);
					} else {
						drawOuterBorderRect(gc, selectionArea.x - borderOffset - scrollLeft, selectionArea.y - borderOffset - scrollTop, selectionArea.width, selectionArea.height, 2);
					}
					gc.setClipping(step);
				}
				gc.setClipping(clip);
				gc.setLineWidth(originalWidth);
				gc.setForeground(foreBackup);
				floatStep.dispose();
				step.dispose();
				clip.dispose();
			}
		}
	}

	private void drawCurrentInnerBorder(GC gc, Rectangle clipArea) {
		//获取当前选中单元格
		if (!isDataCell(currentCol, currentRow)) return;

		Rectangle cellArea = getCellSpanRect(currentCol, currentRow);
		Rectangle note = getCellRectArea(cellArea);

		if (note.isEmpty() || !note.intersects(clipArea)) return;

		Rectangle cellRect = getTableCellRectArea(cellArea);
		// Fixed columns and rows do not scroll, so the offsets apply only past them.
		if (cellArea.x >= getTableFixedColCount()) {
			cellRect.x -= scrollLeft;
		}
		if (cellArea.y >= getTableFixedRowCount()) {
			cellRect.y -= scrollTop;
		}
		Region clip = new Region(display);
		gc.getClipping(clip);
		int originalWidth = gc.getLineWidth();
		Color foreBackup = gc.getForeground();
		gc.setLineWidth(1);
		gc.setForeground(colorMgr.getColor(currentBorderColor));

		Region step = new Region(display);
		gc.getClipping(step);
		// The inner border is clipped to the area that holds the cell, so a scrolled cell cannot
		// draw over the frozen headers.
		if (cellArea.x < getTableFixedColCount()) {
			if (cellArea.y < getTableFixedRowCount()) {
				step.intersect(getTopLeftArea());
			} else {
				step.intersect(getLeftArea());
			}
		} else {
			if (cellArea.y < getTableFixedRowCount()) {
				step.intersect(getTopArea());
			} else {
				step.intersect(getScrollArea());
			}
		}
		gc.setClipping(step);
		// Here the rectangle is inset into the cell. For an 80x20 cell it is drawn at x+1, y+1
		// with size 76x16.
		gc.drawRectangle(cellRect.x+1, cellRect.y+1, cellRect.width-4, cellRect.height-4);
		gc.setForeground(foreBackup);
		gc.setLineWidth(originalWidth);
		gc.setClipping(clip);
		step.dispose();
		clip.dispose();
	}

	private void drawSelectionsCover(GC gc, Rectangle clipArea) {
		Color originalBackground = gc.getBackground();
		int originalAlpha = gc.getAlpha();
		Region clip = new Region(display);
		gc.getClipping(clip);
		Region step = new Region(display);
		gc.setBackground(colorMgr.getColor(selectionCoverColor));

		Rectangle currentCellRect = null;
		//当前单元格为数据单元格时, 记下其区域
		if (isDataCell(currentCol, currentRow)) {
			Rectangle currentCell = getCellSpanRect(currentCol, currentRow);
			currentCellRect = getCellArea(currentCell.x, currentCell.y);
		}
		Rectangle cellArea = null;
		for (int i = 0; i < selectionList.getCount(); i++) {
			cellArea = selectionList.getSelection(i);//获取选区
			if (cellArea != null) {
				cellArea = getCellRectArea(cellArea);//获取选区的矩形区域
			} else {
				return;
			}
			if (clipArea.intersects(cellArea)) {
				cellArea.intersect(clipArea);//区域相交
				gc.getClipping(step);
				// The current cell is cut out of the clip, so it stays uncovered inside a
				// translucent selection.
				if (currentCellRect != null && !currentCellRect.isEmpty()) {//当前单元格不覆盖
					step.subtract(currentCellRect);
				}
				gc.setAlpha(selectionCoverAlpha);
				gc.setClipping(step);
				gc.fillRectangle(cellArea);//选区中透明填充
				gc.setClipping(clip);
			}
		}
		step.dispose();
		gc.setBackground(originalBackground);
		gc.setAlpha(originalAlpha);
		clip.dispose();
	}

	protected void onMouseMove(Event event) {
		for (int i = 0; i < formulaSupportListenerList.size(); i++) {
			((IFormulaSupportListener)formulaSupportListenerList.get(i)).onMouseMove(event);
			if (!event.doit) return;
		}

		if (gridModel == null) return;
		// Moving without button 1 only updates the cursor. Moving with button 1 held extends the
		// selection by dragging.
		if ((event.stateMask & SWT.BUTTON1) == 0) {
			updateCursorState(event);
		} else {
			mouseDrag(event);
		}
	}
}
