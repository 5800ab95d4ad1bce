/*
 * Collects the pending changes for one grid cell in a JSON object, under "st" for show text, "et"
 * for edit text and "sd" for server data. Writing the same kind again replaces the earlier value.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单元格更新类型
 */
public class CellUpdate {
	private JSONObject update = new JSONObject();
	
	public static final int UPDATE_SHOWTEXT = 0;
	public static final int UPDATE_EDITTEXT = 1;
	public static final int UPDATE_SERVERDATA = 2;
	
	public void updateShowText(Object showText) {
		try {
			update.put("st", showText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updateEditText(Object editText) {
		try {
			update.put("et", editText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updateServerData(Object serverData) {
		try {
			update.put("sd", serverData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	

}
