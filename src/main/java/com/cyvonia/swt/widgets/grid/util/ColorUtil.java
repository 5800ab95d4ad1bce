/*
 * Static helpers that convert between SWT RGB values and packed 0xRRGGBB ints, with two system
 * colors mapped to fixed negative codes in both directions. The system colors are read once, when
 * the class loads, from Display.getCurrent(), so the class must first be touched on a UI thread;
 * elsewhere that call returns null and initialisation fails. The background pair maps the list
 * background, and the text pair maps the list foreground to the same code, so an int must be read
 * back with the variant that wrote it.
 */
package com.cyvonia.swt.widgets.grid.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorUtil {

    private static Display display = Display.getCurrent();
    private static final RGB LIST_FOREGROUND = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND).getRGB();
    private static final RGB LIST_BACKGROUND = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND).getRGB();
    private static final RGB WIDGET_BACKGROUND = display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB();

    private ColorUtil(){
    }

    /**
     * 将用BGR方式表示的颜色值转换成RGB方式
     */
    public static int BGRToRGB(int color) {
        // Negative values, which include the special codes, are returned unchanged.
        if (color < 0) {
            return color;
        }
        // Swaps the low and high bytes: 0x00FF8040 becomes 0x004080FF. Bits above the low 24 are
        // dropped.
        return ((color & 0xFF) << 16) | (((color >> 8) & 0xFF) << 8)
                | ((color >> 16) & 0xFF);
    }

    /**
     * 将RGB颜色转换成int型，系统颜色转换为对应的特殊值
     */
    public static int RGBToInt(RGB rgb) {
        // Exact matches with a system color get its code instead of the packed value.
        if (rgb.equals(LIST_BACKGROUND)) {
            return -16777211;
        } else if (rgb.equals(WIDGET_BACKGROUND)) {
            return -16777201;
        }
        return RGB2Int(rgb);
    }

    public static int RGBToIntForText(RGB rgb) {
        if (rgb.equals(LIST_FOREGROUND)) {
            return -16777211;
        } else if (rgb.equals(WIDGET_BACKGROUND)) {
            return -16777201;
        }
        return RGB2Int(rgb);
    }

    private static int RGB2Int(RGB rgb) {
        int i = 0;
        // Example: RGB(255,128,64) packs to 0xFF8040.
        i |= (rgb.red & 255) << 16;
        i |= (rgb.green & 255) << 8;
        i |= rgb.blue & 255;
        return i;
    }

    public static RGB intToRGB(int color) {
        // Other negative values fall through to int2RGB, which uses only the low 24 bits.
        if (color == -16777211) {
            return new RGB(LIST_BACKGROUND.red, LIST_BACKGROUND.green, LIST_BACKGROUND.blue);
        }
        else if (color == -16777201) {
            return new RGB(WIDGET_BACKGROUND.red,WIDGET_BACKGROUND.green,WIDGET_BACKGROUND.blue);
        }
        return int2RGB(color);
    }

    public static RGB intToRGBForText(int color) {
        if (color == -16777211) {
            return new RGB(LIST_FOREGROUND.red, LIST_FOREGROUND.green, LIST_FOREGROUND.blue);
        }
        else if (color == -16777201) {
            return new RGB(WIDGET_BACKGROUND.red,WIDGET_BACKGROUND.green,WIDGET_BACKGROUND.blue);
        }
        return int2RGB(color);
    }

    private static RGB int2RGB(int i) {
        // Shifts bind tighter than &, so each term is (i >> n) & 255.
        return new RGB(i >> 16 & 255, i >> 8 & 255, i & 255);
    }
}
