/*
 * Exposes an SWT Control to client scripts through its broker. The geometry, enablement,
 * visibility, tooltip, font and background methods act directly on the widget, and font and
 * background are also recorded in the broker's CssStyles, which is created on first use. Native
 * focus, mouse, key and resize events enter through the _fireClient methods, which build a
 * ClientEvent only when a listener of that type exists and pass it to _fireClientEvent. Subclasses
 * narrow getWidget and override getType.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.MenuBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientKeyEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientMouseEvent;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CColor;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CFont;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CssStyles;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;
import com.cyvonia.dna.ui.tm.desktop.application.resource.FontManager;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * 控件包装类
 *
 */
public class ControlWrapper extends WidgetWrapper {

	public ControlWrapper(ControlBroker broker) {
		super(broker);
	}

	@Override
	protected Control getWidget() {
		return (Control) super.getWidget();
	}

	@Override
	public String getType() {
		return "Control";
	}

	/**
	 * 设置X轴坐标
	 * @param x
	 *            控件相对于父控件的X坐标
	 */
	public void setX(int x) {
		// Only x is replaced; y is read from the current location, so the control keeps its
		// vertical position (setY does the same for x).
		Point location = getWidget().getLocation();
		location.x = x;
		getWidget().setLocation(location);
	}

	/**
	 * 获取X轴坐标
	 * @return 控件相对于父控件的X坐标
	 */
	public int getX() {
		Point location = getWidget().getLocation();
		return location.x;
	}

	/**
	 * 设置Y轴坐标
	 * @param y 控件相对于父控件的Y坐标
	 */
	public void setY(int y) {
		Point location = getWidget().getLocation();
		location.y = y;
		getWidget().setLocation(location);
	}

	/**
	 * 获取Y轴坐标
	 * @return 控件相对于父控件的Y坐标
	 */
	public int getY() {
		Point location = getWidget().getLocation();
		return location.y;
	}

	/**
	 * 设置宽度
	 * @param width 控件的宽度(单位px)
	 */
	public void setWidth(int width) {
		// The current size is read first, so the height is kept; setHeight likewise keeps the
		// width.
		Point size = getWidget().getSize();
		size.x = width;
		getWidget().setSize(size);
	}

	/**
	 * 获取宽度
	 * @return 控件的宽度(px)
	 */
	public int getWidth() {
		Point size = getWidget().getSize();
		return size.x;
	}

	/**
	 * 设置高度
	 * @param height 控件的高度(单位px)
	 */
	public void setHeight(int height) {
		Point size = getWidget().getSize();
		size.y = height;
		getWidget().setSize(size);
	}

	/**
	 * 获取高度
	 * @return 控件的高度(px)
	 */
	public int getHeight() {
		Point size = getWidget().getSize();
		return size.y;
	}

	/**
	 * 设置是否可用
	 * @param enabled true可用，false不可用
	 */
	public void setEnabled(boolean enabled) {
		getWidget().setEnabled(enabled);
	}

	/**
	 * 获取是否可用
	 * @return boolean true可用，false不可用
	 */
	public boolean isEnabled() {
		return getWidget().isEnabled();
	}

	/**
	 * 设置是否可见
	 * @param visible true可见，false不可见
	 */
	public void setVisible(boolean visible) {
		getWidget().setVisible(visible);
		// Besides changing the widget, passes the new value to _recordUpdate under the key
		// "visible"; no other setter in this class records its change.
		_recordUpdate("visible", visible);
	}

	/**
	 * 获取是否可见
	 * @return boolean true可见，false不可见
	 */
	public boolean isVisible() {
		return getWidget().isVisible();
	}

	/**
	 * 【悬浮提示】文本
	 * @param toolTipText
	 */
	public void setToolTipText(String toolTipText) {
		getWidget().setToolTipText(toolTipText);
	}

	/**
	 * 设置字体
	 * @param fontName 字体名称
	 * @param fontSize 字体大小
	 * @param fontStyle 字体样式
	 */
	public void setFont(String fontName, int fontSize, int fontStyle){
		// setBackColor shares broker.cssStyles, so whichever of the two runs first creates it.
		if(broker.cssStyles == null){
			broker.cssStyles = new CssStyles(null);
		}
		broker.cssStyles.setFont("", new CFont(fontSize, fontName, fontStyle));

		Control c = getWidget();
		// The client style is shifted right one bit before it reaches FontManager, and getFont
		// shifts left to undo this: 6 becomes 3 and reads back as 6, but an odd value loses its
		// low bit, so 3 reads back as 2.
		Font f = FontManager.getInstance().get(fontName, fontSize, fontStyle >> 1);
		c.setFont(f);
	}

	/**
	 * 获取字体
	 * @return CFont 字体名称、字体大小、字体样式
	 */
	public CFont getFont(){

		Control c = getWidget();
		// Only the first FontData entry of the current font is reported.
		FontData fd = c.getFont().getFontData()[0];

		CFont cf = new CFont();

		cf.setName(fd.getName());
		cf.setSize(fd.getHeight());
		cf.setStyle(fd.getStyle() << 1);

		return cf;
	}

