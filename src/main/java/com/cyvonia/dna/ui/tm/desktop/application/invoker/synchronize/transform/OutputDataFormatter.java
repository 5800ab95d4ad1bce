/*
 * Serializes the desktop client's state into JSON message strings. getInitData builds a message of
 * type 0 with an empty validation code and a client-info block holding OS, client, language,
 * screen size, DPI and saved cookie data. getUpdateData builds a message of type 1 with the
 * ClientUpdateManager's validation code and an update-info block. That block gathers pending
 * property changes per widget eid, the focused eid and the actions queued in the synchronize
 * manager's EventQueue. A JSONException is printed, and the object built so far is still
 * serialized.
 */
package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

import com.cyvonia.dna.ui.tm.desktop.application.Activator;
import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.event.queue.EventQueue;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.ClientUpdateManager;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputPropertyUpdate;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputWidgetAction;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutputDataFormatter {

	/**
	 * Reads nothing from the ClientUpdateManager: the validation code is always the empty string,
	 * and client-info is rebuilt from the browser and the cookie file on every call.
	 */
	public static String getInitData(final BrowserPageView browser) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("validation-code", "");
			jsonObj.put("message-type", 0);
			jsonObj.put("client-info", getClientInfoJSON(browser));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	/**
	 * Reads the manager's pending state as it is at call time; nothing in this class clears that
	 * state afterwards.
	 */
	public static String getUpdateData(final BrowserPageView browser) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("validation-code", browser.getClientUpdateManager()
					.getValidationCode());
			jsonObj.put("message-type", 1);
			jsonObj.put("update-info", getUpdateInfo(browser));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	private static JSONObject getUpdateInfo(final BrowserPageView browser)
			throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("update-uielements", getUpdateUielements(browser
				.getClientUpdateManager()));
		jsonObj.put("focus-eid", browser.getClientUpdateManager().getFocusEid());
		// getWidgetActionJSON returns null for an empty queue, and org.json's put removes a key
		// whose value is null, so update-info then has no actions key rather than an empty array.
		jsonObj.put("actions", getWidgetActionJSON(browser));
		return jsonObj;
	}

	private static JSONObject getUpdateUielements(
			final ClientUpdateManager updateManager) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		// Builds {eid: {propertyName: value}}. Property names come from each OutputPropertyUpdate,
		// so two updates with the same name leave only the one iterated last. A widget whose
		// update map is empty still appears, as an empty object.
		Iterator<String> eidIt = updateManager.iteratorUpdateWidgets();
		while (eidIt.hasNext()) {
			String eid = eidIt.next();
			Map<String, OutputPropertyUpdate> widgetUpdates = updateManager
					.getWidgetUpdates(eid);
			JSONObject propertyJSON = new JSONObject();
			for (OutputPropertyUpdate propertyUpdate : widgetUpdates.values()) {
				propertyJSON.put(propertyUpdate.getName(),
						propertyUpdate.getValue());
			}
			jsonObj.put(eid, propertyJSON);
		}
		return jsonObj;
	}

	private static JSONArray getWidgetActionJSON(final BrowserPageView browser)
			throws JSONException {
		EventQueue queue = browser.getSynchronizeManager().getEventQueue();
		if (queue.isEmpty()) {
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		List<OutputWidgetAction> list = queue.getQueue();
		// Each queued action becomes {eid, name, value} in queue order, with the eid read from the
		// action's broker.
		for (int i = 0; i < list.size(); i++) {
			JSONObject jsonObj = new JSONObject();
			OutputWidgetAction widgetAction = list.get(i);
			jsonObj.put("eid", widgetAction.getBroker().eid);
			jsonObj.put("name", widgetAction.getName());
			jsonObj.put("value", widgetAction.getValue());
			jsonArray.put(jsonObj);
		}

		return jsonArray;
	}

	private static JSONObject getClientInfoJSON(final BrowserPageView browser)
			throws JSONException {
		OutputClientInfo clientInfo = new OutputClientInfo(browser);
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("os-name", clientInfo.getOSName());
		jsonObj.put("os-version", clientInfo.getOSVersion());
		jsonObj.put("client-type", clientInfo.getClientType());
		jsonObj.put("client-version", clientInfo.getClientVersion());
		jsonObj.put("client-language", clientInfo.getLanguage());
		jsonObj.put("screen-width", clientInfo.getWidth());
		jsonObj.put("screen-height", clientInfo.getHeight());
		jsonObj.put("dpi-x", clientInfo.getXDPI());
		jsonObj.put("dpi-y", clientInfo.getYDPI());
		jsonObj.put("cookie-data", readCookieData());
		return jsonObj;
	}

	private static String readCookieData() {
		// The file lives in the bundle's data area. It is read into a buffer sized from
		// file.length() and decoded with the platform default charset.
		File file = Activator.getBundleContext().getDataFile("cookie.data");
		String cookieData = null;
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				byte data[] = new byte[(int) file.length()];
				fis = new FileInputStream(file);
				fis.read(data);
				cookieData = new String(data);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
				} catch (Exception e) {
				}
			}
		}
		// A missing file and a failed read both give an empty string, so cookie-data is always
		// present in client-info.
		if (cookieData == null) {
			cookieData = "";
		}
		return cookieData;
	}

}
