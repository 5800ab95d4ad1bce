/*
 * Holds ten distinct integer event-type ids, numbered consecutively from 1000 to 1009, one for
 * each grid event kind such as cell, row, scroll or copy.
 */
package com.cyvonia.swt.widgets.grid.events;

public class GridEventConsts {
	public static final int CellEvent = 1000;
	public static final int ColEvent = 1001;
	public static final int RowEvent = 1002;
	public static final int SelectionEvent = 1003;
	public static final int ScrollEvent = 1004;
	public static final int CopyEvent = 1005;
	public static final int StateChange = 1006;
	public static final int ContentClearEvent = 1007;
	public static final int MergeEvent = 1008;
	public static final int GridDataChangeEvent = 1009;
}
