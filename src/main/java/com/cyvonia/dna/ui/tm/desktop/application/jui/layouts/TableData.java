/*
 * Per-control layout data: a preferred size, alignment and indent within the cell, and an exclude
 * flag that keeps the control out of the grid.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts;

public class TableData {
	/**
	 * A width or height of -1 (or any value of 0 or less) means the control's own computed size is
	 * used for that dimension.
	 */
	public int width = -1;
	public int height = -1;
	/**
	 * Alignment takes one of the four constants below; FILL stretches the control across its cell
	 * less the indent.
	 */
	public int horizontalAlignment = FILL;
	public int verticalAlignment = FILL;
	public int horizontalIndent = 0;
	public int verticalIndent = 0;

	public boolean exclude = false;
	
	public static final int BEGINNING = 1;
	public static final int CENTER = 2;
	public static final int END = 3;
	public static final int FILL = 4;
	
	public TableData() {
	}

	public TableData(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public TableData(int width, int height, int horizontalAlignment, int verticalAlignment) {
		this.width = width;
		this.height = height;
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
	}
}
