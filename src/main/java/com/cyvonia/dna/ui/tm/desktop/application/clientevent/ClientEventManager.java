/*
 * Holds one browser's client-event scripting state: a display wrapper, a message manager and a
 * lazily built script loader. callJSFunction and registeDomainFunctions both reach the scripts
 * through getJsFileLoader, so the library loads on first use. reset drops the loader so that the
 * next call loads the library again, and it also resets the display wrapper.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent;

import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.message.MessageManager;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.DisplayWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.util.JSFileLoader;
import com.cyvonia.script.ScriptException;

public class ClientEventManager {
	private DisplayWrapper display;
	private MessageManager messageManager = new MessageManager(this);
	private JSFileLoader jsFileLoader;

	public static final String INTERPRETER = "ClientEventInterpreter";
	public static final String JSON_UTIL = "JsonUtil";
	public static final String MESSAGE_MANAGER = "MessageManager";

	public ClientEventManager(BrowserPageView browser) {
		// A broker with no widget carries only the browser, giving the display wrapper access to
		// it.
		WidgetBroker broker = new WidgetBroker(null);
		broker.browser= browser;
		display = new DisplayWrapper(broker,this);
	}

	public DisplayWrapper getDisplay() {
		return display;
	}

	public MessageManager getMessageManager() {
		return messageManager;
	}
	
	public JSFileLoader getJsFileLoader() {
		// Created only when null, so every call after the first shares one loader until reset
		// clears it.
		if(jsFileLoader==null){
			jsFileLoader = ClientEventJSFileFactory.createJSFile(this);
		}
		
		return jsFileLoader;
	}

	/**
	 * 
	 * 调用js函数
	 * 
	 * @param className
	 * @param functionName
	 * @param arguments
	 */
	public Object callJSFunction(String className, String functionName,
			Object... arguments) {
		return getJsFileLoader().callFunction(className, functionName, arguments);
	}
	
	/**
	 * 
	 * 注册js逻辑
	 * 
	 * @param script
	 */
	public void registeDomainFunctions(String script){
		try {
			StringBuffer sb = new StringBuffer(script);
			JSFileLoader loader = getJsFileLoader();
			// Every registration reruns initJSSituation, so Display and alert are redefined and
			// initialize runs again before the given script is evaluated.
			ClientEventJSFileFactory.initJSSituation(this,loader);
			loader.getScript().evaluate(sb.toString(), null);
		} catch (ScriptException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 重置
	 */
	public void reset(){
		jsFileLoader = null;
		display._reset();
	}
}
