package com.cyvonia.dna.ui.common.internal;

/**
 * Kinds of grid update sent by the UI server, by ordinal.
 */
public enum GridUpdateType {
	SetColCount, SetRowCount, SetColHeaderCount, SetRowHeaderCount, InsertCol, InsertRow, DeleteCol, DeleteRow,
	MergeCell, UnMergeCell, SetColWidth, SetRowHeight, SetColVisible, SetRowVisible, SetColAutoWidth,
	SetRowAutoHeight, SetCellProperty, SetAreaProperty
}