	/**
	 * 设置背景色
	 * @param color 颜色值(0xRRGGBB)，负数时不改变控件背景
	 */
	public void setBackColor(int color){
		if(broker.cssStyles == null){
			broker.cssStyles = new CssStyles(null);
		}

		CColor cColor = new CColor();
		cColor.setColor(color);

		// The style entry is recorded even for a negative color, while the widget's background
		// changes only when Integer2RGB returns an RGB.
		broker.cssStyles.setBackground("", cColor);

		RGB r = Integer2RGB(color);
		if(r != null){
			Color c = new Color(Display.getCurrent(), Integer2RGB(color));
			getWidget().setBackground(c);
		}
	}

	/**
	 * 获取背景色
	 * @return int 颜色
	 */
	public int getBackColor(){

		Color c = getWidget().getBackground();
		// Reads the widget's actual color, so after a negative setBackColor it returns the
		// background the widget already had.
		return RGB2Integer(c.getRGB());
	}

	public Point computeSize(){

		// -1 is SWT.DEFAULT for both hints, so this gives the preferred size with no width or
		// height constraint.
		return getWidget().computeSize(-1, -1);
	}

	public MenuWrapper getMenu(){

		// "menu_handle" holds a string handle that is resolved through the browser's menu manager;
		// the wrapper comes from the MenuBroker stored as that menu's data, and with no handle the
		// result is null.
		Object obj = getWidget().getData("menu_handle");
		if(obj != null){
			JQMenuImpl menu = getBroker().browser.getMenuManager().getMenu((String)obj);
			MenuBroker menuBroker = (MenuBroker)menu.getData();
			return (MenuWrapper) menuBroker.wrapper;
		}
		else{
			return null;
		}
	}

	protected RGB Integer2RGB(int color){

		// A negative value means no color. Otherwise only the low 24 bits count: for example
		// 0x12AB34 gives red 18, green 171 and blue 52, because after masking, % 256 keeps the low
		// byte.
		if(color < 0){
			return null;
		}

		color = color & 0xFFFFFF;
		int r = color >> 16;
		int g = (color >> 8) % 256;
		int b = color % 256;

		RGB rgb = new RGB(r, g, b);
		return rgb;
	}

	protected int RGB2Integer(RGB rgb){

		// Reverses Integer2RGB: red 18, green 171 and blue 52 pack back to 0x12AB34.
		int color = (rgb.red << 16) + (rgb.green << 8) + rgb.blue;
		return color;
	}

	/**
	 * 强制获取焦点
	 */
	public void forceFocus() {
		getWidget().forceFocus();
	}

	public boolean _fireClientFocusInEvent(FocusEvent e) {
		// Each _fire method checks _hasEvent first and returns false when no listener exists.
		// Mouse events are wrapped as ClientMouseEvent, key events as ClientKeyEvent, and focus
		// and resize events as a plain ClientEvent.
		if (_hasEvent("focus_in")) {
			ClientEvent event = new ClientEvent(e);
			return _fireClientEvent("focus_in", event);
		}
		return false;
	}

	public boolean _fireClientFocusOutEvent(FocusEvent e) {

		if (_hasEvent("focus_out")) {
			ClientEvent event = new ClientEvent(e);
			return  _fireClientEvent("focus_out", event);
		}
		return false;
	}

	public boolean _fireClientClickEvent(MouseEvent e) {
		if (_hasEvent("click")) {
			ClientEvent event = new ClientMouseEvent(e);
			return _fireClientEvent("click", event);
		}
		return false;
	}

	public boolean _fireClientDoubleClickEvent(MouseEvent e) {
		if (_hasEvent("double_click")) {
			ClientEvent event = new ClientMouseEvent(e);
			return _fireClientEvent("double_click", event);
		}
		return false;
	}

	public boolean _fireClientMouseMoveEvent(MouseEvent e) {
		if (_hasEvent("mouse_move")) {
			ClientEvent event = new ClientMouseEvent(e);
			return _fireClientEvent("mouse_move", event);
		}
		return false;
	}

	public boolean _fireClientMouseEnterEvent(MouseEvent e) {
		if (_hasEvent("mouse_enter")) {
			ClientEvent event = new ClientMouseEvent(e);
			return _fireClientEvent("mouse_enter", event);
		}
		return false;
	}

	public boolean _fireClientMouseExitEvent(MouseEvent e) {
		if (_hasEvent("mouse_exit")) {
			ClientEvent event = new ClientMouseEvent(e);
			_fireClientEvent("mouse_exit", event);
			// Unlike the other handlers, this one returns the event's isStopServerEvent flag after
			// firing, not _fireClientEvent's result.
			return event.isStopServerEvent();
		}
		return false;
	}

	public boolean _fireClientKeyDownEvent(KeyEvent e) {
		if (_hasEvent("key_down")) {
			ClientEvent event = new ClientKeyEvent(e);
			return _fireClientEvent("key_down", event);
		}
		return false;
	}

	public boolean _fireClientKeyUpEvent(KeyEvent e) {
		if (_hasEvent("key_up")) {
			ClientEvent event = new ClientKeyEvent(e);
			return _fireClientEvent("key_up", event);
		}
		return false;
	}

	public boolean _fireClientResizeEvent(ControlEvent e) {
		if (_hasEvent("resize")) {
			ClientEvent event = new ClientEvent(e);
			return _fireClientEvent("resize", event);
		}
		return false;
	}
}
