/*
 * Draws one grid cell onto an SWT GC and measures a cell's preferred size, as a template whose
 * subclasses supply content, cell mark, annotation and content size. Each public call copies the
 * cell model's attributes into fields through readGridModel, runs the drawing or sizing steps that
 * read those fields, then clears them in cleanup. One instance can therefore serve many cells, but
 * only one call at a time. Background and borders use the full cell rectangle; content and mark
 * are clipped to a smaller content rectangle, with the caller's GC state saved before and restored
 * after.
 */
package com.cyvonia.swt.widgets.grid.cellrenderers;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.util.FontManager;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.CellBackground;
import com.cyvonia.swt.widgets.grid.models.CellBorder;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;

public abstract class AbstractCellRenderer implements ICellRenderer {
	protected GC gc;
	protected Rectangle rect;
	protected Rectangle contentRect;
	protected GridView grid;
	protected ICellModel cellModel;
	protected int col;
	protected int row;
	/**
	 * Set only by getCellPreferredSize, for subclasses that size content; cleanup resets both to
	 * -1.
	 */
	protected int wHint;
	protected int hHint;
	protected ColorManager colorMgr;
	protected FontManager fontMgr;

	protected CellBackground background;
	protected CellBorder leftBorder;
	protected CellBorder topBorder;
	protected CellBorder rightBorder;
	protected CellBorder bottomBorder;
	protected CellBorder defaultcb;
	// ------ attributes that read from cellmodel --------
	protected int cellType;
	protected AbstractCellContent content;
	protected RGB foreground;
	protected int contentDir; 
	protected int horizAlign; 
	protected int vertiAlign;
	protected int indent; 
	protected FontData fontData; 
	protected boolean autoWrap; 
	protected boolean autoShrink;
	protected boolean colAutoWidth;
	protected boolean rowAutoHeight;	
			
	// ------ GC attributes before draw ------------------
	private Region gcClipping;
	private Color gcForeground;
	private Color gcBackground;
	private int gcLineStyle;
	private int gcLineWidth;
	private Font gcFont;
	
	protected AbstractCellRenderer(GridView grid) {
		this.grid = grid;
		this.colorMgr = grid.getColorManager();
		this.fontMgr = grid.getFontManager();
	}
	
	public void drawCell(GC gc, Rectangle rect, ICellModel cellModel, int col, int row) {
		// A rectangle with width or height of zero or less draws nothing and leaves the fields
		// untouched.
		if (rect == null || rect.isEmpty()) return;
		
		this.gc = gc;
		this.rect = rect;

		// The content area is inset 1 pixel on the left and top and 2 on the right and bottom. For
		// example, rect (10,20,50,30) gives (11,21,47,27), which ends at x 57 so the right border
		// columns at 58 and 59 stay outside it; addBorderSize adds the same 3 back.
		this.contentRect = new Rectangle(rect.x + 1, rect.y + 1, rect.width - 3, rect.height - 3);
		this.cellModel = cellModel;
		this.col = col;
		this.row = row;
		
		// ------ 从模型读入属性 ----------
		readGridModel();
		
		// ------ 画背景和边框 ---------
		drawBackground();
		// Reads .style on all four sides, so the model must return a non-null border for each.
		// Both background and borders are drawn before the content, so the content paints over
		// them.
		drawBorders();
		
		// ------ 画内容和标志 ---------
		if (!contentRect.isEmpty()) 
		{
			// Saved before setClipping so that restoreGC can reinstate the caller's clip as well
			// as its colors, line settings and font.
			backupGC();

			Region region = new Region();
			gc.getClipping(region);
			// Intersecting with the current clip keeps drawing inside both the content area and
			// whatever the caller had already clipped to.
			region.intersect(contentRect);
			gc.setClipping(region);

			drawContent();
			drawCellMark();
			
			// Only the working region is freed here; the saved clip is disposed by restoreGC.
			region.dispose();
			restoreGC();
		}
		
		// Drawn after restoreGC, so annotations are not confined to the content area.
		drawAnnotation();

		// ----------- clean up the fields -------------
		cleanup();
	}
	
	protected abstract void drawContent();
	protected abstract void drawCellMark();
	protected abstract void drawAnnotation();
	
	/**
	 * @return　if can not compute the size, return null, else return the preferred size of the cell content.
	 */
	protected abstract Point getContentPreferredSize();

	protected void drawBackground() {
		if (background != null) CellBackgroundRenderer.drawBackground(gc, background, rect, colorMgr);
	}

