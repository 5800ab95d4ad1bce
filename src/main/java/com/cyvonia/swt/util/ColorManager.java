/*
 * Caches one SWT Color per distinct RGB, created on first request; dispose frees them all and
 * empties the cache.
 */
package com.cyvonia.swt.util;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * 注：该类的真正职责是：确保资源的最优分配！
 *
 */
public class ColorManager
{
	/**
	 * Read once when the class loads, so the class must first load on the SWT UI thread.
	 */
	private static Display display = Display.getCurrent();

	private Hashtable colorTable = new Hashtable();

	public Color getColor(RGB rgb)
	{
		if (null == rgb)
		{
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
			return null;
		}

		Color color = (Color) colorTable.get(rgb);
		if (color == null)
		{
			// Copied because RGB fields are public; otherwise a caller changing its own object
			// would alter a stored key.
			RGB temp = cloneRGB(rgb);
			color = new Color(display, temp);
			colorTable.put(temp, color);
		}

		return color;
	}

	public Color getSystemColor(int id)
	{
		return display.getSystemColor(id);
	}

	public void dispose()
	{
		Enumeration e = colorTable.elements();
		while (e.hasMoreElements()) {
			Color c = (Color)e.nextElement();
			c.dispose();
		}
		colorTable.clear();
	}

	private static RGB cloneRGB(RGB rgb)
	{
		if (rgb == null)
			return null;
		return new RGB(rgb.red, rgb.green, rgb.blue);
	}

}
