package com.cyvonia.swt.widgets.grid.events;

/**
 * GridView事件监听器的接口定义。
 */
interface GridEventListener {
}
