package com.cyvonia.swt.widgets.events;

/**
 * Classes which implement this interface provide methods that 
 * deal with drop-down events.
 */
/**
 * 类DropdownListener为下拉监听器
 */
public interface DropdownListener {
	/**
	 * Sent when the drop-down button is pressed
	 * 当下拉按钮被按下时发送
	 * @param event an event indicating the drop
	 */
	void dropDown(DropdownEvent event);
	/**
	 * Sent when the drop-down button is released
	 * 当下拉按钮被释放时发送
	 * @param event an event indicating the lift
	 */
	void liftUp(DropdownEvent event);
}
