package com.cyvonia.swt.widgets.grid.events;

/**
 * 内容清除时，事件监听器
 * 
 */
public interface ContentClearListener extends GridEventListener {

	/**
	 * 内容清除之前触发
	 */
	public void beforeClear(ContentClearEvent e);

	/**
	 * 内容清除之后触发
	 */
	public void afterClear(ContentClearEvent e);

}
