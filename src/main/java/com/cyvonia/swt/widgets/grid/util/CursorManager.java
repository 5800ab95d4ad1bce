/*
 * Builds custom cursors from bitmap resources on first request and caches each one by name until
 * dispose. Each image is converted to two-bit data with a white, black and transparent palette
 * before the Cursor is created, with a hotspot chosen per name. The display comes from
 * Display.getCurrent() when the class loads. dispose releases only the cached cursors; cursors
 * from getSystemCursor belong to the display and are not cached here.
 */
package com.cyvonia.swt.widgets.grid.util;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class CursorManager {
	
	public static final String CROSS = "cross";
	public static final String CROSS_EDIT = "cross_edit";
	public static final String COL_TITLE = "col_title";
	public static final String ROW_TITLE = "row_title";
	public static final String COL_RESIZE = "col_resize";
	public static final String ROW_RESIZE = "row_resize";
	public static final String CELL_DRAG = "cell_drag";

	private static final String CROSS_PATH = "/imgs/grid/cross.bmp";
	private static final String CROSS_EDIT_PATH = "/imgs/grid/cross-edit.bmp";
	private static final String COL_TITLE_PATH = "/imgs/grid/col-title.bmp";
	private static final String ROW_TITLE_PATH = "/imgs/grid/row-title.bmp";
	private static final String COL_RESIZE_PATH = "/imgs/grid/col-resize.bmp";
	private static final String ROW_RESIZE_PATH = "/imgs/grid/row-resize.bmp";
	private static final String CELL_DRAG_PATH = "/imgs/grid/cell-drag.gif";
	
	private static Display display = Display.getCurrent();
	private static RGB White = new RGB(255,255,255);
	private static RGB Black = new RGB(0,0,0);
	private static RGB TransparentColor = new RGB(0xff,0x00,0xff);
	
	/**
	 * Maps a cursor name to its Cursor; entries are added by getCustomCursor and removed only by
	 * dispose.
	 */
	private Hashtable cursorTable = new Hashtable();
	
	public Cursor getCustomCursor(String name){
		// SWT.error throws, so the return below is not reached.
		if(name==null){
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
			return null;
		}
		// A cache hit returns the same shared instance to every caller until dispose.
		Cursor cursor = (Cursor)cursorTable.get(name);
		if(cursor==null){
			ImageData data = null;
			if(name.equals(CROSS)){
				data = getCursorImageData(CROSS_PATH);
				// The last two arguments are the hotspot. The title cursors put it at (7,12) or
				// (12,7); all other cursors use (7,7).
				cursor = new Cursor(display,data,7,7);
			}else if(name.equals(CROSS_EDIT)){
				data = getCursorImageData(CROSS_EDIT_PATH);
				cursor = new Cursor(display,data,7,7);	
			}else if(name.equals(COL_TITLE)){
				data = getCursorImageData(COL_TITLE_PATH);
				cursor = new Cursor(display,data,7,12);
			}else if(name.equals(ROW_TITLE)){
				data = getCursorImageData(ROW_TITLE_PATH);
				cursor = new Cursor(display,data,12,7);
			}else if(name.equals(COL_RESIZE)){
				data = getCursorImageData(COL_RESIZE_PATH);
				cursor = new Cursor(display,data,7,7);
			}else if(name.equals(ROW_RESIZE)){
				data = getCursorImageData(ROW_RESIZE_PATH);
				cursor = new Cursor(display,data,7,7);
			}else if(name.equals(CELL_DRAG)){
				data = getCursorImageData(CELL_DRAG_PATH);
				cursor = new Cursor(display,data,7,7);
			}else{
				// Unknown names throw here, so nothing is added to the cache for them.
				SWT.error(SWT.ERROR_INVALID_ARGUMENT,null," 不能识别的鼠标样式！");
			}
			cursorTable.put(name,cursor);
		}
		return cursor;
	}
	
	private ImageData getCursorImageData(String path){
		// The leading slash makes the path absolute on the classpath rather than relative to this
		// class's package.
		ImageData data = new ImageData(CursorManager.class.getResourceAsStream(path));
		return getCursorImageData(data);
	}
	
	public Cursor getSystemCursor(int cursorId){
		return display.getSystemCursor(cursorId);
	}
	
	public void dispose(){
		Enumeration e = cursorTable.elements();
		while(e.hasMoreElements()){
			Cursor cursor = (Cursor)e.nextElement();
			cursor.dispose();
		}
		cursorTable.clear();
	}
	
	// 白色像素映射为白，黑色像素映射为黑，其余均为透明
	private static ImageData getCursorImageData(ImageData data){
		// The order of the colors fixes the indices: white is 0, black is 1 and transparent is 2.
		PaletteData palette = new PaletteData(new RGB[]{White,Black,TransparentColor});
        ImageData cursorDatas = new ImageData(data.width,data.height,2,palette);
        cursorDatas.transparentPixel = 2;

        int[] row = new int[data.width];
        int[] cursorRow = new int[data.width];
        int white = 0; 
        int black = 1; 
        int transparent = 2;
        for(int y=0; y<data.height; y++){
        	data.getPixels(0,y,row.length,row,0);
            for(int x=0; x<row.length; x++){
            	// Only exact white or black survive. Any other color, such as gray (128,128,128),
            	// becomes transparent.
            	RGB rgb = data.palette.getRGB(row[x]);
            	if(White.equals(rgb)){
            		cursorRow[x] = white;
            	}else if(Black.equals(rgb)){
            		cursorRow[x] = black;
            	}else{
                	cursorRow[x] = transparent;
                }                
            }
            // Writes one converted row; the row buffers are reused for every line.
            cursorDatas.setPixels(0,y,cursorRow.length,cursorRow,0);
        }
        return cursorDatas;
	}
	
}
