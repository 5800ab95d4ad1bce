/*
 * Places a composite's child controls in a grid whose table size, column widths and row heights
 * are each given as a fraction of the available space (above 0 up to 1), a pixel count (above 1),
 * or a value of 0 or less meaning a share of whatever is left. On each layout pass the table
 * rectangle is derived from the client area. computeColumWidth and computeRowHeight then turn the
 * specs into the pixel arrays realColumnWidths and realRowHeights. setControlsBounds walks the
 * cells row by row and gives each cell that is neither spanned nor ignored the next non-excluded
 * child, which its TableData then aligns inside the cell.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Layout;

public class TableLayout extends Layout {
	public enum numType {
		DEFAULT, PERCENT, INTEGER
	}

	private float width = 1;
	private float height = 1;
	public numType widthType = numType.DEFAULT;
	public numType heightType = numType.DEFAULT;
	private float[] columnWidths;
	private float[] rowHeights;
	private int columnCount;
	private int rowCount;
	/**
	 * Indexed [row][column]; entries stay null until getTableCellInfo creates them, and a null
	 * entry is treated as a plain 1x1 cell.
	 */
	public TableCellInfo[][] cellInfos;

	/**
	 * When true, pixel columns and rows are sized before percent ones, so percents share only what
	 * the pixels leave; otherwise percents are taken from the full size first.
	 */
	private boolean pixelFirst;
	private int[] realColumnWidths;
	private int[] realRowHeights;
	
	private boolean reSetControlBoundsFlag;
	
	/**
	 * The row and column counts are fixed here by the array lengths, and a null array gives a
	 * count of 0. A size of 0 or less keeps the DEFAULT type.
	 */
	public TableLayout(float width, float height, float[] columnWidths, float[] rowHeights) {
		this.width = width;
		this.height = height;
		if(width>0)
			this.widthType = width<=1.0f?numType.PERCENT:numType.INTEGER;
		if(height>0)
			this.heightType = height<=1.0f?numType.PERCENT:numType.INTEGER;
		rowCount = rowHeights != null ? rowHeights.length : 0;
		columnCount = columnWidths != null ? columnWidths.length : 0;
		 
		this.rowHeights = rowHeights;
		this.columnWidths = columnWidths;
		 
		cellInfos = new TableCellInfo[rowCount][columnCount];
	}

	public numType getWidthType() {
		return widthType;
	}

	public numType getHeightType() {
		return heightType;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * This changes only the raw spec, and the new value takes effect on the next layout pass. The
	 * index must lie within the count fixed at construction.
	 */
	public void setRowHeight(int row,float rowHeight){
		this.rowHeights[row] = rowHeight;
	}
	
	public void setColumnWidth(int column,float columnWidth){
		this.columnWidths[column] = columnWidth;
	}
	
	public int getColumnCount() {
		return columnCount;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * This returns the pixel width from the last layout or computeSize pass, not the raw spec.
	 */
	public int getColumnWidth(int column) {
		if (columnCount < 1 || rowCount < 1) {
			return 0;
		}
		return this.realColumnWidths[column];
	}

	public int getRowHeight(int row) {
		if (columnCount < 1 || rowCount < 1) {
			return 0;
		}
		return this.realRowHeights[row];
	}

	/**
	 * Arguments come in (column, row) order but the array is indexed [row][column]. A missing cell
	 * is created and stored on first access, so later span edits persist; out-of-range cells give
	 * null.
	 */
	public TableCellInfo getTableCellInfo(int column, int row) {
		if (column < 0 || column >= this.columnCount || row < 0 || row >= this.rowCount) {
			return null;
		}
		TableCellInfo cellInfo = this.cellInfos[row][column];
		if (cellInfo == null) {
			cellInfo = new TableCellInfo();
			cellInfos[row][column] = cellInfo;
		}
		return cellInfo;
	}

	public void setPixelFirst(boolean pixelFirst) {
		this.pixelFirst = pixelFirst;
	}
	
	/**
	 * A percent table size reports 0 because it depends on the parent. A DEFAULT size adds up the
	 * pixel entries (values above 1), so columns {100, 0.5, 0} report 100. A pixel size reports
	 * itself.
	 */
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		int perfectWidth = 0;
		int perfectHeight = 0;
		if (isPercent(width)) {
			perfectWidth = 0;
		} else if (isDefault(width) && columnWidths != null) {
			Rectangle clientRect = composite.getClientArea();
			Rectangle tableRect = computeTableBounds(clientRect);
			realColumnWidths = computeColumWidth(tableRect.width);
			for (float value : columnWidths) {
				if (isInteger(value)) {
					perfectWidth += value;
				}
			}
		} else if (isInteger(width)) {
			perfectWidth = (int) width;
		}
		if (isPercent(height)) {
			perfectHeight = 0;
		} else if (isDefault(height) && rowHeights != null) {
			Rectangle clientRect = composite.getClientArea();
			Rectangle tableRect = computeTableBounds(clientRect);
			realRowHeights = computeRowHeight(tableRect.height);
			for (float value : realRowHeights) {
				if (isInteger(value)) {
					perfectHeight += value;
				}
			}
		} else if (isInteger(height)) {
			perfectHeight = (int) height;
		}

		return new Point(perfectWidth, perfectHeight);
	}

	protected void layout(Composite composite, boolean flushCache) {
		Rectangle clientRect = composite.getClientArea();
		Rectangle tableRect = computeTableBounds(clientRect);
		layout(composite, tableRect, flushCache, true);
	}

	/**
	 * Example: width 0.5 with a 400-pixel client area gives 200; width 300 gives 300 whatever the
	 * client size; a width of 0 or less is truncated as is, giving 0 or a negative width.
	 */
	private Rectangle computeTableBounds(Rectangle clientRect) {
		Rectangle tableRect = new Rectangle(clientRect.x, clientRect.y, 0, 0);
		if (width <= 0) {
			tableRect.width = (int) width;
		} else if (width > 0 && width <= 1) {
			tableRect.width = (int) (clientRect.width * width);
		} else { 
			tableRect.width = (int) width;
		}
		if (height <= 0) {  
			tableRect.height = (int) height; 
		} else if (height > 0 && height <= 1) {
			tableRect.height = (int) (clientRect.height * height);
		} else { 
			tableRect.height = (int) height;
		}
		return tableRect;
	}

	/**
	 * With no rows or columns no cell exists, so no control is placed.
	 */
	private void layout(Composite composite, Rectangle rect, boolean flushCache, boolean move) {
		if (columnCount < 1 || rowCount < 1) {
			if (reSetControlBoundsFlag) {
				reSetControlBounds(composite.getChildren());
				reSetControlBoundsFlag = false;
			}
			return;
		}
		realColumnWidths = computeColumWidth(rect.width);
		realRowHeights = computeRowHeight(rect.height);
		setControlsBounds(composite);
	}

	/**
	 * Example, without pixelFirst: allWidth 500 and specs {100, 0.2, 0}. The percent pass gives
	 * 500*0.2=100, the pixel pass fits 100 into the 400 left, and the default pass gives the
	 * remaining 300, so the result is {100, 100, 300}. Any leftover from truncation goes to the
	 * last column.
	 */
	private int[] computeColumWidth(int allWidth) {
		int[] realColumnWidths = new int[this.columnCount];
		numType[] columNumType = initNumType(this.columnWidths);
		int integerWidth = 0, percentWidth = 0;
		if (pixelFirst) {
			integerWidth = computeInteger(realColumnWidths, columNumType, this.columnWidths, allWidth);
			percentWidth = computePercent(realColumnWidths, columNumType, this.columnWidths, allWidth, allWidth - integerWidth);
		} else {
			percentWidth = computePercent(realColumnWidths, columNumType, this.columnWidths, allWidth, allWidth);
			integerWidth = computeInteger(realColumnWidths, columNumType, this.columnWidths, allWidth - percentWidth);
		}

		// Default cells get whatever the percent and pixel passes left, which may be zero or
		// negative.
		int defaultWidth = computeDefault(realColumnWidths, columNumType, this.columnWidths, allWidth - percentWidth - integerWidth);
		int remainWidth = allWidth - percentWidth - integerWidth - defaultWidth;
		if (remainWidth > 0) {
			realColumnWidths[realColumnWidths.length - 1] += remainWidth;
		}
		return realColumnWidths;
	}

	/**
	 * Mirrors computeColumWidth for rows, with the same pass order and the same leftover rule.
	 */
	private int[] computeRowHeight(int allHeight) {
		int[] realRowHeights = new int[this.rowCount];
		numType[] rowNumType = initNumType(rowHeights);
		int percentHeight = 0;
		int integerHeight  = 0;
		if (pixelFirst) {
			integerHeight = computeInteger(realRowHeights, rowNumType, this.rowHeights, allHeight);
			percentHeight = computePercent(realRowHeights, rowNumType, this.rowHeights, allHeight, allHeight - integerHeight);
		} else {
			percentHeight = computePercent(realRowHeights, rowNumType, this.rowHeights, allHeight, allHeight);
			integerHeight = computeInteger(realRowHeights, rowNumType, this.rowHeights, allHeight - percentHeight);
		}

		int defaultHeight = computeDefault(realRowHeights, rowNumType, this.rowHeights, allHeight - percentHeight - integerHeight);
		int remainHeight = allHeight - percentHeight - integerHeight - defaultHeight;
		if (remainHeight > 0) {
			realRowHeights[realRowHeights.length - 1] += remainHeight;
		}
		return realRowHeights;
	}

	/**
	 * The same thresholds as isPercent, isDefault and isInteger: above 0 up to 1 is PERCENT, 0 or
	 * less is DEFAULT, above 1 is INTEGER.
	 */
	public numType[] initNumType(float[] userSet) {
		numType[] columNumType = new numType[userSet.length];
		for (int i = 0; i < userSet.length; i++) {
			if (userSet[i] > 0 && userSet[i] <=1) {
				columNumType[i] = numType.PERCENT;
			} else if (userSet[i] <= 0) {
				columNumType[i] = numType.DEFAULT;
			} else {
				columNumType[i] = numType.INTEGER;
			}
		}
		return columNumType;
	}

	private boolean hasPercent(float[] array) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] > 0 && array[i] <= 1) {
				return true;
			}
		}
		return false;
	}

	private boolean hasDefault(float[] array) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] <= 0) {
				return true;
			}
		}
		return false;
	}

	private boolean hasInteger(float[] array) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] > 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills the percent slots of reals and returns their total. allNum is the full table size used
	 * as the base, and remainNum is the space still free, which only the pixelFirst branch
	 * consults.
	 */
	private int computePercent(int[] reals, numType[] types, float[] userSet, int allNum, int remainNum) {
		boolean hasPercent = hasPercent(userSet);
		boolean hasDefault = hasDefault(userSet);
		boolean hasInteger = hasInteger(userSet);
		int retWidth = 0;
		float sum = 0;		
		for (int i = 0; i < reals.length; i++) {
			if (types[i] == numType.PERCENT) {
				sum += userSet[i];
			}
		}
		// With no space, percent cells collapse to 0 and take nothing.
		if(allNum<=0){
			for(int i=0;i<reals.length;i++){
				if (types[i] == numType.PERCENT) {
					reals[i]=0;
				}
			}	
			return retWidth;
		}
		if (hasPercent) {
			for (int i = 0; i < reals.length; i++) {
				if (types[i] == numType.PERCENT) {
					if (pixelFirst) {
						// If the percents would overflow what the pixel cells left, they are
						// scaled to share remainNum. Example: allNum 500, remainNum 200, specs 0.3
						// and 0.3 give 300 > 200, so each cell gets 200*0.5=100.
						if (sum*allNum > remainNum) {
							reals[i] = (int)( remainNum * ( userSet[i] / sum ) );
							retWidth += reals[i];
						} else if (hasDefault) {
							reals[i] = (int)( allNum * userSet[i] );
							retWidth += reals[i];
						} else {
							reals[i] = (int)( remainNum * ( userSet[i] / sum ) );
							retWidth += reals[i];
						}
					} else {
						// Percents adding up to 1 or more are normalised. Example: 0.6 and 0.6
						// with allNum 500 give 250 each.
						if (sum >= 1) {
							reals[i] = (int)( allNum * ( userSet[i] / sum ) );
							retWidth += reals[i];
						} else {
							if (hasInteger || hasDefault) {
								reals[i] = (int)( allNum * userSet[i] );
								retWidth += reals[i];
							} else {
								reals[i] = (int)( allNum * ( userSet[i] / sum ) );
								retWidth += reals[i];
							}
						}
					}
				}
			}
			return retWidth;
		} else {
			return retWidth;
		}
	}

	/**
	 * Fills the pixel slots and returns their total; remainNum is the space available to pixel
	 * cells.
	 */
	private int computeInteger(int[] reals, numType[] types, float[] userSet, int remainNum) {
		boolean hasPercent = hasPercent(userSet);
		boolean hasDefault = hasDefault(userSet);
		boolean hasInteger = hasInteger(userSet);
		int retWidth = 0;
		// With no space left, pixel cells still take their full requested size, so the table can
		// overflow.
		if(remainNum <= 0){
			for(int i=0;i<reals.length;i++){
				if (types[i] == numType.INTEGER) {
					reals[i] = (int)userSet[i];
					retWidth += reals[i];
				}
			}
			return retWidth;
		}
		if (hasInteger) {
			// When other cells can absorb slack, pixel cells keep their exact size if they fit and
			// are shrunk proportionally only if they do not.
			if (hasDefault || (hasPercent && pixelFirst)) {
				float sum = 0;
				for (int i = 0; i < reals.length; i++) {
					if (types[i] == numType.INTEGER) {
						sum += userSet[i];
					}
				}
				if (sum > remainNum) {
					for (int i = 0; i < reals.length; i++) {
						if (types[i] == numType.INTEGER) {
							reals[i] = (int) ((userSet[i] / sum) * remainNum);
							retWidth += reals[i];
						}
					}
					return retWidth;
				}else {
					for (int i = 0; i < reals.length; i++) {
						if (types[i] == numType.INTEGER) {
							reals[i] = (int)userSet[i];
							retWidth += reals[i];
						}
					}
					return retWidth;
				}
			} else {
				float sum = 0;
				for (int i = 0; i < reals.length; i++) {
					if (types[i] == numType.INTEGER) {
						sum += userSet[i];
					}
				}
				for (int i = 0; i < reals.length; i++) {
					if (types[i] == numType.INTEGER) {
						reals[i] = (int) ((userSet[i] / sum) * remainNum);
						retWidth += reals[i];
					}
				}
				return retWidth;
			}
		} else {
			return retWidth;
		}
	}

	/**
	 * Splits remainNum evenly among default cells by integer division. Example: 301 over two cells
	 * gives 150 each, and the leftover 1 is added by the caller to the last element, which may be
	 * any type.
	 */
	private int computeDefault(int[] reals, numType[] types, float[] userSet, int remainNum) {
		int retWidth = 0;
		boolean hasDefault = hasDefault(userSet);
		if(remainNum <= 0){
			for(int i=0;i<reals.length;i++){
				if (types[i] == numType.DEFAULT) {
					reals[i] = 0;
				}
			}
			return retWidth;
		}
		if (hasDefault) {
			int defaultCount = 0;
			for (int i = 0; i < reals.length; i++) {
				if (types[i] == numType.DEFAULT) {
					defaultCount++;
				}
			}
			for (int i = 0; i < reals.length; i++) {
				if (types[i] == numType.DEFAULT) {
					reals[i] = remainNum / defaultCount;
					retWidth += reals[i];
				}
			}
			return retWidth;
		} else {
			return retWidth;
		}
	}

	/**
	 * Children are consumed in getChildren order, one per cell that is neither spanned nor
	 * ignored, moving along each row before the next. Once they run out, each remaining cell
	 * breaks at once because the index stays past the end.
	 */
	private void setControlsBounds(Composite parent) {
		Control[] children = parent.getChildren();
		if (reSetControlBoundsFlag) {
			reSetControlBounds(children);
			reSetControlBoundsFlag = false;
		}
		int childIndex = -1;
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				TableCellInfo cellInfo = this.cellInfos[i][j];
				// A missing cell info is treated as a fresh 1x1 cell but is not stored.
				if (cellInfo == null) {
					cellInfo = new TableCellInfo();
				}
				if (cellInfo.isSpan() || cellInfo.isIgnore()) {
					continue;
				}
				childIndex = getNextControlIndex(children, childIndex);
				if (childIndex >= children.length) {
					break;
				}
				int x = getXByColumn(j);
				int y = getYByRow(i);
				int w = getColumnSpanWidth(j, cellInfo.getColumnSpan());  
				int h = getRowSpanHeight(i, cellInfo.getRowSpan());

				Rectangle clientArea = parent.getClientArea();
				Rectangle bounds = getControlBoundsByTableData(children[childIndex], x, y, w, h);
				// Cell positions are relative to the table origin, so the client area offset is
				// added here.
				children[childIndex].setBounds(clientArea.x + bounds.x, clientArea.y + bounds.y, bounds.width, bounds.height);
			}
		}
	}

	private void reSetControlBounds(Control[] children) {
		for (Control control : children) {
			control.setBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Sums the widths of earlier columns, so it needs realColumnWidths from the current pass.
	 */
	private int getXByColumn(int column) {
		int beforeTheRowX = 0;
		for (int i = 0; i < column; i++) {
			beforeTheRowX += this.realColumnWidths[i];
		}
		return beforeTheRowX;
	}

	private int getYByRow(int row) {
		int beforeTheRowY = 0;
		for (int i = 0; i < row; i++) {
			beforeTheRowY += this.realRowHeights[i];
		}
		return beforeTheRowY;
	}

	/**
	 * A span reaching past the last column is clipped at the table edge.
	 */
	private int getColumnSpanWidth(int column, int columnSpan) {
		int spanWidth = 0;
		for (int i = column; i < column + columnSpan && i < this.columnCount; i++) {
			spanWidth += this.realColumnWidths[i];
		}
		return spanWidth;
	}

	private int getRowSpanHeight(int row, int rowSpan) {
		int spanHeight = 0;
		for (int i = row; i < row + rowSpan && i < this.rowCount; i++) {
			spanHeight += this.realRowHeights[i];
		}
		return spanHeight;
	}

	/**
	 * Skips controls excluded through ControlPatch or marked with TableData.exclude. Layout data
	 * must be a TableData or null, since any other type fails the cast. The result equals
	 * children.length or more when no control is left.
	 */
	private int getNextControlIndex(Control[] children, int childIndex) {
		for (childIndex++; childIndex < children.length; childIndex++) {
			Control control = children[childIndex];
			TableData data = (TableData)control.getLayoutData();
			if (!ControlPatch.isExcludeLayout(control) && (data == null || !data.exclude)) {
				break;
			}
		}
		return childIndex;
	}

	private boolean isDefault(float value) {
		if (value <= 0) {
			return true;
		}
		return false;
	}

	private boolean isPercent(float value) {
		if (value > 0 && value <= 1) {
			return true;
		}
		return false;
	}

	private boolean isInteger(float value) {
		if (value > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Example of CENTER: a 100-pixel cell with indent 10 and preferred width 40 gives width 40 and
	 * x offset 10+(100-10-40)/2=35. The END alignment ignores the indent.
	 */
	private Rectangle getControlBoundsByTableData(Control control, int x, int y, int width, int height) {

		TableData data = (TableData)control.getLayoutData();
		if (data == null) {
			data = new TableData();
		}

		Point point = computeControlSize(control, data.width, data.height);
		Rectangle bounds = new Rectangle(x, y, 0, 0);

		if (data.horizontalAlignment == TableData.BEGINNING) {
			bounds.x += data.horizontalIndent;
			bounds.width = Math.min(width - data.horizontalIndent, point.x);
		} else if (data.horizontalAlignment == TableData.CENTER) {
			int realWidth = Math.min(width - data.horizontalIndent, point.x);
			bounds.x += data.horizontalIndent + (width - data.horizontalIndent - realWidth) / 2;
			bounds.width += realWidth;
		} else if (data.horizontalAlignment == TableData.END) {
			bounds.x += width - Math.min(width, point.x);
			bounds.width = Math.min(width, point.x);
		} else if (data.horizontalAlignment == TableData.FILL) {
			bounds.x += data.horizontalIndent;
			bounds.width = width - data.horizontalIndent;
		}

		if (data.verticalAlignment == TableData.BEGINNING) {
			bounds.y += data.verticalIndent;
			bounds.height = Math.min(height - data.verticalIndent, point.y);
		} else if (data.verticalAlignment == TableData.CENTER) {
			int realHeight = Math.min(height - data.verticalIndent, point.y);
			bounds.y += data.verticalIndent + (height - data.verticalIndent - realHeight) / 2;
			bounds.height += realHeight;
		} else if (data.verticalAlignment == TableData.END) {
			bounds.y += height - Math.min(height, point.y);
			bounds.height = Math.min(height, point.y);
		} else if (data.verticalAlignment == TableData.FILL) {
			bounds.y += data.verticalIndent;
			bounds.height = height - data.verticalIndent;
		}

		return bounds;
	}

	/**
	 * A dimension of 0 or less becomes -1, the value of SWT.DEFAULT, so that the control computes
	 * that side itself. When both sides are fixed, the control is not queried.
	 */
	private Point computeControlSize(Control control, int width, int height) {
		if (width <= 0) {
			width = -1;
		}
		if (height <= 0) {
			height = -1;
		}
		if (width == -1 || height == -1) {
			return control.computeSize(width, height, false);			
		}
		return new Point(width, height);
	}
	
	/**
	 * Recomputed from the raw specs on each call, so it reflects any setColumnWidth change.
	 */
	public numType[] getColumuType(){
		return initNumType(this.columnWidths);
	}
	
	public numType[] getRowType(){
		return initNumType(this.rowHeights);
	}
	
}
