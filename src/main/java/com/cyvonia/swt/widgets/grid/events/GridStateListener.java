/*
 * Grid listener notified, without arguments, whenever the grid's state changes.
 */
package com.cyvonia.swt.widgets.grid.events;

/**
 * 表格状态事件监听
 * 
 */
public interface GridStateListener extends GridEventListener {
	void gridStateChange();
}
