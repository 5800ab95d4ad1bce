package com.cyvonia.swt.widgets.grid.events;

/**
 * 网格控件的列事件
 * 
 */

public class ColEventAdapter implements ColEventListener {

	/**
	 * 当展开宽度的时候调用此方法。
	 */
	public void columnExpand(ColEvent e) {

	}

	/**
	 * 当列被折叠时调用此方法。
	 */
	public void columnFold(ColEvent e) {

	}

	/**
	 * 当列按住不放，并且改变宽度结束时被调用。
	 */
	public void columnResizeFinish(ColEvent e) {

	}

	/**
	 * 当列按住不放，并且开始改变宽度时被调用。
	 */
	public void columnResizeStart(ColEvent e) {

	}

	/**
	 * 当列按住不放，并且改变宽度过程中时被调用。
	 */
	public void columnResizing(ColEvent e) {

	}

	/**
	 * 增加列之后
	 */
	public void columnAfterAdd(ColEvent e) {

	}

	/**
	 * 删除列之后
	 */
	public void columnAfterDel(ColEvent e) {

	}

	/**
	 * 增加列之前
	 */
	public void columnBeforeAdd(ColEvent e) {

	}

	/**
	 * 删除列之前
	 */
	public void columnBeforeDel(ColEvent e) {

	}

}
