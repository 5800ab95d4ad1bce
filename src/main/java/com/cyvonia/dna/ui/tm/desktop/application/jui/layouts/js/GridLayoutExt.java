package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

public class GridLayoutExt extends GridLayout{
	  /**
     * {@link GridLayout} has no method to get the row count,
     * so {@link #getRowCount()} is defined here.
     */
    public int[] widths;//列宽
    public int[] heights;//行高

    /**
     * Returns zero until heights is assigned; otherwise the row count is the length of heights.
     */
    public int getRowCount() {
        return heights != null ? heights.length : 0;
    }
    
    public int getColumnCount() {
        return numColumns;
    }
    
    public int[] getWidths(){
    	return widths;
    }
    
    public int[] getHeights(){
    	return heights;
    }
}
