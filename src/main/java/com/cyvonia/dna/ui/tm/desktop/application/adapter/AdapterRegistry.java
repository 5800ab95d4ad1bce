/*
 * Maps widget names to WidgetAdapter instances in a static map, filled by the static block and
 * changeable through put and remove. get resolves a name by exact match first. It then tries the
 * name with a trailing "Element" cut off, and otherwise returns one shared DefaultAdapter, so it
 * never returns null.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 部件适配器注册器
 */
public class AdapterRegistry {

	private static final Map<String, WidgetAdapter> adapters = new HashMap<String, WidgetAdapter>();
	private static final WidgetAdapter defaultAdapter = new DefaultAdapter();

	/**
	 * 加载部件注册器列表
	 */
	static {
		put("Shell", new ShellAdapter());

		put("Composite", new CompositeAdapter());
		put("Page", new CompositeAdapter());

		put("Window", new WindowAdapter());
		put("Menu", new MenuAdapter());

	}

	/**
	 * 注册
	 */
	public static void put(String widgetName, WidgetAdapter adapter) {
		// The adapter is told its own name, which is why "Composite" and "Page" each get a
		// separate CompositeAdapter instance.
		adapter.setWidgetName(widgetName);
		adapters.put(widgetName, adapter);
	}

	public static void remove(String widgetName) {
		adapters.remove(widgetName);
	}

	/**
	 * 获得指定部件处理器
	 */
	public static WidgetAdapter get(String widgetName) {
		WidgetAdapter adapter = adapters.get(widgetName);
		if (adapter != null) {
			return adapter;
		}

		// Seven is the length of "Element", so "MenuElement" looks up "Menu" and gets the
		// MenuAdapter.
		if (widgetName.endsWith("Element")) {
			adapter = adapters.get(widgetName.substring(0, widgetName.length() - 7));
		}
		if (adapter != null) {
			return adapter;
		}

		return defaultAdapter;
	}

}
