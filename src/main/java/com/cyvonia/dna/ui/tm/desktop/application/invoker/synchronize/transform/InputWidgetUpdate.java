/*
 * Builds an InputWidgetUpdate from one JSON widget node by dispatching on its integer "type" to
 * one of five builders, each filling an InputWidgetInfo with the element id, element type and the
 * fields that type carries. parse returns null when "type" is missing, not one of TYPE_INIT to
 * TYPE_REMOVE, or the content is not valid JSON. A builder always returns an object; if it throws
 * partway, the type is set but widgetInfo stays null, because setWidgetInfo is its last step.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

import org.json.JSONException;
import org.json.JSONObject;

public class InputWidgetUpdate {
	private int type;
	private InputWidgetInfo widgetInfo;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public InputWidgetInfo getWidgetInfo() {
		return widgetInfo;
	}

	public void setWidgetInfo(InputWidgetInfo widgetInfo) {
		this.widgetInfo = widgetInfo;
	}
	
	public static InputWidgetUpdate parse(String content){
		try {
			JSONObject jb = new JSONObject(content);
			if(!jb.has(JSONContants.TYPE)){
				return null;
			}
			int type = jb.getInt(JSONContants.TYPE);
			// Values outside 0 to 4, such as 7, match no case and give null.
			switch(type){
			case JSONContants.TYPE_INIT:return init(jb);
			case JSONContants.TYPE_INIT_END:return initEnd(jb);
			case JSONContants.TYPE_UPDATE:return update(jb);
			case JSONContants.TYPE_UPDATE_END:return updateEnd(jb);
			case JSONContants.TYPE_REMOVE:return remove(jb);
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Only this builder reads the style, the parent and previous element ids, and the "init"
	 * property set.
	 */
	private static InputWidgetUpdate init(JSONObject jsonObj){
		InputWidgetUpdate inputWidgetUpdate = new InputWidgetUpdate();
		try {
			InputWidgetInfo widgetInfo = new InputWidgetInfo();
			inputWidgetUpdate.setType(jsonObj.getInt(JSONContants.TYPE));// 类型
			if(jsonObj.has(JSONContants.EID)){
				widgetInfo.setEid(jsonObj.getString(JSONContants.EID));
			}
			if(jsonObj.has(JSONContants.ETYPE)){
				widgetInfo.setEtype(jsonObj.getString(JSONContants.ETYPE));
			}
			if(jsonObj.has(JSONContants.STYLE)){
				//去掉节点元素失效状态
				widgetInfo.setStyle(jsonObj.getInt(JSONContants.STYLE) &(~(2<<10)));
			}
			if(jsonObj.has(JSONContants.PARENT_EID)){
				widgetInfo.setParentEid(jsonObj.getString(JSONContants.PARENT_EID));
			}
			if(jsonObj.has(JSONContants.PRV_EID)){
				widgetInfo.setPrevEid(jsonObj.getString(JSONContants.PRV_EID));
			}
			if(jsonObj.has(JSONContants.PROPERTIES_INIT)){
				getProperties(widgetInfo, jsonObj.getJSONObject(JSONContants.PROPERTIES_INIT));
			}
			inputWidgetUpdate.setWidgetInfo(widgetInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inputWidgetUpdate;
	}
	
	/**
	 * End markers carry only the element id and element type, here and in updateEnd.
	 */
	private static InputWidgetUpdate initEnd(JSONObject jsonObj){
		InputWidgetUpdate inputWidgetUpdate = new InputWidgetUpdate();
		try {
			InputWidgetInfo widgetInfo = new InputWidgetInfo();
			inputWidgetUpdate.setType(jsonObj.getInt(JSONContants.TYPE));
			if(jsonObj.has(JSONContants.EID)){
				widgetInfo.setEid(jsonObj.getString(JSONContants.EID));
			}
			if(jsonObj.has(JSONContants.ETYPE)){
				widgetInfo.setEtype(jsonObj.getString(JSONContants.ETYPE));
			}
			inputWidgetUpdate.setWidgetInfo(widgetInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inputWidgetUpdate;
	}
	
	/**
	 * Reads only the "update" property set, not the style or the parent ids.
	 */
	private static InputWidgetUpdate update(JSONObject jsonObj){
		InputWidgetUpdate inputWidgetUpdate = new InputWidgetUpdate();
		try {
			InputWidgetInfo widgetInfo = new InputWidgetInfo();
			inputWidgetUpdate.setType(jsonObj.getInt(JSONContants.TYPE));
			if(jsonObj.has(JSONContants.EID)){
				widgetInfo.setEid(jsonObj.getString(JSONContants.EID));
			}
			if(jsonObj.has(JSONContants.ETYPE)){
				widgetInfo.setEtype(jsonObj.getString(JSONContants.ETYPE));
			}
			if(jsonObj.has(JSONContants.PROPERTIES_UPDATE)){
				getProperties(widgetInfo, jsonObj.getJSONObject(JSONContants.PROPERTIES_UPDATE));
			}
			inputWidgetUpdate.setWidgetInfo(widgetInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inputWidgetUpdate;
	}
	
	private static InputWidgetUpdate updateEnd(JSONObject jsonObj){
		InputWidgetUpdate inputWidgetUpdate = new InputWidgetUpdate();
		try {
			InputWidgetInfo widgetInfo = new InputWidgetInfo();
			inputWidgetUpdate.setType(jsonObj.getInt(JSONContants.TYPE));
			if(jsonObj.has(JSONContants.EID)){
				widgetInfo.setEid(jsonObj.getString(JSONContants.EID));
			}
			if(jsonObj.has(JSONContants.ETYPE)){
				widgetInfo.setEtype(jsonObj.getString(JSONContants.ETYPE));
			}
			inputWidgetUpdate.setWidgetInfo(widgetInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inputWidgetUpdate;
	}
	
	/**
	 * The "remove" set is copied with getProperties like the others, so the names to remove arrive
	 * as properties holding whatever values the server sent.
	 */
	private static InputWidgetUpdate remove(JSONObject jsonObj){
		InputWidgetUpdate inputWidgetUpdate = new InputWidgetUpdate();
		try {
			InputWidgetInfo widgetInfo = new InputWidgetInfo();
			inputWidgetUpdate.setType(jsonObj.getInt(JSONContants.TYPE));
			if(jsonObj.has(JSONContants.EID)){
				widgetInfo.setEid(jsonObj.getString(JSONContants.EID));
			}
			if(jsonObj.has(JSONContants.ETYPE)){
				widgetInfo.setEtype(jsonObj.getString(JSONContants.ETYPE));
			}
			if(jsonObj.has(JSONContants.PROPERTIES_REMOVE)){
				getProperties(widgetInfo, jsonObj.getJSONObject(JSONContants.PROPERTIES_REMOVE));
			}
			inputWidgetUpdate.setWidgetInfo(widgetInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inputWidgetUpdate;
	}
	
	
	/**
	 * Copies every key of the object with its raw value, which may be a String, Number, Boolean,
	 * JSONObject, JSONArray or JSONObject.NULL. getNames returns null for an empty object, which
	 * ends the copy with nothing set; key order follows JSONObject and is not defined.
	 */
	private static void getProperties(InputWidgetInfo data, 
							JSONObject jsonProperties) {

		String []propertierStringList = JSONObject.getNames(jsonProperties);
		if(propertierStringList==null){
			return;
		}
		try {
			for(String key:propertierStringList){
				data.setProperty(key, jsonProperties.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
