/*
 * Hands every caller the same GridOperator, created once when the class loads.
 */
package com.cyvonia.swt.widget.grid.designer.internal.classes;

public class GridOperatorManager {

	private static AbstractGridOperator gridOperator = new GridOperator();

	public static AbstractGridOperator getGridOperator() {
		return gridOperator;
	}

}
