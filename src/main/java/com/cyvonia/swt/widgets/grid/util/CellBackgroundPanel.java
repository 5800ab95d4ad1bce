package com.cyvonia.swt.widgets.grid.util;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.ChoosePanel;
import com.cyvonia.swt.widgets.grid.cellrenderers.CellBackgroundRenderer;
import com.cyvonia.swt.widgets.grid.models.CellBackground;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * The widgets of choosing the background style.
 */
public class CellBackgroundPanel extends ChoosePanel{
	/** The manager of colors. */
	private ColorManager colorMgr;
    /** The list of all background styles. */
    private List backStyleList;
    /** The list of all names of background styles. */
    private List backStyleNameList;
    
    /** The background color. */
    private RGB backColor = new RGB(255, 255, 255);
    /** The fore color. */
    private RGB foreColor = new RGB(0, 0, 0);
    
    /** The padding of blocks as left padding, right padding, top padding, bottom padding. */
    private int blockLeftPadding = 3, blockRightPadding = 3, 
    	blockTopPadding = 3, blockBottomPadding = 3;
    /** The background of normal blocks. */
    private RGB blockBackground = new RGB(249, 249, 248);
    /** The arc of the corner of the border. */
    private int borderArc = 6;
    /** The border color of the focused block. */
    private RGB focusedBorderColor = new RGB(206, 206, 195);
	/** The lighter border color of the focused block. */
	private RGB focusedBorderColorLighter = new RGB(216, 216, 205);
	/** The background of the focused block. */
	private RGB focusedBackground = new RGB(253, 253, 252);
	/** The border color of the selected block. */
	private RGB selectedBorderColor = new RGB(122, 152, 175);
	/** The background of the selected block. */
	private RGB selectedBackground = new RGB(255, 255, 255);
    
        
    /**
     * The constructor. Creates the widget's composite. 
     * @param parent
     * @param style
     */
    public CellBackgroundPanel(Composite parent, int style) {
        // Style codes are not contiguous (0-5, 10-21, 30-33). The position in backStyleList is the
        // block index, and backStyleNameList must stay parallel, so the name for a code is added
        // right after the code.
        super(parent, style);
        
        this.colorMgr = new ColorManager();
        this.backStyleList = new ArrayList();
        this.backStyleNameList = new ArrayList();
        
        this.backStyleList.add(new Integer(0));
        backStyleNameList.add("无样式");
        
        this.backStyleList.add(new Integer(1));
        backStyleNameList.add("十六分之一灰度");
        
        this.backStyleList.add(new Integer(2));
        backStyleNameList.add("八分之一灰度");
        
        this.backStyleList.add(new Integer(3));
        backStyleNameList.add("四分之一灰度");
        
        this.backStyleList.add(new Integer(4));
        backStyleNameList.add("二分之一灰度");
        
        this.backStyleList.add(new Integer(5));
        backStyleNameList.add("四分之三灰度");
        
        this.backStyleList.add(new Integer(10));
        backStyleNameList.add("水平线");
        
        this.backStyleList.add(new Integer(11));
        backStyleNameList.add("垂直线");
        
        this.backStyleList.add(new Integer(12));
        backStyleNameList.add("对角线");
        
        this.backStyleList.add(new Integer(13));
        backStyleNameList.add("反对角线");
        
        this.backStyleList.add(new Integer(14));
        backStyleNameList.add("剖面线");
        
        this.backStyleList.add(new Integer(15));
        backStyleNameList.add("反剖面线");
        
        this.backStyleList.add(new Integer(16));
        backStyleNameList.add("粗水平线");
        
        this.backStyleList.add(new Integer(17));
        backStyleNameList.add("粗垂直线");
        
        this.backStyleList.add(new Integer(18));
        backStyleNameList.add("粗对角线");
        
        this.backStyleList.add(new Integer(19));
        backStyleNameList.add("粗反对角线");
        
        this.backStyleList.add(new Integer(20));
        backStyleNameList.add("粗剖面线");
        
        this.backStyleList.add(new Integer(21));
        backStyleNameList.add("粗反剖面线");
        
        this.backStyleList.add(new Integer(30));
        backStyleNameList.add("方块");
        
        this.backStyleList.add(new Integer(31));
        backStyleNameList.add("圆圈");
        
        this.backStyleList.add(new Integer(32));
        backStyleNameList.add("菱形");
        
        this.backStyleList.add(new Integer(33));
        backStyleNameList.add("砖墙");
        
        // Colors taken from colorMgr while painting are released only here, when the panel is
        // disposed.
        this.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent e) {
                colorMgr.dispose();
            }
        });

    }
    
    protected int getBlockCount(){
    	return this.backStyleList.size();
    }
    
    protected boolean isValidBlock(int col, int row){
    	// The grid can hold more cells than there are styles, and cells past the last style are
    	// not valid. Example: 22 styles with colCount 4 gives indexes up to 23, so indexes 22 and
    	// 23 in the last row are rejected.
    	return super.isValidBlock(col, row) && getBlockIndex(col,row)<getBlockCount();
    }
    
    protected String getBlockName(int col, int row){
    	// Returns null for a cell whose index falls outside the name list.
    	int h = getBlockIndex(col, row);
    	if(h>=0 && h<this.backStyleNameList.size())
    		return (String)this.backStyleNameList.get(h);
    	return null;
    }
    
	/**
	 * Draw a normal block.
	 * @param gc
	 * @param blockRect
	 * @param col
	 * @param row
	 */
	protected void drawNormalBlock(GC gc, Rectangle blockRect, int col, int row){
		gc.setBackground(colorMgr.getColor(blockBackground));
		gc.fillRectangle(blockRect);
		
		drawBlockClient(gc, blockRect, col, row);
	}
	
	/**
	 * Draw a focused block.
	 * @param gc
	 * @param blockRect
	 * @param col
	 * @param row
	 */
	protected void drawFocusedBlock(GC gc, Rectangle blockRect, int col, int row){
		gc.setBackground(colorMgr.getColor(focusedBackground));
		gc.fillRectangle(blockRect);
		
		// Draw the border
		gc.setForeground(colorMgr.getColor(focusedBorderColor));
		// The width and height are reduced by 1 so the outline stays inside blockRect, since SWT
		// outlines cover width + 1 pixels.
		gc.drawRoundRectangle(blockRect.x, blockRect.y, blockRect.width - 1, 
				blockRect.height - 1, borderArc, borderArc);
        
		// Draw the lighter border
		gc.setForeground(colorMgr.getColor(focusedBorderColorLighter));
		// The lighter lines sit one pixel inside the right and bottom edges. They are inset 3
		// pixels from each end so they stay clear of the rounded corners.
		gc.drawLine(blockRect.x + blockRect.width - 2, blockRect.y + 3, 
				blockRect.x + blockRect.width - 2, blockRect.y + blockRect.height - 3);
		gc.drawLine(blockRect.x + 3, blockRect.y + blockRect.height - 2, 
				blockRect.x + blockRect.width - 3, blockRect.y + blockRect.height - 2);
		
		drawBlockClient(gc, blockRect, col, row);
	}
	
	/**
	 * Draw a selected block.
	 * @param gc
	 * @param blockRect
	 * @param col
	 * @param row
	 */
	protected void drawSelectedBlock(GC gc, Rectangle blockRect, int col, int row){
		gc.setBackground(colorMgr.getColor(selectedBackground));
		gc.fillRectangle(blockRect);
		
		gc.setForeground(colorMgr.getColor(selectedBorderColor));
		gc.drawRoundRectangle(blockRect.x, blockRect.y, blockRect.width - 1, 
				blockRect.height - 1, borderArc, borderArc);
		
		drawBlockClient(gc, blockRect, col, row);
	}
	
	/**
	 * Draw the context of a block.
	 * @param gc
	 * @param blockRect
	 * @param col
	 * @param row
	 */
	protected void drawBlockClient(GC gc, Rectangle blockRect, int col, int row){
		// With the 3-pixel paddings, a 40x30 block at (10,10) gives a client rect of 34x24 at
		// (13,13). Blocks smaller than 6 pixels give a negative size.
		Rectangle rect = new Rectangle(
				blockRect.x + this.blockLeftPadding,
				blockRect.y + this.blockTopPadding,
				blockRect.width - this.blockLeftPadding - this.blockRightPadding,
				blockRect.height - this.blockTopPadding - this.blockBottomPadding);
		
		drawBlockClientArea(gc, rect, col, row);
	}
	
	/**
	 * Draw the area of a block.
	 * @param gc
	 * @param rect
	 * @param col
	 * @param row
	 */
	protected void drawBlockClientArea(GC gc, Rectangle rect, int col, int row){
		CellBackground cellBkProp;
		
		int i = getBlockIndex(col, row);
		int backStyle = getBackgroundStyle(i);			  	
	  	
		// Style 0 is built with the fore color and no second color. Every other style takes the
		// back color plus the fore color.
		if(backStyle == 0){
			cellBkProp = new CellBackground(this.foreColor, backStyle, null);
		}else{
			cellBkProp = new CellBackground(this.backColor, backStyle, this.foreColor);
		}
		
		// The current clipping is saved into its own Region so it can be restored after the
		// pattern is drawn. Without the restore, the rest of the paint would stay clipped to this
		// block.
		Region oldClipping = new Region();
		gc.getClipping(oldClipping);
		
		Region newClipping = new Region();
		gc.getClipping(newClipping);
		// Intersecting with rect keeps the pattern inside the padded area, and also within any
		// clipping already set.
		newClipping.intersect(rect);
		gc.setClipping(newClipping);
		CellBackgroundRenderer.drawBackground(gc, cellBkProp, rect, colorMgr);
		
		gc.setClipping(oldClipping);
		// Both Regions hold OS resources, so they are disposed once the old clipping is back in
		// place.
		newClipping.dispose();
		oldClipping.dispose();
	}
	
	/**
	 * Convert the col and the row to the index of background style.
	 * @param col
	 * @param row
	 * @return
	 */
	private int getBlockIndex(int col, int row){
		// The index is row-major. Example: with colCount 4, row 2 and col 1 give index 9.
		return row*this.colCount + col;
	}
	
	/**
     * Convert an index of background style to the block position.
     * @param index
     * @return
     */
	private Point getBlockRowCol(int index){
		// This is the inverse of getBlockIndex. Example: index 9 with colCount 4 gives col 1, row
		// 2. A negative index gives (-1,-1). The Point holds col in x and row in y.
		int row, col;
		
		row=-1;
		col=-1;
		if(index >= 0){
			row = index/this.colCount;
			col = index%this.colCount;
		}
		return new Point(col, row);
	}
	/**
     * Return the background style at the index in the background styles list.
     * @param index
     * @return
     */
    private int getBackgroundStyle(int index){
    	// -1 is returned for an index outside the list; no listed style uses the code -1.
    	if(index>=0 && index < this.backStyleList.size())
    		return ((Integer)this.backStyleList.get(index)).intValue();
    	return -1;
    }
 
    /**
     * Return the index of the background style.
     * @param backStyle
     * @return
     */
    private int getBackgroundStyleIndex(int backStyle){
    	Integer bkStyle = new Integer(backStyle);
        // indexOf compares with equals, so a new Integer finds the listed code by value. The
        // result is -1 when the code is not listed.
        return this.backStyleList.indexOf(bkStyle);	
    }
        
    public RGB getBackColor(){
    	// A new RGB is returned, so changes made by the caller do not reach the panel.
    	return new RGB(this.backColor.red, this.backColor.green, this.backColor.blue);
    }
    
    public void setBackColor(RGB bkColor){
    	// A null color is ignored and no redraw happens.
    	if(bkColor != null){
    		this.backColor = bkColor;
    		this.redraw();
    	}
    }
    
    public RGB getForeColor(){
    	return new RGB(this.foreColor.red, this.foreColor.green, this.foreColor.blue);
    }
    
    public void setForeColor(RGB foreColor){
    	if(foreColor != null){
    		this.foreColor = foreColor;
    		this.redraw();
    	}
    }
    /**
     * Return the background style of the selected block.
     * @return
     */
	public int getSelection(){
    	// Returns -1 when the selected cell lies outside the style list.
    	int i = getBlockIndex(this.selectedCol, this.selectedRow);
    	if(i>=0 && i<this.backStyleList.size()){
    		return getBackgroundStyle(i);
    	}    	
    	return -1;
    }
    
    /**
     * Select the block of the given background style.
     * @param backStyle
     */
    public void setSelection(int backStyle){
    	int i = getBackgroundStyleIndex(backStyle);
    	// An unknown style leaves the current selection unchanged.
    	if(i !=-1){ 
    		Point p = getBlockRowCol(i);
    		setSelectedBlock(p.x, p.y, false);
    	}
    }
}
