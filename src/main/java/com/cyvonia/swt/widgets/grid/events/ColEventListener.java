package com.cyvonia.swt.widgets.grid.events;

/**
 * 网格控件的列事件
 * 
 */

public interface ColEventListener extends GridEventListener {

	/**
	 * 当展开宽度的时候调用此方法。
	 */
	public void columnExpand(ColEvent e);

	/**
	 * 当列被折叠时调用此方法。
	 */
	public void columnFold(ColEvent e);

	/**
	 * 当列按住不放，并且改变宽度结束时被调用。
	 */
	public void columnResizeFinish(ColEvent e);

	/**
	 * 当列按住不放，并且开始改变宽度时被调用。
	 */
	public void columnResizeStart(ColEvent e);

	/**
	 * 当列按住不放，并且改变宽度过程中时被调用。
	 */
	public void columnResizing(ColEvent e);

	/**
	 * 当前将增加列
	 */
	public void columnBeforeAdd(ColEvent e);

	/**
	 * 当前已增加列
	 */
	public void columnAfterAdd(ColEvent e);

	/**
	 * 当前准备删除列
	 */
	public void columnBeforeDel(ColEvent e);

	/**
	 * 当前已删除列
	 */
	public void columnAfterDel(ColEvent e);

}
