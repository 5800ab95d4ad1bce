package com.cyvonia.swt.widgets.grid.util;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.ChoosePanel;
import com.cyvonia.swt.widgets.grid.cellrenderers.CellBorderRenderer;
import com.cyvonia.swt.widgets.grid.models.CellBorder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A one-column list with one row per border style. Each block shows a sample line drawn in that
 * style.
 */
public class CellBorderPanel extends ChoosePanel {

	/** The manager of colors. */
	private ColorManager colorMgr;
	/** The list of all border styles. */
	private List borderStyleList;
	/** The list of all names of border styles. */
	private List borderNameList;
	
	/** The fore color. */
	private RGB foreColor = new RGB(0,0,0);
	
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
	
	public CellBorderPanel(Composite parent, int style) {
		super(parent, style);
		
		this.colorMgr = new ColorManager();
		this.borderStyleList = new ArrayList();
        this.borderNameList = new ArrayList();
        
        // Row order follows this list, and borderNameList must stay parallel to it so the same row
        // gives the code and its name.
        this.borderStyleList.add(new Integer(0));
        this.borderNameList.add("无边框");
        this.borderStyleList.add(new Integer(2));
        this.borderNameList.add("实线边框");
        this.borderStyleList.add(new Integer(3));
        this.borderNameList.add("划线边框");
        this.borderStyleList.add(new Integer(4));
        this.borderNameList.add("点线边框");
        this.borderStyleList.add(new Integer(5));
        this.borderNameList.add("点划线边框");
        this.borderStyleList.add(new Integer(6));
        this.borderNameList.add("点点划线边框");
        this.borderStyleList.add(new Integer(7));
        this.borderNameList.add("粗实线边框");
        this.borderStyleList.add(new Integer(8));
        this.borderNameList.add("粗划线边框");
        this.borderStyleList.add(new Integer(9));
        this.borderNameList.add("粗点线边框");
        this.borderStyleList.add(new Integer(10));
        this.borderNameList.add("粗点划线边框");
        this.borderStyleList.add(new Integer(11));
        this.borderNameList.add("粗点点划线边框");
        this.borderStyleList.add(new Integer(12));
        this.borderNameList.add("宽实线边框");
        this.borderStyleList.add(new Integer(13));
        this.borderNameList.add("宽划线边框");
        this.borderStyleList.add(new Integer(14));
        this.borderNameList.add("宽点线边框");
        this.borderStyleList.add(new Integer(15));
        this.borderNameList.add("宽点划线边框");
        this.borderStyleList.add(new Integer(16));
        this.borderNameList.add("宽点点划线边框");
        this.borderStyleList.add(new Integer(17));
        this.borderNameList.add("双实线边框");
           
        // One column and one row per style. setColCount below ignores calls, so the column count
        // stays at 1.
        this.colCount = 1;
    	this.rowCount = this.borderStyleList.size();
    	
		// Block width follows the client width on every resize, so each sample line spans the
		// panel. setBlockWidth below ignores calls, so the width is set only here.
		this.addControlListener(new ControlAdapter() {
	       public void controlResized(ControlEvent e) {
	       	  Rectangle rect = ((Canvas)e.widget).getClientArea();
	       	  blockWidth = rect.width;    
	       }
		});
		
		this.addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent e) {
                colorMgr.dispose();
            }
        });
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
		
		drawCellBorderBlock(gc, blockRect, row);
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
		gc.drawRoundRectangle(blockRect.x, blockRect.y, blockRect.width - 1, 
				blockRect.height - 1, borderArc, borderArc);
        
		// Draw the lighter border
		gc.setForeground(colorMgr.getColor(focusedBorderColorLighter));
		gc.drawLine(blockRect.x + blockRect.width - 2, blockRect.y + 3, 
				blockRect.x + blockRect.width - 2, blockRect.y + blockRect.height - 3);
		gc.drawLine(blockRect.x + 3, blockRect.y + blockRect.height - 2, 
				blockRect.x + blockRect.width - 3, blockRect.y + blockRect.height - 2);
		
		drawCellBorderBlock(gc, blockRect, row);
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
		
		drawCellBorderBlock(gc, blockRect, row);		
	}
	
	/**
	 * Draw a sample line of the border style in the given row,
	 * across the middle of the block.
	 * @param gc
	 * @param blockRect
	 * @param row
	 */
	protected void drawCellBorderBlock(GC gc, Rectangle blockRect, int row){
		// The row indexes the style list directly and col is not used. There is no range check, so
		// this relies on rowCount being the list size.
		int borderStyle = ((Integer)this.borderStyleList.get(row)).intValue();		  	
    	
		CellBorder border = new CellBorder(borderStyle, this.foreColor);

		int y1,x1,y2,x2;

		x1 = blockRect.x;
		// The sample is a horizontal line across the full block width at its vertical middle.
		// Example: y 20 and height 24 give a line at y 32.
		y1 = blockRect.y + blockRect.height/2;
		x2 = blockRect.x + blockRect.width;
		y2 = y1;
		
		CellBorderRenderer.drawBorder(gc, border, x1,y1,x2,y2, this.colorMgr);
	}
	
	/**
	 * The col count is always 1.
	 */
	public void setColCount(int colCount){

	}
	
	/**
	 * The width of blocks must be the same with the widget's inner width.
	 */
	public void setBlockWidth(int width){
		
	}
	
	/**
     * Return the name of the block in position (col, row).
     * @param col
     * @param row
     * @return
     */
    protected String getBlockName(int col, int row){
    	// Returns null for a row outside the name list.
    	if(row>=0 && row<this.borderNameList.size())
    		return (String)this.borderNameList.get(row);
    	return null;
    }
	
	/**
	 * Return the selected border style.
	 * @return
	 */
	public int getSelectedBorderStyle(){
		// Returns -1 when the selected row is outside the style list.
		if(this.selectedRow>=0 && this.selectedRow<this.borderStyleList.size())
			return ((Integer)this.borderStyleList.get(this.selectedRow)).intValue();
		return -1;
	}
	
	/**
	 * Select the block of the given border style.
	 * @param borderStyle
	 */
	public void setSelectedBorderStyle(int borderStyle){
		Integer style = new Integer(borderStyle);
		int row = this.borderStyleList.indexOf(style);
		// A style that is not listed leaves the selection unchanged.
		if(row != -1){
			setSelectedBlock(0, row, false);
		}
	}
	
	/**
	 * Return the color of border.
	 * @return
	 */
	public RGB getTheBorderColor(){
		return new RGB(this.foreColor.red, this.foreColor.green, this.foreColor.blue);
	}
	
	/**
	 * Set the color of border.
	 * @param rgb
	 */
	public void setTheBorderColor(RGB rgb){
		if(rgb != null){
			// A copy is stored, and the getter returns a copy, so the panel's color object is
			// never shared with callers.
			this.foreColor = new RGB(rgb.red, rgb.green, rgb.blue);
			this.redraw();
		}
	}
	
	public CellBorder getSelectedCellBorder(){
		int borderStyle = this.getSelectedBorderStyle();
		// Returns null when no valid row is selected.
		if(borderStyle != -1){
			return new CellBorder(borderStyle, this.getTheBorderColor());
		}
		return null;
	}
}
