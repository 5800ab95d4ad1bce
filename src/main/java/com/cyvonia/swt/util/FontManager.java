/*
 * Caches one SWT Font per equal FontData, built on the display captured when the class loads. The
 * convenience overloads build a FontData and go through the same cache, and dispose frees every
 * cached Font.
 */
package com.cyvonia.swt.util;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontManager
{

	private static Display display = Display.getCurrent();

	private Hashtable fontTable = new Hashtable();

	public Font getFont()
	{
		return getFont(new FontData());
	}

	public Font getFont(String fontName)
	{
		return getFont(new FontData(fontName));
	}

	public Font getFont(String fontName, int height, int style)
	{
		return getFont(new FontData(fontName, height, style));
	}

	public Font getFont(FontData fd)
	{
		if (fd == null)
		{
			// SWT.error throws here, so the null return is not reached.
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
			return null;
		}
		// The caller's FontData object is stored as the key without copying, unlike the RGB keys
		// in the colour cache.
		Font font = (Font) fontTable.get(fd);
		if (font == null)
		{
			font = new Font(display, fd);
			fontTable.put(fd, font);
		}
		return font;
	}

	public void dispose()
	{
		Enumeration e = fontTable.elements();
		while (e.hasMoreElements()) {
			Font f = (Font)e.nextElement();
			f.dispose();
		}
		fontTable.clear();
	}

	public static Font getSystemFont()
	{
		return display.getSystemFont();
	}

	public static FontData[] getFontList(String faceName, boolean scalable)
	{
		return display.getFontList(faceName, scalable);
	}

}
