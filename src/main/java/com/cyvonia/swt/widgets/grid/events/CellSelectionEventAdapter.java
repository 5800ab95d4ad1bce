/*
 * Gives each CellSelectionEventListener callback an empty body, so a subclass overrides only the
 * events it cares about and the rest are ignored.
 */
package com.cyvonia.swt.widgets.grid.events;

/**
 * 网格控件的单元选择的事件
 * 
 */

public class CellSelectionEventAdapter implements CellSelectionEventListener {

	/**
	 * 选择区域被添加到选中区域时触发。
	 */
	public void selectionAdd(CellSelectionEvent e) {

	}

	/**
	 * 选择发生变化时触发。
	 */
	public void selectionChange(CellSelectionEvent e) {

	}

	/**
	 * 选择结束时触发此事件。
	 */
	public void selectionFinish(CellSelectionEvent e) {

	}

	/**
	 * 选择数据被清空时，被触发此方法。
	 */
	public void selectionClear(CellSelectionEvent e) {

	}

	/**
	 * 当前点被改变时触发此方法。
	 */
	public void currentCellChange(CellSelectionEvent e) {

	}

	/**
	 * An empty body leaves e.doit as it arrived, so this listener never vetoes the current-cell
	 * move.
	 */
	public void currentCellChanging(CellSelectionEvent e) {

	}

}
