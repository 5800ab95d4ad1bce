/*
 * Caches SWT fonts under a text key built from name, size and style. Each font is created on the
 * current display the first time it is asked for, and the same instance is returned after that.
 * getInstance creates one shared manager lazily, under the inherited lock.
 */
package com.cyvonia.dna.ui.tm.desktop.application.resource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * One Font per name, size and style. Style bits: 1 bold, 2 italic (as SWT), 4 underline,
 * 8 strikeout; SWT fonts carry only bold and italic, so the last two are dropped here.
 */
public class FontManager extends ResourceManager<String, Font> {

	private static FontManager instance;

	private FontManager(){
	}

	public static FontManager getInstance(){
		if (instance == null){
			// The second null test stops two threads that both saw null from each creating a
			// manager.
			synchronized(locker){
				if (instance == null){
					instance = new FontManager();
				}
			}
		}
		return instance;
	}

	public FontData getFontData(String name, int size, int style){
		return new FontData(name, size, style & (SWT.BOLD | SWT.ITALIC));
	}

	public Font get(String name, int size, int style){
		// The key keeps every style bit. Example: styles 1 and 5 (bold, and bold with underline)
		// give two separate fonts that look the same, because both reach FontData as bold.
		String key = name + "," + size + "," + style;
		Font value = map.get(key);
		if (value == null){
			// Display.getCurrent() gives the display of the calling thread, so the font belongs to
			// the UI thread that asks for it.
			value = new Font(Display.getCurrent(), getFontData(name, size, style));
			map.put(key, value);
		}
		return value;
	}
}
