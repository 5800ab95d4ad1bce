/*
 * Per-cell span state for a table layout: how many rows and columns a cell covers, and whether the
 * cell is covered by a span or ignored so that no control is placed in it.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts;

public class TableCellInfo {
	public int rowSpan = 1;
    public int columnSpan = 1;
    public boolean isSpan = false;
    public boolean ignore = false;

	public int getRowSpan() {
		return rowSpan;
	}
	/**
	 * The span setters are package-private, so only code in this package can change spans or the
	 * span flag.
	 */
	void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}
	public int getColumnSpan() {
		return columnSpan;
	}
	void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}
	public boolean isSpan() {
		return isSpan;
	}
	void setSpan(boolean isSpan) {
		this.isSpan = isSpan;
	}
	public boolean isIgnore() {
		return ignore;
	}
	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}
}
