package com.cyvonia.swt.widgets.grid.models;

/**
 * 表格的数据发生变化的监听器，当表格模型中的属性或数据发生变化时通知到这些监听器。
 */
public interface GridModelListener {

	/**
	 * 当表格模型中的数据或状态（如列数、行数等）发生变化时调用的方法。
	 * 
	 * @param event 表格模型变化事件对象.
	 */
	public void handleGridModelEvent(GridModelEvent event);
}
