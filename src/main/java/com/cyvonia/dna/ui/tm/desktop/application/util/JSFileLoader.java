/*
 * Gets the "js" script engine from ScriptManager on construction, loads classpath resources into
 * it, and calls its functions by the name "className.functionName". Script errors are printed
 * rather than thrown, so callFunction returns null when a call fails.
 */
package com.cyvonia.dna.ui.tm.desktop.application.util;

import com.cyvonia.script.Script;
import com.cyvonia.script.ScriptException;
import com.cyvonia.script.ScriptManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JSFileLoader {
	
	private Script script;
	
	public JSFileLoader(){
		try {
			script = ScriptManager.getScript("js");
		} catch (ScriptException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 调用脚本函数
	 * */
	public Object callFunction(String className , String functionName , Object... arguments){
		Object result = null;
		try {
			// Arguments pass straight to the engine; the qualified name is the class and function
			// joined by a dot.
			result = script.call(className + "." + functionName, arguments);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 读取脚本文件
	 * */
	public void loadFile(ClassLoader cl,String pathName , String jsFileName){
		try {
			// Only ScriptException is caught; the IllegalArgumentException from getFileContent for
			// a missing or unreadable resource reaches the caller. jsFileName is the name passed
			// to evaluate with the content.
			script.evaluate(getFileContent(cl , pathName), jsFileName);
		} catch (ScriptException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 读文件
	 */
	private String getFileContent(ClassLoader cl ,String jsFile){
		byte[] buffer = new byte[4096];
		
		InputStream is = null;
		int bytesRead = 0;
		String strContent = null;
		
		try {
			is = cl.getResourceAsStream(jsFile);
			
			ByteArrayOutputStream baos= new ByteArrayOutputStream();
			
			if(is == null){
				throw new IllegalArgumentException("指定的资源不存在");
			}
			
			// Reads 4096-byte chunks until read returns 0 or -1.
			do {
				bytesRead = is.read(buffer);
				if(bytesRead > 0){
					baos.write(buffer, 0, bytesRead);
				}
			} while (bytesRead > 0) ;
			
			// Bytes are decoded with the platform default charset.
			strContent = new String(baos.toByteArray());
			
		} catch (IOException e) {
			throw new IllegalArgumentException("读取资源发生错误");
		} finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
		
		return strContent;
	}
	
	
	/**
	 * @return the script
	 */
	public Script getScript() {
		return script;
	}
}
