/*
 * Holds widget style values in one map keyed by style name, filled from a JSON array and by typed
 * setters. Each array entry has an id i, a type p and a value v. Type 0 is a colour int and type 4
 * a cursor int; types 1, 2, 3 and 5 are objects turned by CssStyleTools into font, border, image
 * and image-border values. Setters build names such as font_hover from a base name and a state,
 * and getProperty reads any of them back.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.graphics;

import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.util.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CssStyles {

	private HashMap<String, Object> cssProperties = new HashMap<String, Object>();

	public CssStyles(Object cssJSON) {
		interpreterJSON(cssJSON);
	}

	private void interpreterJSON(Object cssJSON) {
		if (cssJSON == null) {
			return;
		}
		// A null argument leaves the map empty, and the argument must be a JSONArray. A
		// JSONException ends the loop, keeping the entries stored before the failing one.
		try {
			JSONArray array = (JSONArray) (cssJSON);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String ID = obj.getString("i");
				int type = obj.getInt("p");
				// Entries without v are skipped and unknown p values fall to default, so neither
				// one overwrites an existing property.
				if (!obj.has("v")) {
					continue;
				}
				switch (type) {
				case 0:
					int colorValue = obj.getInt("v");
					CColor color = new CColor();
					color.setColor(colorValue);
					setProperty(ID, color);
					break;
				case 1:
					JSONObject fontValue = obj.getJSONObject("v");
					setProperty(ID, CssStyleTools.Convert2Font(fontValue));
					break;
				case 2:
					JSONObject cborderValue = obj.getJSONObject("v");
					setProperty(ID, CssStyleTools.Convert2CBorder(cborderValue));
					break;
				case 3:
					JSONObject imageValue = obj.getJSONObject("v");
					setProperty(ID, CssStyleTools.Convert2Image(imageValue));
					break;
				case 4:
					int cursorValue = obj.getInt("v");
					CCursor cursor = new CCursor();
					cursor.setCursor(cursorValue);
					setProperty(ID, cursor);
					break;
				case 5:
					JSONObject imageBorderValue = obj.getJSONObject("v");
					setProperty(ID,
							CssStyleTools.Convert2ImageBorder(imageBorderValue));
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Object getProperty(String cssStyleName) {
		return cssProperties.get(cssStyleName);
	}

	public void setProperty(String cssStyleName, Object value) {
		cssProperties.put(cssStyleName, value);
	}

	/**
	 * Example: ("font", "hover") gives font_hover; a state that StringUtils.isNotEmpty rejects
	 * gives plain font.
	 */
	public String getCssStyleName(String cssName, String stateName) {
		StringBuilder cssStyleName = new StringBuilder(cssName);
		if (StringUtils.isNotEmpty(stateName)) {
			cssStyleName.append("_").append(stateName);
		}
		return cssStyleName.toString();
	}

	public void setFont(String stateName, CFont font) {
		setCssStyle(getCssStyleName("font", stateName), font);
	}

	public void setBackground(String stateName, CColor color) {
		setCssStyle(getCssStyleName("background", stateName), color);
	}

	public void setBackimage(String stateName, CImage image) {
		setCssStyle(getCssStyleName("backimage", stateName), image);
	}

	public void setForeground(String stateName, CColor color) {
		setCssStyle(getCssStyleName("foreground", stateName), color);
	}

	/**
	 * Stores the cursor as a boxed Integer, while type 4 entries from JSON hold a CCursor, so a
	 * reader of cursor properties may get either.
	 */
	public void setCursor(String stateName, int cursor) {
		setCssStyle(getCssStyleName("cursor", stateName), cursor);
	}

	public void setBorder(String stateName, CBorder border) {
		setCssStyle(getCssStyleName("border", stateName), border);
	}

	public void setCssStyle(String cssStyleName, CFont font) {
		setProperty(cssStyleName, font);
	}

	public void setCssStyle(String cssStyleName, int value) {
		setProperty(cssStyleName, value);
	}

	public void setCssStyle(String cssStyleName, CColor value) {
		setProperty(cssStyleName, value);
	}

	public void setCssStyle(String cssStyleName, CImage image) {
		setProperty(cssStyleName, image);
	}

	public void setCssStyle(String cssStyleName, CBorder border) {
		setProperty(cssStyleName, border);
	}

	/**
	 * Returns the live map, so changes made through it affect this object.
	 */
	public HashMap<String, Object> getCssProperties() {
		return cssProperties;
	}

}
