/*
 * Draws cell border lines and a focus frame on an SWT GC. drawBorder takes either a cell rectangle
 * plus a side, placing the line on that edge, or explicit end points. Both forms set the border's
 * color, style and width, then restore the caller's line style, line width and foreground.
 * drawFocusBorder draws in XOR mode a frame three pixels thick from two-color patterns: a 3x3
 * block centered on each corner, then horizontal and vertical runs between them. The runs are
 * placed so no pixel is drawn twice, since a second XOR draw would undo the first.
 */
package com.cyvonia.swt.widgets.grid.cellrenderers;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.grid.models.CellBorder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**绘制一个单元的四个方向的边框<p>
 */
public class CellBorderRenderer {
	private CellBorderRenderer() {
	}
	
	// side: 1 left, 2 top, 3 right, 4 bottom; border style 17 is drawn as a double line
	public static void drawBorder(GC gc, CellBorder border, Rectangle rectangle, int side
		, ColorManager colorMgr) 
	{
		int lineStyle = gc.getLineStyle();
		int lineWidth = gc.getLineWidth();
		Color foreground = gc.getForeground();
		gc.setForeground(colorMgr.getColor(border.color));
		 switch(side) { 
	        case 1: 
	        	// Left and top sides are drawn only when the border width is 3, and then as a
	        	// 2-pixel line along the rectangle's first column or row; other widths draw
	        	// nothing for these sides.
	        	if (border.getWidth() == 3)		
	            {
	        		border.setGCLineStyle(gc);    	
	            	gc.setLineWidth(2);  	
	        		gc.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height - 1);
	            }
	        	break;
	        	
	        case 2:
	 			if (border.getWidth() == 3)		
	            {
	        		border.setGCLineStyle(gc);    	
	            	gc.setLineWidth(2);
	        		gc.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width - 1, rectangle.y);
	            }	        						
	        	break;
	        	
	        case 3:        	
	        	border.setGCLineStyle(gc);
	        	border.setGCLineWidth(gc);
	        	// Style 17 sits one pixel inside the right edge, at x + width - 2. Otherwise the
	        	// line is on the last column, and lines wider than 1 run one pixel further down,
	        	// to y + height.
	        	if (border.style == 17) {
	        		gc.drawLine(rectangle.x + rectangle.width - 2, rectangle.y, rectangle.x + rectangle.width - 2, 
	        			rectangle.y + rectangle.height - 1);
        		}
	        	else if (gc.getLineWidth() == 1) {
					gc.drawLine(rectangle.x + rectangle.width - 1, rectangle.y, rectangle.x + rectangle.width - 1, 
						rectangle.y + rectangle.height - 1);	
				}
				else {
					gc.drawLine(rectangle.x + rectangle.width - 1, rectangle.y, rectangle.x + rectangle.width - 1, 
						rectangle.y + rectangle.height);				
				}
	        	break;
	        	
	        case 4:	        	
	        	border.setGCLineStyle(gc);
	        	border.setGCLineWidth(gc);
	        	// Same placement on the bottom edge: style 17 goes at y + height - 2, otherwise on
	        	// the last row, with wider lines extending one pixel further right.
	        	if (border.style == 17) {
	        		gc.drawLine(rectangle.x, rectangle.y + rectangle.height - 2, rectangle.x + rectangle.width - 1, 
		        		rectangle.y + rectangle.height - 2);        		
	        	}
				else if (gc.getLineWidth() == 1) {
					gc.drawLine(rectangle.x, rectangle.y + rectangle.height - 1, rectangle.x + rectangle.width - 1, 
						rectangle.y + rectangle.height - 1);	
				}
				else {
					gc.drawLine(rectangle.x, rectangle.y + rectangle.height - 1, rectangle.x + rectangle.width
							, rectangle.y + rectangle.height - 1);				
				}
	        	break;
	        	
