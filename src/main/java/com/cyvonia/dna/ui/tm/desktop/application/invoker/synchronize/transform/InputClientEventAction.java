/*
 * Turns a JSON message into InputAction objects, one per element of its "actions" array, in array
 * order.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputClientEventAction {
	
	public static List<InputAction> parse(String content){
		List<InputAction> retList = new ArrayList<InputAction>();
		try {
			JSONObject actions = new JSONObject(content);
			// Without an "actions" key the result is an empty list, never null.
			if(!actions.has(JSONContants.ACTIONS)){
				return retList;
			}
			JSONArray actionsArray = actions.getJSONArray(JSONContants.ACTIONS);
			for(int i = 0; i< actionsArray.length();i++){
				JSONObject actionObject = actionsArray.getJSONObject(i);
				InputAction inputAction = new InputAction(actionObject.getString(JSONContants.EID), actionObject.getString(JSONContants.TYPE));
				retList.add(inputAction);
			}
			return retList;
		} catch (JSONException e) {
			e.printStackTrace();
			return retList;
		}
	}
}
