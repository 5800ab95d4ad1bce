/*
 * Paints a cell background into a rectangle, either as a flat fill in the back color or as a tile
 * of an 8-pixel-wide bitmap pattern repeated across the area. The caller's GC background and
 * foreground are saved at entry and restored at exit, so this drawing does not change the colors
 * seen by later border or content drawing.
 */
package com.cyvonia.swt.widgets.grid.cellrenderers;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.grid.models.CellBackground;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class CellBackgroundRenderer {
	private CellBackgroundRenderer() {
	}

	public static void drawBackground(GC gc, CellBackground background, Rectangle rectangle
		, ColorManager colorMgr) 
	{
		Color oldBackground = gc.getBackground();
		Color newBackground = null;
		
		Color oldForeground = gc.getForeground();
		// pattern style 0 means no pattern: plain fill with the back color
		if (background.patternColor == null || background.patternStyle == 0) {
			newBackground = colorMgr.getColor(background.backColor);
			gc.setBackground(newBackground);
			gc.fillRectangle(rectangle);
		}
		else 
		{
			// When the pattern style has no data, nothing is painted at all, not even the back
			// color.
			byte[] data = CellBackground.getData(background.patternStyle);
			if (data != null) {
				drawPatternRectangle(gc, background, data, rectangle, colorMgr);
			}
		}
		gc.setBackground(oldBackground);
		gc.setForeground(oldForeground);
	}
	
	/**
	 * 以pattern为单元， 按8 * pattern.length的最小单位矩形调用getPattenUnitImage,
	 * 然后用Gc.drawImage平铺画图
	 * 
	 * @param pattern，i/p，背景图的八位位图，如：0xFE, 0xFE, 0xFE, 0xFE, 0xFE, 0xFE, 0xFE, 0
	 */
	private static void drawPatternRectangle(GC gc, CellBackground background, byte[] pattern, Rectangle rectangle
		, ColorManager colorMgr) 
	{
		int left = rectangle.x;
		int top = rectangle.y;
		int x = 0;
		int y = 0;
		
		// One tile, 8 pixels wide with one row per pattern byte, is built per call and disposed in
		// finally even if drawing fails.
		Image patternImage = new Image(Display.getCurrent(), 8 , pattern.length);
		try {
			getPatternUnitImage(patternImage, background, pattern, colorMgr);
			
			// Tiles are placed from the rectangle's top-left corner in steps of 8 across and
			// pattern.length down. For example, a 20x10 area with an 8-byte pattern gets tiles at
			// x offsets 0, 8, 16 and y offsets 0, 8.
			while(y < rectangle.height) {
				while(x < rectangle.width) {
					gc.drawImage(patternImage, left, top);
					x += 8;
					left += 8;
				}
				left = rectangle.x;
				x = 0;
				y += pattern.length;
				top += pattern.length;
			}	
		}
		finally{
			patternImage.dispose();
		}
	}
	
	/**
	 * 依据八位的字节数组pattern生成8 * pattern.length大小的位图。<br>
	 * 
	 * @param image，o/p，装载生成的图象
	 * @param pattern，i/p
	 */
	private static void getPatternUnitImage(Image image, CellBackground background, byte[] pattern
		, ColorManager colorMgr)
	{
		if (pattern == null || background.patternColor == null) return;
		
		GC gc = new GC(image);
	
		boolean isBit = false;
		try {
			gc.setBackground(colorMgr.getColor(background.backColor));
			// The whole tile is filled with the back color first, so that clear bits show it.
			gc.fillRectangle(image.getBounds());
			gc.setForeground(colorMgr.getColor(background.patternColor));
			byte a = 0;
			for(int i = 0; i < pattern.length; i ++) {
				a = pattern[i];
				for(int j = 0; j < 8; j ++) {
					// Bit 7 is the leftmost pixel, because each byte is shifted left after
					// testing; for example, 0xA0 sets pixels 0 and 2 of row i.
					isBit = ((a & 0x80) != 0);				
					if (isBit)
						gc.drawPoint(j, i);
					
					a = (byte)(a << 1);
				}	
			}
		} finally {
			gc.dispose();
		}						
	}	
}
