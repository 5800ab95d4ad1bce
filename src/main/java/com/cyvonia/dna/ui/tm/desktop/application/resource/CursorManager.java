/*
 * Caches one SWT Cursor per cursor style constant in a lazily created singleton; clear in
 * ResourceManager disposes them.
 */
package com.cyvonia.dna.ui.tm.desktop.application.resource;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;

public class CursorManager extends ResourceManager<Integer, Cursor> {
	
	private static CursorManager instance;
	
	private CursorManager(){
	}
	
	public static CursorManager getInstance(){
		if (instance == null){
			synchronized(locker){
				if (instance == null){
					instance = new CursorManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The int style is boxed as the map key, and the first request builds the cursor on the
	 * calling thread's display.
	 */
	public Cursor get(int key){
		Cursor value = map.get(key);
		if (value == null){
			value = new Cursor(Display.getCurrent(), key);
			map.put(key, value);
		}
		return value;
	}
}