	// border style 0: no border, 1: use the grid's default border; sides 1..4: left, top, right, bottom
	protected void drawBorders() {
		// draw left border
		if (leftBorder.style != 0) 
		{
			if (leftBorder.style != 1)
				CellBorderRenderer.drawBorder(gc, leftBorder, rect, 1, colorMgr);
			else
				CellBorderRenderer.drawBorder(gc, defaultcb, rect, 1, colorMgr);
		}

		// draw top border
		if (topBorder.style != 0) 
		{
			if (topBorder.style != 1)
				CellBorderRenderer.drawBorder(gc, topBorder, rect, 2, colorMgr);
			else
				CellBorderRenderer.drawBorder(gc, defaultcb, rect, 2, colorMgr);
		}

		// draw right border
		if (rightBorder.style != 0) 
		{
			if (rightBorder.style != 1)
				CellBorderRenderer.drawBorder(gc, rightBorder, rect, 3, colorMgr);
			else
				CellBorderRenderer.drawBorder(gc, defaultcb, rect, 3, colorMgr);
		}

		// draw bottom border
		if (bottomBorder.style != 0) 
		{
			if (bottomBorder.style != 1)
				CellBorderRenderer.drawBorder(gc, bottomBorder, rect, 4, colorMgr);
			else
				CellBorderRenderer.drawBorder(gc, defaultcb, rect, 4, colorMgr);
		}
	}	
	
	/**
	 * @return　if can not compute the size, return null, else return the preferred size of the cell. This 
	 * method should not rely on the contentRect, rect and memeber variable.
	 */
	public Point getCellPreferredSize(GC gc, ICellModel cellModel, int col, int row, int wHint, int hHint) {
		this.gc = gc;
		this.cellModel = cellModel;
		this.col = col;
		this.row = row;
		this.wHint = wHint;
		this.hHint = hHint;

		// ------ 从模型读入属性 ----------
		readGridModel();
		
		Point size = getContentPreferredSize();
		// A null size from the subclass is passed through unchanged. Otherwise the 3 pixels that
		// drawCell takes from the cell are added back, e.g. content 47x27 becomes 50x30.
		if (size != null) size = addBorderSize(size);  
		
		cleanup();
		
		return size;
	}
	
	private Point addBorderSize(Point spref) {
		if (spref != null) { 
			spref.x += 3;
			spref.y += 3;
		}
		return spref;
	}

	/**
	 * col and row must be set before this runs, since the auto width and height flags are looked
	 * up by them; both callers assign them first.
	 */
	protected void readGridModel() {
		this.defaultcb = grid.getModel().getDefaultBorder();
		this.background = cellModel.getBackground();
		this.foreground = cellModel.getForeground();
		this.leftBorder = cellModel.getLeftBorder();
		this.topBorder = cellModel.getTopBorder();
		this.rightBorder = cellModel.getRightBorder();
		this.bottomBorder = cellModel.getBottomBorder();
		this.fontData = cellModel.getFontData();
		this.cellType = cellModel.getContentType();
		this.content = cellModel.getContent();
		this.contentDir = cellModel.getContentDirection();
		this.horizAlign = cellModel.getHoriAlign();
		this.vertiAlign = cellModel.getVertAlign();
		this.indent = cellModel.getIndent();
		this.autoWrap = cellModel.isContentAutoWrap();
		this.autoShrink = cellModel.isContentAutoShrink();
		this.colAutoWidth = grid.getModel().isColAutoWidth(col);
		this.rowAutoHeight = grid.getModel().isRowAutoHeight(row);		
	}
	
	/**
	 * Resets the per-call fields to null, -1 or false so that values from one cell are not carried
	 * into the next call.
	 */
	private void cleanup() {
		// clean up the fields
		gc = null;
		rect = null;
		contentRect = null;
		cellModel = null;
		col = -1;
		row = -1;
		wHint = -1;
		hHint = -1;

		background = null;
		foreground = null;
		leftBorder = null;
		rightBorder = null;
		topBorder = null;
		bottomBorder = null;

		cellType = -1;
		content = null;
		contentDir = -1;
		horizAlign = -1;
		vertiAlign = -1;
		indent = 0;
		fontData = null;
		autoWrap = false;
		autoShrink = false;
		colAutoWidth =false;
		rowAutoHeight = false;	

		gcForeground = null;
		gcBackground = null;
		gcClipping = null;
		gcLineStyle = -1;
		gcLineWidth = -1;
	}

	/**
	 * Allocates a new Region for the clip, so restoreGC must follow to dispose it.
	 */
	private void backupGC() {
		// save GC attributes
		gcForeground = gc.getForeground();
		gcBackground = gc.getBackground();
		gcClipping = new Region();
		gc.getClipping(gcClipping);
		gcLineStyle = gc.getLineStyle();
		gcLineWidth = gc.getLineWidth();
		gcFont = gc.getFont();
	}
	
	private void restoreGC() {
		// restore GC attributes
		gc.setForeground(gcForeground);
		gc.setBackground(gcBackground);
		gc.setClipping(gcClipping);
		gc.setLineStyle(gcLineStyle);
		gc.setLineWidth(gcLineWidth);
		gc.setFont(gcFont);
		gcClipping.dispose();
	}	
}
