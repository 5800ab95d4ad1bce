package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One widget of a server update line: its eid, etype, style, parent and previous sibling, and the
 * properties (a JSON null is kept as null).
 */
public class InputWidgetInfo {

	private String eid;
	private String etype;
	private int style;
	private String parentEid;
	private String prevEid;
	private Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public String getEid() {
		return eid;
	}

	public void setEid(String eid) {
		this.eid = eid;
	}

	public String getEtype() {
		return etype;
	}

	public void setEtype(String etype) {
		this.etype = etype;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public String getParentEid() {
		return parentEid;
	}

	public void setParentEid(String parentEid) {
		this.parentEid = parentEid;
	}

	public String getPrevEid() {
		return prevEid;
	}

	public void setPrevEid(String prevEid) {
		this.prevEid = prevEid;
	}

	public void setProperty(String name, Object value) {
		properties.put(name, JSONObject.NULL.equals(value) ? null : value);
	}

	public Map<String, Object> getProperties() {
		return properties;
	}
}