	        default:
	        	break;
		}
			

		gc.setLineStyle(lineStyle);
		gc.setLineWidth(lineWidth);
		gc.setForeground(foreground);		
	}
	
	public static void drawBorder(GC gc, CellBorder border, int x1, int y1, int x2, int y2
			, ColorManager colorMgr) 
	{
		// A null border draws nothing.
		if(border !=null){
			int lineStyle = gc.getLineStyle();
			int lineWidth = gc.getLineWidth();
			Color foreground = gc.getForeground();	
			gc.setForeground(colorMgr.getColor(border.color));
			border.setGCLineStyle(gc);
			if (border.style != 17) {
				gc.setLineWidth(border.getWidth());
				gc.drawLine(x1, y1, x2, y2);	
			}
			else {
				// Style 17 becomes two 1-pixel lines, offset one pixel above and below the given
				// points in y.
				gc.setLineWidth(1);
				gc.drawLine(x1, y1 - 1, x2, y2 - 1);
				gc.drawLine(x1, y1 + 1, x2, y2 + 1);
			}
			gc.setForeground(foreground);
			gc.setLineWidth(lineWidth);
			gc.setLineStyle(lineStyle);	
		}
	}
	
	// 参数左上角和右下角的坐标，x是col边界值，y是row边界值	
	public static void drawFocusBorder(GC gc, int x1, int y1, int x2, int y2, ColorManager colorMgr) {
		// XOR mode and foreground are restored in finally even if a drawing call fails.
		boolean modeXOR = gc.getXORMode();
		Color foreground = gc.getForeground();
		try {
			gc.setXORMode(true);
			
			// Top corners use FOCUS_POINTS_1 and bottom corners use FOCUS_POINTS_2, whose colors
			// are the reverse of each other.
			drawPoint(gc, x1 , y1, FOCUS_POINTS_1, colorMgr);
			drawPoint(gc, x2 , y1, FOCUS_POINTS_1, colorMgr);
			
			drawPoint(gc, x1 , y2, FOCUS_POINTS_2, colorMgr);
			drawPoint(gc, x2 , y2, FOCUS_POINTS_2, colorMgr);			
			
			drawHorizon(gc, x1, x2, y1, FOCUS_LINES_1, FOCUS_LINES_1, colorMgr);
			drawHorizon(gc, x1, x2, y2, FOCUS_LINES_2, FOCUS_LINES_2, colorMgr);
			
			drawVertical(gc, x1, y1, y2, FOCUS_LINES_1, FOCUS_LINES_2, colorMgr);
			drawVertical(gc, x2, y1, y2, FOCUS_LINES_1, FOCUS_LINES_2, colorMgr);			
		}
		finally{
			gc.setXORMode(modeXOR);
			gc.setForeground(foreground);			
		}		
	}
	
	/**
	 * points[i][j] colors pixel (x - 1 + i, y - 1 + j), so the first index picks the column.
	 */
	private static void drawPoint(GC gc, int x, int y, int[][] points, ColorManager colorMgr) {
		for(int i = 0; i < 3; i ++) {
			for(int j = 0; j < 3; j ++) {
				gc.setForeground(colorMgr.getSystemColor(points[i][j]));
				gc.drawPoint(x - 1 + i, y - 1 + j);
			}			
		}		
	}
	
	private static void drawHorizon(GC gc, int startX, int endX, int y, int[][] pattern1, int[][] pattern2
		, ColorManager colorMgr) 
	{
		// The run starts and ends 2 pixels in from the end points, just past the corner blocks
		// that cover x - 1 to x + 1.
		startX += 2;
		endX -= 2;		
		
		int phase1 = 0; // 从左到右,式样一中的位相
		int phase2 = 0; // 从右到左，式样二中的位相
		
		// Draws alternately from both ends toward the middle, so each end starts at phase 0 of its
		// pattern. For example, a run from 2 to 8 draws columns 2, 8, 3, 7, 4, 6, 5, each exactly
		// once.
		while(startX <= endX) {
			// 画pattern1
			for(int i = 0; i < 3; i ++) {
				gc.setForeground(colorMgr.getSystemColor(pattern1[phase1][i]));
				gc.drawPoint(startX, y - 1 + i);
			}
			
			startX ++;
			phase1 = (phase1 + 1) % 2;
			
			// 没有方向相反的式样了.
			if (startX > endX) break;
			
			// 画pattern2
			for(int i = 0; i <3; i ++) {
				gc.setForeground(colorMgr.getSystemColor(pattern2[phase2][i]));
				gc.drawPoint(endX, y - 1 +i);
			}	
			
			endX --;
			phase2 = (phase2 + 1) % 2;
		}
		
	}
	
	private static void drawVertical(GC gc, int x, int startY, int endY, int[][] pattern1, int[][] pattern2
		, ColorManager colorMgr) 
	{
		// Mirrors drawHorizon for a band 3 pixels wide, with pattern1 walking down from the top
		// and pattern2 walking up from the bottom. drawFocusBorder passes FOCUS_LINES_1 and
		// FOCUS_LINES_2 here, so the two ends differ.
		startY += 2;
		endY -= 2;
		
		int phase1 = 0; // 从上到下,式样一中的位相
		int phase2 = 0; // 从下到上，式样二中的位相
		
		while(startY <= endY) {
			// 画pattern1
			for(int i = 0; i < 3; i ++) {
				gc.setForeground(colorMgr.getSystemColor(pattern1[phase1][i]));
				gc.drawPoint(x - 1 + i, startY);
			}
			
			startY ++;
			phase1 = (phase1 + 1) % 2;
			
			// 没有方向相反的式样了.
			if (startY > endY) break;
			
			// 画pattern2
			for(int i = 0; i <3; i ++) {
				gc.setForeground(colorMgr.getSystemColor(pattern2[phase2][i]));
				gc.drawPoint(x - 1 +i, endY);
			}			
			
			endY --;
			phase2 = (phase2 + 1) % 2;
		}		
	}	
	
	/**
	 * Values are SWT system color constants resolved through ColorManager.getSystemColor; each row
	 * of a LINES table is one phase of the alternating pattern.
	 */
	private static final int[][] FOCUS_POINTS_1 = {
		{SWT.COLOR_BLACK, SWT.COLOR_WHITE, SWT.COLOR_BLACK},
		{SWT.COLOR_WHITE, SWT.COLOR_BLACK, SWT.COLOR_WHITE},
		{SWT.COLOR_BLACK, SWT.COLOR_WHITE, SWT.COLOR_BLACK}
	};
	
	private static final int[][] FOCUS_LINES_1 = {
		{SWT.COLOR_WHITE, SWT.COLOR_BLACK, SWT.COLOR_WHITE},
		{SWT.COLOR_BLACK, SWT.COLOR_WHITE, SWT.COLOR_BLACK}
	};
	
	private static final int[][] FOCUS_POINTS_2 = {
		{SWT.COLOR_WHITE, SWT.COLOR_BLACK, SWT.COLOR_WHITE},
		{SWT.COLOR_BLACK, SWT.COLOR_WHITE, SWT.COLOR_BLACK},
		{SWT.COLOR_WHITE, SWT.COLOR_BLACK, SWT.COLOR_WHITE}		
	};
	
	private static final int[][] FOCUS_LINES_2 = {
		{SWT.COLOR_BLACK, SWT.COLOR_WHITE, SWT.COLOR_BLACK},
		{SWT.COLOR_WHITE, SWT.COLOR_BLACK, SWT.COLOR_WHITE}
	};
}
