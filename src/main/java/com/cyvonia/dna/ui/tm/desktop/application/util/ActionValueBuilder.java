/*
 * Wraps a JSONObject to read and write the fixed keys of an action value: method name, item eid,
 * four custom strings, the button type and the Alt, Ctrl and Shift flags. Each setter overwrites
 * its key with put, and the two getters return null when their key is absent.
 */
package com.cyvonia.dna.ui.tm.desktop.application.util;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionValueBuilder {
	
	private JSONObject value;
	
	public ActionValueBuilder(){
		value = new JSONObject();
	}
	
	public ActionValueBuilder(String value) throws JSONException{
		// Throws JSONException if the text is not a valid JSON object.
		this.value = new JSONObject(value);
	}
	
	public ActionValueBuilder(JSONObject value){
		// The given object is used directly, so every setter also changes the caller's JSONObject.
		this.value = value;		
	}
	
	public JSONObject getJSONObject(){
		return value;
	}
	
	public void setMethodName(String methodName) throws JSONException{
		value.put("method-name", methodName);
	}
	
	public void setItemEid(String itemEid) throws JSONException {
		value.put("item-eid", itemEid);
	}
	
	public void setCustom1(String custom1) throws JSONException {
		value.put("custom1", custom1);
	}
	
	public void setCustom2(String custom2) throws JSONException {
		value.put("custom2", custom2);
	}
	
	public void setCustom3(String custom3) throws JSONException {
		value.put("custom3", custom3);
	}
	
	public void setCustom4(String custom4) throws JSONException {
		value.put("custom4", custom4);
	}
	
	//动作信息参数
	public void setButton(int button) throws JSONException {
		value.put("button-type", button);
	}
	
	public void setKeyAlt(boolean flag) throws JSONException {
		value.put("key-alt", flag);
	}
	
	public void setKeyCtrl(boolean flag) throws JSONException {
		value.put("key-ctrl", flag);
	}
	
	public void setKeyShift(boolean flag) throws JSONException {
		value.put("key-shift", flag);
	}
	
	public String getMethodName() throws JSONException{
		// The has check turns a missing key into null instead of the exception getString would
		// throw.
		if(value.has("method-name")){
			return value.getString("method-name") ;
		}
		return null;
	}
	
	public String getItemEid() throws JSONException{
		if(value.has("item-eid")){
			return value.getString("item-eid") ;
		}
		return null;
	}
}
