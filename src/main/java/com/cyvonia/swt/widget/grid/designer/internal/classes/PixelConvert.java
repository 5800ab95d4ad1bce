/*
 * Converts lengths between millimetres and pixels at a given dpi, using 25.4 mm per inch.
 */
package com.cyvonia.swt.widget.grid.designer.internal.classes;

public class PixelConvert {

	public static int convertFromMMToPixel(double mm, int dpi){
		return (int) Math.round(mm / 25.4 * dpi);
	}

	public static double convertFromPixelToMM(int pixel, int dpi) {
		return pixel * 25.4 / dpi ;
	}
}
