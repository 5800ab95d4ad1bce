package com.cyvonia.dna.ui.tm.desktop.application.clientevent.message;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.ClientEventManager;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.IWrapper;

/**
 * 消息管理类
 *
 */
public class MessageManager {

	/**
	 * All calls go through this manager to the script-side "MessageManager" object; this class
	 * keeps no state of its own.
	 */
	private ClientEventManager clientEventManager;

	public MessageManager(ClientEventManager clientEventManager) {
		this.clientEventManager = clientEventManager;
	}

	/**
	 * 创建正交空间
	 *
	 * @return 正交空间的句柄
	 */
	public Object createSituation() {
		// The returned handle is opaque here; keep it and pass it back to the organize, dispose,
		// message and listener calls.
		return clientEventManager.callJSFunction("MessageManager", "createSituation");
	}

	/**
	 * 组织正交空间
	 *
	 * @param parentSituation 父正交空间的句柄
	 * @param situation 当前正交空间的句柄
	 */
	public void organizeSituation(Object parentSituation, Object situation) {
		clientEventManager.callJSFunction("MessageManager", "organizeSituation", parentSituation, situation);
	}

	/**
	 * 释放正交空间
	 *
	 * @param situation 正交空间的句柄
	 */
	public void disposeSituation(Object situation) {
		clientEventManager.callJSFunction("MessageManager", "disposeSituation", situation);
	}

	/**
	 * 消息冒泡
	 *
	 * @param situation 正交空间的句柄
	 * @param messageType 消息类型（"message"、"command"）
	 * @param message 消息内容
	 */
	public void bubbleMessage(Object situation, Object messageType, Object message) {
		// Same arguments as broadcastMessage; only the script function name differs.
		clientEventManager.callJSFunction("MessageManager", "bubbleMessage", situation, messageType, message);
	}

	/**
	 * 广播消息
	 *
	 * @param situation 正交空间的句柄
	 * @param messageType 消息类型（"message"、"command"）
	 * @param message 消息内容
	 */
	public void broadcastMessage(Object situation, Object messageType, Object message) {
		clientEventManager.callJSFunction("MessageManager", "broadcastMessage", situation, messageType, message);
	}

	/**
	 * 注册消息的监听器
	 *
	 * @param situation 正交空间的句柄
	 * @param messageHandle 消息的句柄描述字符串
	 * @param messageType 消息类型（"message"、"command"）
	 * @param messageHandleDescription 消息描述字符串
	 * @param widget 客户端控件的包装器
	 */
	public void regMessageListener(Object situation, String messageHandle, Object messageType, String messageHandleDescription, IWrapper widget) {
		// Argument order must match the script function: situation, handle, type, description,
		// widget.
		clientEventManager.callJSFunction("MessageManager", "regMessageListener", situation, messageHandle,messageType, messageHandleDescription, widget);
	}

	/**
	 * 根据控件移除消息的监听器
	 *
	 * @param situation 正交空间的句柄
	 * @param widget 客户端控件的包装器
	 */
	public void removeMessageListenerByWidget(Object situation, IWrapper widget) {
		clientEventManager.callJSFunction("MessageManager", "removeMessageListenerByWidget", situation, widget);
	}

	/**移除消息的监听器
	 *
	 * @param situation 正交空间的句柄
	 * @param messageHandle 消息的句柄描述字符串
	 *
	 */
	public void removeMessageListenerByHandle(Object situation, String messageHandle) {
		clientEventManager.callJSFunction("MessageManager", "removeMessageListenerByHandle", situation, messageHandle);
	}
}
