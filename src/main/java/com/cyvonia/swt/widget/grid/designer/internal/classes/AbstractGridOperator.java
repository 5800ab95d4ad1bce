/*
 * Declares the editing actions a grid designer can run on a GridView: clipboard and undo, cell
 * styling, borders, row and column maintenance, merging, and the current cell's text. Each method
 * takes the target GridView as an argument, so one operator can serve any grid.
 * GridOperatorManager hands out a single shared GridOperator instance of this type.
 */
package com.cyvonia.swt.widget.grid.designer.internal.classes;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.CellBorder;
import com.cyvonia.swt.widgets.grid.operations.OperationManager;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractGridOperator {

	//操作
	public abstract OperationManager getOperationManager(GridView gridView);
	
	/**
	 * Clipboard and history actions act on the view as a whole; in GridOperator, undo and redo do
	 * nothing when the view has no OperationManager.
	 */
	public abstract void copy(GridView gridView);
	public abstract void clearCellContent(GridView gridView);
	public abstract void cut(GridView gridView);
	public abstract void paste(GridView gridView);
	public abstract void redo(GridView gridView);
	public abstract void undo(GridView gridView);

	
	//字体属性
	public abstract void setCellFont(GridView gridView,String cellfont);
	/**
	 * In GridOperator, the style setters apply to every selected rectangle, not only to the
	 * current cell.
	 */
	public abstract void setCellFontBold(GridView gridView,boolean isBold);
	public abstract void setCellFontItalic(GridView gridView,boolean isItalic);
	public abstract void setCellFontSize(GridView gridView,int fontSize);
	public abstract void setCellHorAlignment(GridView gridView,int horAlign);
	public abstract void setCellVerticalAlignment(GridView gridView,int vertAlign);
	public abstract void setFontForeColor(GridView gridView, RGB rgb);
	public abstract void setCellBackgroundColor(GridView gridView, RGB bgRGB);
	public abstract void setCellContentOrient(GridView gridView, int orient);
	public abstract void setGridViewDefaultFont(GridView gridView,String fontName);
	
	
	//cellpart
	public abstract void setCellBackgroundPattern(GridView gridView, int patternStyle, RGB patternRGB);
	/**
	 * Takes six borders: the four outer edges plus an inner horizontal and an inner vertical
	 * border for each selected rectangle.
	 */
	public abstract void setCellBorder(GridView gridView,CellBorder left, CellBorder right, CellBorder top, CellBorder bottom,CellBorder innerHor, CellBorder innerVert );

	//表格维护
	public abstract void deleteRows(GridView gridView, int row, int count);	
	/**
	 * row or col is the starting index, and count is how many rows or columns to remove or insert.
	 */
	public abstract void deleteColumns(GridView gridView, int col, int count);	
	public abstract void insertRows(GridView gridView, int row, int count);
	public abstract void insertColumns (GridView gridView, int col, int count);
	public abstract void appendRow(GridView gridView);
	public abstract void appendColumn(GridView gridView);
	public abstract void setColumnVisible(GridView gridView, int col, boolean isVisible);
	public abstract void setRowVisible(GridView gridView, int row, boolean isVisible);
	public abstract void setRowHeight(GridView gridView, int row,int height);
	public abstract void setColWidth(GridView gridView, int col,int width );
	public abstract void setColAutoSize(GridView gridView, boolean isAutoSize);
	public abstract void setRowAutoSize(GridView gridView, boolean isAutoSize);
	
	//合并、拆分
	public abstract void mergeCells(GridView gridView, int col, int row , int colSpan, int rowSpan);
	/**
	 * Identifies the merged area by one cell's column and row.
	 */
	public abstract void unmergeCells(GridView gridView, int col, int row);
	
	public abstract void textAutoWrapShow(GridView gridView, boolean checked);
	
	/**
	 * Location and content refer to the current cell, not to the selection.
	 */
	public abstract String getSelectedCellLocation(GridView gridView);
	public abstract String getSelectedCellContent(GridView gridView);
	public abstract void setCellContent(GridView gridView, String text, Control parent);

	
	public abstract void setCellSilverHead(GridView gridView, boolean isSilverHead);

}
