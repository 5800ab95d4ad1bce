/*
 * Base for keyed caches of SWT resources: subclasses fill map on demand, and clear disposes every
 * live value before emptying it.
 */
package com.cyvonia.dna.ui.tm.desktop.application.resource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Resource;

public abstract class ResourceManager<KEY, VALUE extends Resource> {
	
	/**
	 * Static and shared by all subclasses, so ColorManager and CursorManager create their
	 * instances under one lock.
	 */
	protected static Object locker = new Object();
	
	protected Map<KEY, VALUE> map = new HashMap<KEY, VALUE>();
	
	protected ResourceManager(){
	}
	
	public void clear(){
		Iterator<KEY> it = map.keySet().iterator();
		KEY key;
		VALUE value;
		while (it.hasNext()){
			key = it.next();
			value = map.get(key);
			if (value != null && !value.isDisposed()){
				value.dispose();
			}
		}
		map.clear();
	}
}
