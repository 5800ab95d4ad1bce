package com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;

import org.eclipse.swt.events.TypedEvent;

/**
 * 客户端控件包装类接口
 *
 */
public interface IWrapper {

	/**
	 * 控件的唯一id
	 */
	public String getID();

	public WidgetWrapper parent();

	public WidgetWrapper prev();

	public WidgetWrapper next();

	public WidgetWrapper[] children();

	/**
	 * Children can be looked up either by id or by position.
	 */
	public WidgetWrapper get(String childID);

	public WidgetWrapper get(int index);

	public void setServerData(Object serverData);

	public Object getServerData();

	public void setData(String key, Object value);

	public Object getData(String key);

	/**
	 * 设置定时器
	 *
	 * @param callback
	 * @param timeout 所要等待延期的毫秒数
	 * @param params 延期时间到之后执行回调函数时的入参
	 * @return 返回的Handle句柄
	 */
	public String setTimeout(Object callback, int timeout, Object... params);

	/**
	 * 按指定的周期（以毫秒计）来调用函数或计算表达式
	 *
	 * @param expression
	 * @param interval 间隔的毫秒数
	 * @param params 延期时间到之后执行回调函数时的入参
	 * @return 返回的Handle句柄
	 */
	public String setInterval(Object expression, int interval, Object... params);

	/**
	 * The situation is the handle passed to MessageManager calls; it is opaque here.
	 */
	public Object _getSituation();

	public void _setSituation(Object situation);

	/**
	 * 设置ID
	 * @param id
	 */
	public void _setID(String id);

	/**
	 * 添加子控件
	 * @param childWrapper
	 */
	public void _add(IWrapper childWrapper);

	/**
	 * 在子控件之前添加子控件
	 * @param childWrapper
	 * @param nextWrapper
	 */
	public void _add(IWrapper childWrapper, IWrapper nextWrapper);

	/**
	 * 释放
	 */
	public void _dispose();

	/**
	 * 设置是否为消息的入口
	 * @param isMessageOwner
	 */
	public void _setMessageOwner(boolean isMessageOwner);

	/**
	 * 设置服务器端缓存数据
	 * @param key
	 */
	public void _setServerCacheData(String key);

	/**
	 * 设置客户端监听器
	 * @param type
	 * @param id
	 * @param moduleUrl
	 */
	public void _addClientListener(String type, String id, String moduleUrl);

	/**
	 * 清除所有的客户端监听器
	 */
	public void _clearClientListener();

	/**
	 * 是否有客户端监听器
	 * @param type
	 */
	public boolean _hasEvent(String type);

	/**
	 * 触发客户端监听器
	 * @param type
	 * @param e
	 */
	public boolean _fireClientEvent(String type, ClientEvent e);

	/**
	 * Unlike the other fire methods, this takes the raw SWT event and returns nothing.
	 */
	public void _fireClientInitEvent(TypedEvent e);
}
