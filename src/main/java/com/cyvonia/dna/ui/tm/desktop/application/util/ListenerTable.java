/*
 * Keeps a two-way lookup between listener names and event names, filled by a static initializer
 * when the class loads. register writes both directions, so each pair can be looked up from either
 * side.
 */
package com.cyvonia.dna.ui.tm.desktop.application.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 监听器查询表
 * */
public class ListenerTable {

	private static final Map<String, String> listenerNameTable = new HashMap<String, String>();

	private static final Map<String, String> eventNameTable = new HashMap<String, String>();

	
	static {
		register("action_listener", "input_action_event");
		register("focus_listener", "input_focus_event");
		register("window_listener", "input_window_event");
		register("widget_listener", "input_widget_event");
		register("key_listener", "input_smartkey_event");
		register("selection_listener", "input_selected_event");
		register("document_listener", "input_text_event");
		register("sort_listener", "input_sorted_event");
		register("tree_listener", "input_tree_event");
		// A null event name is stored as a key in the reverse map, and each later null
		// registration replaces it, so looking up the listener for a null event returns
		// "userrequest_listener".
		register("propertyChange_listener", null);
		register("check_listener", "input_check_event");
		register("popup_listener", "input_panel_event");
		register("dragdrop_listener", "input_dragdrop_event");
		register("mouse_click_listener", "input_click_event");
		register("mouse_dblclick_listener", "input_dblclick_event");
		register("design_listener", "DESIGN_RESIZING");
		register("statemonitor_listener", null);
		register("stylesheet_listener", null);
		register("userrequest_listener", null);
		register("selectionchanging_listener", "input_selectionchanging_event");
		register("clientnotify_listener", "input_clientnotify_event");
		register("grid_listener", "input_grid_event");
	}
	
	/**
	 * A listener registered again gets its new event name, but its old event name still maps back
	 * to it in the reverse table.
	 */
	public static void register(String listenerName, String eventName) {
		listenerNameTable.put(listenerName, eventName);
		eventNameTable.put(eventName, listenerName);
	}
	
	/**
	 * Returns null both for an unknown listener and for one registered with no event.
	 */
	public static String getEventNameByListenerName(String listenerName) {
		return listenerNameTable.get(listenerName);
	}

	public static String getListenerNameByEventName(String eventName) {
		return eventNameTable.get(eventName);
	}
}
