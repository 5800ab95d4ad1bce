/*
 * Loads toolbar and menu icons from the classpath folder "/icons/" and caches each one, so every
 * request for the same file name gets back one shared SWT Image. Callers pass one of the file-name
 * constants to getImage, which reads the file on the first request and reuses the stored instance
 * after that. The static map is the only state, and every caller shares it. dispose() releases
 * every cached Image and should run once the icons are no longer drawn. Because the instances are
 * shared, a caller that disposes an Image it got from getImage affects every other user of that
 * name.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public final class ImageManager {
	/**
	 * Walks the cached values and disposes each Image, freeing the native resources that were
	 * allocated when getImage first loaded each file.
	 */
	public static void dispose(){
		for(Iterator it = imageRegistry.values().iterator(); it.hasNext();){
			((Image)it.next()).dispose();
		}
	}
	
	/**
	 * Maps an icon file name to the Image loaded for it. An entry is added only on a cache miss in
	 * getImage.
	 */
	private static Map imageRegistry = new HashMap();
	/**
	 * The leading slash makes Class.getResourceAsStream resolve from the classpath root rather
	 * than relative to this class's package.
	 */
	private static final String IMAGE_PATH = "/icons/";
	
	/**
	 * Each constant is a bare file name that getImage joins to IMAGE_PATH. For example, IMAGE_COPY
	 * becomes "/icons/copy.gif".
	 */
	public static final String IMAGE_APPEND_COLUMN = "append_col.gif";
	public static final String IMAGE_APPEND_ROW = "append_row.gif";
	public static final String IMAGE_AUTO_COLUMN_SIZE = "auto_col.gif";
	public static final String IMAGE_AUTO_ROW_SIZE = "auto_row.gif";
	public static final String IMAGE_AUTO_WRAP = "auto_wrap.gif";
	public static final String IMAGE_BACKGOURND_COLOR = "bkcolor.gif";
	public static final String IMAGE_ALIGN_BOTTOM_ = "bottom_align.gif";
	public static final String IMAGE_BORDER_BOTTOM = "bottom_border.gif";
	public static final String IAMGE_CELL_PROPERTY = "cell_prop.gif";
	public static final String IMAGE_ALIGN_CENTER_HORIZANTAL = "center_hor.gif";
	public static final String IMAGE_ALIGN_CENTER_VERTICAL = "center_vertical.gif";
	public static final String IMAGE_CLEAR_CONTENT = "clear.gif";
	public static final String IMAGE_COPY = "copy.gif";
	public static final String IMAGE_CUT = "cut.gif";
	public static final String IMAGE_DELETE_COLUMN = "delete_col.gif";
	public static final String IMAGE_DELETE_ROW = "delete_row.gif";
	public static final String IMAGE_ARROW_DOWN = "down_arrow.gif";
	public static final String IMAGE_FIND = "find.gif";
	public static final String IMAGE_FONT_BOLD = "font_bold.gif";
	public static final String IMAGE_FONT_ITALIC = "font_italic.gif";
	public static final String IMAGE_FONT = "font.gif";
	public static final String IMAGE_GRID_PROP = "grid_prop.gif";
	public static final String IMAGE_HIDE_COLUMN_TITLE = "hide_col_title.gif";
	public static final String IMAGE_HIDE_ROW_TITLE = "hide_row_title.gif";
	public static final String IMAGE_BORDER_CENTER_HORIZANTAL = "hor_center_border.gif";
	public static final String IMAGE_SPLIT_HORIZANTAL = "hor_split.gif";
	public static final String IMAGE_BORDER_INNER = "inner_border.gif";
	public static final String IMAGE_INPUT_ORIENT = "input_orient.gif";
	public static final String IMAGE_INSERT_COLUMN = "insert_col.gif";
	public static final String IMAGE_INSERT_ROW = "insert_row.gif";
	public static final String IMAGE_ALIGN_LEFT = "left_align.gif";
	public static final String IMAGE_ARROW_LEFT = "left_arrow.gif";
	public static final String IMAGE_BORDER_LEFT = "left_border.gif";
	public static final String IMAGE_LOCATE_CELL = "locate_cell.gif";
	public static final String IMAGE_LOCK_GRID_HEADER = "lockGridHead.gif";
	public static final String IMAGE_MERGE_CELL = "merge_cell_new.gif";
	public static final String IMAGE_BORDER_NONE = "no_border.gif";
	public static final String IMAGE_BORDER_OUTTER = "outter_border.gif";
	public static final String IMAGE_PASTE = "paste.gif";
	public static final String IMAGE_REDO = "redo.gif";
	public static final String IMAGE_REPLACE = "replace.gif";
	public static final String IMAGE_ALIGN_RIGHT = "right_align.gif";
	public static final String IMAGE_ARROW_RIGHT = "right_arrow.gif";
	public static final String IMAGE_BORDER_RIGHT = "right_border.gif";
	public static final String IMAGE_SET_COLUMN_SIZE = "set_col_size.gif";
	public static final String IMAGE_SET_ROW_SIZE = "set_row_size.gif";
	public static final String IMAGE_TEXT_ORIENT = "text_orient.gif";
	public static final String IMAGE_TEXT_SPLIT = "text_split.gif";
	public static final String IMAGE_ALIGN_TOP = "top_align.gif";
	public static final String IMAGE_BORDER_TOP = "top_border.gif";
	public static final String IMAGE_UNDO = "undo.gif";
	public static final String IMAGE_UNMERGE_CELL_NEW = "unmerge_cell_new.gif";
	public static final String IMAGE_UNMERGE_CELL = "unmerge_cell.gif";
	public static final String IMAGE_ARROW_UP = "up_arrow.gif";
	public static final String IMAGE_BORDER_CENTER_VERTICAL = "ver_center_border.gif";
	public static final String IMAGE_SILVERHEAD = "silver_head.gif";
	
	//获得相关的图片,外部程序调用
	public static final Image getImage(String imageName){
		// On a cache hit the stored instance comes back as it is, with no reload and no new native
		// handle.
		Image image = (Image)imageRegistry.get(imageName);
		if(image == null){
			// Display.getCurrent() is non-null only on a UI thread, so this first load has to
			// happen there. If the name has no matching resource, the stream is null and the Image
			// constructor throws, so nothing is put in the map.
			image = new Image(Display.getCurrent(), ImageManager.class.getResourceAsStream(IMAGE_PATH + imageName));
			imageRegistry.put(imageName, image);
		}
		return image;
	}
	
}
