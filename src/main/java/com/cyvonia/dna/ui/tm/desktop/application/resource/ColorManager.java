/*
 * Caches SWT Colors per RGB in a lazily created singleton, and converts between RGB values, packed
 * 0xRRGGBB ints and six-digit hex strings.
 */
package com.cyvonia.dna.ui.tm.desktop.application.resource;

import org.eclipse.jface.resource.ColorDescriptor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorManager extends ResourceManager<RGB, Color> {
	
	private static ColorManager instance;
	
	private ColorManager(){
	}
	
	public static ColorManager getInstance(){
		if (instance == null){
			synchronized(locker){
				if (instance == null){
					instance = new ColorManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The first request for an RGB creates the color on the calling thread's display; later calls
	 * return that same Color until clear disposes it.
	 */
	public Color get(RGB key){
		Color value = map.get(key);
		if (value == null){
			value = ColorDescriptor.createFrom(key).createColor(Display.getCurrent());
			map.put(key, value);
		}
		return value;
	}
	
	/**
	 * 将RGB值转换成int值
	 */
	public static int getHexColor(RGB value) {
		// Packs as 0xRRGGBB, e.g. (18, 52, 86) gives 0x123456; null gives 0, the same value as
		// black.
		if(value != null) {
			int red = value.red<< 16; 
			int green = value.green<< 8; 
			int blue = value.blue;
			int result = red | green |blue;
			return result;
		}
		return 0;
	}
	
	public static RGB Integer2RGB(int value){
		// Inverse of getHexColor: 0x123456 gives red 0x12, green 0x34 and blue 0x56.
		int red=value >>16; 
		int green=(value >>8)%256;
		int blue=value %256;
		RGB rgb = new RGB(red, green, blue);
		return rgb;
	}
	
	public static RGB getRGB(String rgb){
		// Null or a length other than six falls back to black; six characters that are not hex
		// make Integer.parseInt throw NumberFormatException.
		if (rgb == null || rgb.length() != 6){
			return new RGB(0, 0, 0);
		}
		// Each pair of hex digits is one channel, e.g. "FF8000" gives (255, 128, 0).
		return new RGB(Integer.parseInt(rgb.substring(0, 2), 16), 
				Integer.parseInt(rgb.substring(2,4), 16), Integer.parseInt(rgb.substring(4,6), 16));
	}
}
