/*
 * Loads the client-event JavaScript library into a JSFileLoader and prepares its script
 * environment. initJSSituation declares a global Display variable and an alert function that
 * forwards to Display.alert. It then calls the interpreter's initialize with the manager's display
 * wrapper.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent;

import com.cyvonia.dna.ui.common.constants.JWT;
import com.cyvonia.dna.ui.tm.desktop.application.util.JSFileLoader;
import com.cyvonia.script.ScriptException;

public class ClientEventJSFileFactory {
	/**
	 * Files are loaded in array order from "js/" on the classpath.
	 */
	public static String[] files = new String[] { 
			"core/Object.js",
			"core/Function.js",
			"core/Array.js",
			"clientevent/JsonUtil.js",
			"clientevent/ClientEventInterpreter.js",
			"clientevent/message/Situation.js",
			"clientevent/message/MessageManager.js",
			"clientevent/message/MessageTransmitter.js",
			"clientevent/message/MessageEvent.js"};

	public static JSFileLoader createJSFile(ClientEventManager manager) {
		JSFileLoader jsFileLoader = new JSFileLoader();
		for(String file:files){
			String[] arr = file.split("/");
			// Each resource is read through JWT's class loader and registered under its last path
			// segment, e.g. "clientevent/message/Situation.js" becomes "Situation.js".
			jsFileLoader.loadFile(JWT.class.getClassLoader(),"js/"+file, arr[arr.length-1]);
		}
		return jsFileLoader;
	}
	
	public static void initJSSituation(ClientEventManager manager,JSFileLoader jsFileLoader){
		StringBuffer buffer = new StringBuffer("var Display;");
		buffer.append("function alert(param){")
			.append("Display.alert(param);")
			.append("}");
		try {
			// If this evaluation throws, initialize is skipped and the exception is only printed.
			jsFileLoader.getScript().evaluate(buffer.toString(), null);
			manager.callJSFunction(ClientEventManager.INTERPRETER, "initialize", manager.getDisplay());
		} catch (ScriptException e) {
			e.printStackTrace();
		}
	}
}
