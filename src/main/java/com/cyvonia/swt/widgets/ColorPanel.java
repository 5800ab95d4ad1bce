/*
 * Shows a grid of color swatches taken from rgbList and lets the user focus and select one, with
 * the grid layout, focus and selection state kept by the parent panel. Each grid cell maps to a
 * list index in row-first or column-first order, and getBlockRowCol turns an index back into a
 * cell for setSelection. Every block is drawn in a normal, focused or selected style, and each
 * style finishes by painting the padded swatch. Every RGB is turned into a drawable color through
 * one ColorManager, which is disposed with the widget.
 */
package com.cyvonia.swt.widgets;

import com.cyvonia.grid.GridColor;
import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.grid.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ColorPanel extends ChoosePanel {
	/**
	 * Each draw call gets its Color from this manager instead of creating one, so nothing has to
	 * be freed after painting.
	 */
	protected ColorManager colorMgr;
	/**
	 * The order of this list fixes where each color sits in the grid; getColorList hands out this
	 * same list, so callers fill it directly.
	 */
	protected List rgbList;									// RGB[]
	/**
	 * Names match rgbList by index and may be shorter than it; blocks past its end fall back to a
	 * computed title.
	 */
	protected List rgbNames;								// String[]
	/**
	 * True fills each row left to right before moving down; false fills each column top to bottom
	 * first.
	 */
	protected boolean horzFlow = true;
	
	/**
	 * Space between a block's edge and its swatch, so the focused and selected borders stay
	 * visible around the color.
	 */
	protected int blockLeftPadding = 3;
	protected int blockRightPadding = 3;
	protected int blockTopPadding = 3;
	protected int blockBottomPadding = 3;
	protected RGB blockBorderColor = new RGB(172, 168, 153);
	protected RGB blockBackground = new RGB(249, 249, 248);
	
	/**
	 * Used as both arc width and arc height of the rounded focused and selected borders.
	 */
	protected int borderArc = 6;
	
	protected RGB focusedBorderColor = new RGB(206, 206, 195);
	/**
	 * The setter keeps this at focusedBorderColor plus 10 per component; the defaults already
	 * match (206+10=216, 195+10=205).
	 */
	protected RGB focusedBorderColorLighter = new RGB(216, 216, 205);
	protected RGB focusedBackground = new RGB(253, 253, 252);		
	
	protected RGB selectedBorderColor = new RGB(122, 152, 175);
	protected RGB selectedBackground = new RGB(255, 255, 255);
	
	
	
	public ColorPanel(Composite parent, int style){
		super(parent, style);
		colorMgr = new ColorManager();
		rgbList = new ArrayList();
		rgbNames = new ArrayList();
		
		// Colors created by colorMgr live until the widget is disposed, and are released here.
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				colorMgr.dispose();
			}
		});
	}
	
	/**
	 * 获得颜色数组的长度
	 */
	protected int getBlockCount(){
		return rgbList.size();
	}	
	
	/**
	 * 父类判定有效，且col、row对应的颜色块存在
	 */
	protected boolean isValidBlock(int col, int row){
		// Rejects empty cells after the last color: with 10 colors in 4 columns, col 2 row 2 gives
		// index 10, which is not below the size.
		int index = getBlockIndex(col, row);
		return super.isValidBlock(col, row) && index<rgbList.size();
	}
	
	/**
	 * 获得col、row对应的颜色块索引
	 */
	private int getBlockIndex(int col, int row){
		// Example: row-first with colCount 4, col 1 row 2 gives 2*4+1=9; column-first with
		// rowCount 3, col 1 row 2 gives 1*3+2=5.
		if(horzFlow){
			return row*colCount + col;
		}else{
			return col*rowCount + row;
		}
	}
	
	/**
	 * Inverse of getBlockIndex, with x as column and y as row; e.g. index 9 row-first with
	 * colCount 4 gives row 2, col 1, and a negative index gives (-1,-1).
	 */
	private Point getBlockRowCol(int index){
		int col = -1;
		int row = -1;
		
		if(index>=0){
			if(horzFlow){
				row = index/colCount;
				col = index%colCount;
			}else{
				row = index%rowCount;
				col = index/rowCount;
			}
		}
		
		return new Point(col, row);
	}
	
	
	/**
	 * 获得该rgb在颜色数组中的索引，不存在时返回-1
	 */
	private int getColorIndex(RGB rgb){
		// Linear search with equals, so when the list holds duplicates the first match wins.
		int idx = -1;
		for(int i=0; i<rgbList.size(); i++){
			Object v = rgbList.get(i);
			if(v.equals(rgb)){
				idx = i;
				break;
			}
		}
		return idx;
	}
	
	/**
	 * 有些颜色块可能没有对应颜色，此时返回null
	 */
	private RGB getColor(int index){
		// Returns a copy, so callers cannot change the stored entry; out-of-range indexes, such as
		// cells past the end, give null.
		if(index>=0 && index<rgbList.size()){
			RGB rgb = (RGB)rgbList.get(index);
			return new RGB(rgb.red, rgb.green, rgb.blue);
		}else{
			return null;
		}
	}
	
	/**
	 * 描述每个颜色块，有对应名称时取名称，否则显示颜色值
	 */
	protected String getBlockName(int col, int row){
		int idx = getBlockIndex(col, row);
		
		//有对应名称(标题)时直接使用
		if(idx<rgbNames.size()){
			return (String)rgbNames.get(idx);
		}
		
		return GridColor.getColorTitle(ColorUtil.RGBToInt(getColor(idx)));
	}
	
	/**
	 * 填充块背景后绘制颜色块
	 */
	protected void drawNormalBlock(GC g, Rectangle rect, int col, int row){
		// The normal style has no border, only the plain block background under the swatch.
		g.setBackground(colorMgr.getColor(blockBackground));
		g.fillRectangle(rect);
		
		//绘制颜色块
		drawBlockClient(g, rect, col, row);
		
	}

	
	protected void drawFocusedBlock(GC g, Rectangle blockBounds, int col, int row){
		g.setBackground(colorMgr.getColor(focusedBackground));
		g.fillRectangle(blockBounds);
		
		g.setForeground(colorMgr.getColor(focusedBorderColor));
		// Drawn with width-1 and height-1 so the stroke stays inside the block; two lighter lines
		// then shade the inner right and bottom edges, starting and ending 3 pixels in from the
		// corners.
		g.drawRoundRectangle(blockBounds.x, blockBounds.y, blockBounds.width-1, blockBounds.height-1, borderArc, borderArc);
		g.setForeground(colorMgr.getColor(focusedBorderColorLighter));
		g.drawLine(blockBounds.x+blockBounds.width-2, blockBounds.y+3, 
				blockBounds.x+blockBounds.width-2, blockBounds.y+blockBounds.height-3);
		g.drawLine(blockBounds.x+3, blockBounds.y+blockBounds.height-2, 
				blockBounds.x+blockBounds.width-3, blockBounds.y+blockBounds.height-2);
		
		//绘制颜色块
		drawBlockClient(g, blockBounds, col, row);
	}

	protected void drawSelectedBlock(GC g, Rectangle blockBounds, int col, int row){
		g.setBackground(colorMgr.getColor(selectedBackground));
		g.fillRectangle(blockBounds);
		
		// Unlike the focused style, the selected style has one border and no lighter inner lines.
		g.setForeground(colorMgr.getColor(selectedBorderColor));
		g.drawRoundRectangle(blockBounds.x, blockBounds.y, blockBounds.width-1, blockBounds.height-1, borderArc, borderArc);
		
		//绘制颜色块
		drawBlockClient(g, blockBounds, col, row);
	}
	
	protected void drawBlockClient(GC g, Rectangle blockBounds, int col, int row){
		// Example: bounds (10,10,20,20) with all paddings 3 give a swatch at (13,13) sized 14 by
		// 14.
		int left = blockBounds.x+blockLeftPadding;
		int top = blockBounds.y+blockTopPadding;
		int w = blockBounds.width-blockLeftPadding-blockRightPadding;
		int h = blockBounds.height-blockTopPadding-blockBottomPadding;
		
		drawBlockClientArea(g, new Rectangle(left, top, w, h), col, row);
	}
	
	protected void drawBlockClientArea(GC g, Rectangle rect, int col, int row){
		// The swatch is filled with its own color, then framed in blockBorderColor inside its
		// bounds.
		RGB rgb = getColor(getBlockIndex(col, row));
		g.setBackground(colorMgr.getColor(rgb));
		g.fillRectangle(rect);
		
		g.setForeground(colorMgr.getColor(blockBorderColor));
		g.drawRectangle(rect.x, rect.y, rect.width-1, rect.height-1);
	}

	/**
	 * No redraw happens here, so changes made to the returned list show on the next paint.
	 */
	public List getColorList() {
		return rgbList;
	}
	
	public List getColorNameList() {
		return rgbNames;
	}


	public boolean isHorzFlow() {
		return horzFlow;
	}
	
	public void setHorzFlow(boolean horzFlow) {
		this.horzFlow = horzFlow;
		// Changing the flow moves every color to a new cell, so the whole widget is repainted.
		redraw();
	}
	
	public int getBlockLeftPadding() {
		return blockLeftPadding;
	}

	public void setBlockLeftPadding(int blockLeftPadding) {
		// Negative padding is raised to 0.
		if(blockLeftPadding<0){
			blockLeftPadding = 0;
		}
		this.blockLeftPadding = blockLeftPadding;
		redraw();
	}

	public int getBlockRightPadding() {
		return blockRightPadding;
	}

	public void setBlockRightPadding(int blockRightPadding) {
		if(blockRightPadding<0){
			blockRightPadding = 0;
		}
		this.blockRightPadding = blockRightPadding;
		redraw();
	}

	public int getBlockTopPadding() {
		return blockTopPadding;
	}

	public void setBlockTopPadding(int blockTopPadding) {
		if(blockTopPadding<0){
			blockTopPadding = 0;
		}
		this.blockTopPadding = blockTopPadding;
		redraw();
	}

	public int getBlockBottomPadding() {
		return blockBottomPadding;
	}

	public void setBlockBottomPadding(int blockBottomPadding) {
		if(blockBottomPadding<0){
			blockBottomPadding = 0;
		}
		this.blockBottomPadding = blockBottomPadding;
		redraw();
	}

	
	public RGB getBlockBorderColor() {
		// Color getters return copies and setters store copies and ignore null, so callers cannot
		// change the stored colors.
		return new RGB(blockBorderColor.red, blockBorderColor.green, blockBorderColor.blue);
	}

	public void setBlockBorderColor(RGB blockBorderColor) {
		if(null!=blockBorderColor){
			this.blockBorderColor = new RGB(blockBorderColor.red, blockBorderColor.green, blockBorderColor.blue);
			redraw();
		}
	}

	public RGB getBlockBackground() {
		return new RGB(blockBackground.red, blockBackground.green, blockBackground.blue);
	}
	
	public void setBlockBackground(RGB blockBackground) {
		if(null!=blockBackground){
			this.blockBackground = new RGB(blockBackground.red, blockBackground.green, blockBackground.blue);
			redraw();
		}
	}

	public RGB getFocusedBackground() {
		return new RGB(focusedBackground.red, focusedBackground.green, focusedBackground.blue);
	}
	
	public void setFocusedBackground(RGB focusedBackground) {
		if(null!=focusedBackground){
			this.focusedBackground = new RGB(focusedBackground.red, focusedBackground.green, focusedBackground.blue);
			// Only the focused block uses this color, so only that block is repainted.
			redrawBlock(focusedCol, focusedRow);
		}
	}

	public RGB getSelectedBackground() {
		return new RGB(selectedBackground.red, selectedBackground.green, selectedBackground.blue);
	}
	
	public void setSelectedBackground(RGB selectedBackground) {
		if(null!=selectedBackground){
			this.selectedBackground = new RGB(selectedBackground.red, selectedBackground.green, selectedBackground.blue);
			redrawBlock(selectedCol, selectedRow);
		}
	}

	public int getBorderArc() {
		return borderArc;
	}

	public void setBorderArc(int borderArc) {
		// Non-positive or unchanged values are ignored; only the focused and selected blocks have
		// rounded borders, so only they are repainted.
		if(borderArc>0 && this.borderArc!=borderArc){
			this.borderArc = borderArc;
			redrawBlock(focusedCol, focusedRow);
			redrawBlock(selectedCol, selectedRow);
		}
	}

	public RGB getFocusedBorderColor() {
		return new RGB(focusedBorderColor.red, focusedBorderColor.green, focusedBorderColor.blue);
	}
	
	public void setFocusedBorderColor(RGB focusedBorderColor) {
		if(null!=focusedBorderColor){
			this.focusedBorderColor = new RGB(focusedBorderColor.red, focusedBorderColor.green, focusedBorderColor.blue);
			//在此颜色基础上生成稍浅的颜色，各分量上限为255
			int r = focusedBorderColor.red+10>255 ? 255:focusedBorderColor.red+10;
			int g = focusedBorderColor.green+10>255 ? 255:focusedBorderColor.green+10;
			int b = focusedBorderColor.blue+10>255 ? 255:focusedBorderColor.blue+10;
			focusedBorderColorLighter = new RGB(r, g, b);
			
			redrawBlock(focusedCol, focusedRow);
		}
	}
	
	
	public RGB getSelectedBorderColor() {
		return new RGB(selectedBorderColor.red, selectedBorderColor.green, selectedBorderColor.blue);
	}

	public void setSelectedBorderColor(RGB selectedBorderColor) {
		if(null!=selectedBorderColor){
			this.selectedBorderColor = new RGB(selectedBorderColor.red, selectedBorderColor.green, selectedBorderColor.blue);
			redrawBlock(selectedCol, selectedRow);
		}
	}
	
	
	public RGB getSelection(){
		if(this.isValidBlock(selectedCol, selectedRow)){
			// Returns the stored list element itself, not a copy as getColor does.
			return (RGB)rgbList.get(this.getBlockIndex(selectedCol, selectedRow));
		}
		return null;
	}

	public void setSelection(RGB rgb){
		// A color that is not in the list clears the selection by passing (-1,-1).
		int index = getColorIndex(rgb);
		if(index!=-1){
			Point pt = getBlockRowCol(index);
			setSelectedBlock(pt.x, pt.y, false);
		}else{
			this.setSelectedBlock(-1,-1,false);
		}
		
	}
}
