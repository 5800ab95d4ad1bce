/*
 * Groups six public, mutable CellBorder fields, four named per edge plus horiBorder and
 * vertBorder, with no logic.
 */
package com.cyvonia.swt.widgets.grid.models;

public class CellRectBorder {

	public CellBorder topBorder;
	public CellBorder leftBorder;
	public CellBorder bottomBorder;
	public CellBorder rightBorder;
	public CellBorder horiBorder;
	public CellBorder vertBorder;
	
}
