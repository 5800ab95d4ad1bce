/*
 * Grid listener with separate horizontal and vertical scroll callbacks, each receiving a
 * ScrollEvent.
 */
package com.cyvonia.swt.widgets.grid.events;

public interface ScrollEventListener extends GridEventListener {

	/**水平滚动*/
	void horiScroll(ScrollEvent event);
	/**垂直滚动*/
	void vertScroll(ScrollEvent event);
}
