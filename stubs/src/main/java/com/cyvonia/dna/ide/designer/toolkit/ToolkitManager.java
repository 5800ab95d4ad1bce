/*
 * Stand-in for the maker's IDE designer library (com.cyvonia.dna.ide.designer), which no registry
 * serves. Written from what the graphical editor calls;
 * the registry of the kinds of node, shared by the whole program; an element added again under
 * its id takes the old one's place. Palettes listen to it.
 */
package com.cyvonia.dna.ide.designer.toolkit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ToolkitManager {

	private static final Map<String, ToolkitElement> ELEMENTS = new LinkedHashMap<String, ToolkitElement>();

	private static final List<Runnable> LISTENERS = new ArrayList<Runnable>();

	private ToolkitManager() {
	}

	public static synchronized void addToolkitElement(ToolkitElement element) {
		ELEMENTS.put(element.getId(), element);
		fireChanged();
	}

	public static synchronized ToolkitElement getElement(String id) {
		return ELEMENTS.get(id);
	}

	public static synchronized List<ToolkitElement> getElements() {
		return new ArrayList<ToolkitElement>(ELEMENTS.values());
	}

	public static synchronized void addChangeListener(Runnable listener) {
		LISTENERS.add(listener);
	}

	public static synchronized void removeChangeListener(Runnable listener) {
		LISTENERS.remove(listener);
	}

	static void fireChanged() {
		Runnable[] listeners;
		synchronized (ToolkitManager.class) {
			listeners = LISTENERS.toArray(new Runnable[LISTENERS.size()]);
		}
		for (Runnable listener : listeners) {
			listener.run();
		}
	}
}
