/*
 * Paints an SWT image repeatedly over an area, measures text width with a graphics context, and
 * centers a size on the default display. In every drawing path the last tile is cut to the space
 * that is left.
 */
package com.cyvonia.dna.ui.tm.desktop.application.lib;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class JUITools {
	/**
	 * Tiles start at limitBounds.x and .y and stop before limitBounds.width and .height, which
	 * serve here as the right and bottom limits; the final column and row copy only the remaining
	 * part of the image.
	 */
	public static void fillImage(GC gc,Image image,Rectangle limitBounds){
		if(gc == null || image == null) return;
		if(limitBounds == null) return;
		
	    int srcW,srcH;
		for (int x = limitBounds.x; x < limitBounds.width; x += image.getBounds().width) {		  
			for (int y = limitBounds.y; y < limitBounds.height; y += image.getBounds().height){
				srcW = image.getBounds().width;
				srcH = image.getBounds().height;
				
				if(x + image.getBounds().width > limitBounds.width) srcW = limitBounds.width - x;
				if(y + image.getBounds().height > limitBounds.height) srcH = limitBounds.height - y;			
								
				gc.drawImage(image, 0, 0, srcW,srcH, x, y, srcW, srcH);
		    }
	    }
	}
	
	/**
	 * With both flags set it tiles fully, and with neither it draws nothing. Horizontal only: a
	 * 10x20 image over x=0, w=25, h=40 is drawn at x=0, 10 and 20, the last with width 5, each
	 * tile stretched from height 20 to 40. Vertical only stretches across the width instead.
	 */
	public static void fillImage(GC gc,Image image,Rectangle limitBounds,boolean horizontal,boolean vertical){
		if(gc == null || image == null) return;
		if(limitBounds == null) return;
		
		int srcW,srcH;
		if(horizontal && vertical){
			fillImage(gc, image, limitBounds);
		}else if(horizontal){
			for (int x = limitBounds.x; x < limitBounds.x + limitBounds.width; x += image.getBounds().width) {
				srcW = image.getBounds().width;
				srcH = image.getBounds().height;
				
				if(x + image.getBounds().width > limitBounds.x + limitBounds.width) srcW = limitBounds.x + limitBounds.width - x;
						
				gc.drawImage(image, 0, 0, srcW,srcH, x, limitBounds.y, srcW, limitBounds.height);
			     
			}
		}else if(vertical){
			for (int y = limitBounds.y; y < limitBounds.y + limitBounds.height; y += image.getBounds().height){
				srcW = image.getBounds().width;
				srcH = image.getBounds().height;
				
				if(y + image.getBounds().height > limitBounds.y + limitBounds.height) srcH = limitBounds.y + limitBounds.height - y;
				
				gc.drawImage(image, 0, 0, srcW,srcH, limitBounds.x, y, limitBounds.width, srcH);
			     
			}
		}else return;
	}
	
	/**
	 * Counts each char separately, so a surrogate pair adds two advance widths; null text or a
	 * null context gives 0.
	 */
	public static int getStextFontLength(GC gc, String text) {
		int length = 0;
		// 通过逐个获取每个字符的advancewidth进行累加得到整个字符串在界面中的整体长度

		if (text == null || gc == null)
			return length;
		for (int i = 0; i < text.length(); i++) {
			length += gc.getAdvanceWidth(text.charAt(i)); 
		}

		return length;
	}
	
	
	/**
	 * Uses the bounds of the default display. For 1920x1080 at 0,0 and size 800x600 the result is
	 * (560,240); a size larger than the display gives negative offsets.
	 */
	public static Point getCenterLocation(Point size) {
		Rectangle rect = Display.getDefault().getBounds();
		Point point = new Point(0,0);
		 
		point.x = rect.x + (rect.width - size.x)/2;
		point.y = rect.y + (rect.height - size.y)/2;
		
		return point;
	}
}
