package com.cyvonia.swt.widgets.grid.events;

/**
 * 网格控件的单元融合的事件
 * 
 */

public class CellMergeAdapter implements CellMergeListener {

	/**
	 * 单元合并前的事件
	 */
	public void beforeCellMerge(CellMergeEvent e) {

	}

	/**
	 * 单元合并后的事件
	 */
	public void afterCellMerge(CellMergeEvent e) {

	}

	/**
	 * 单元拆分前的事件
	 */
	public void beforeCellUnMerge(CellMergeEvent e) {

	}

	/**
	 * 单元拆分后的事件
	 */
	public void afterCellUnMerge(CellMergeEvent e) {

	}
}
