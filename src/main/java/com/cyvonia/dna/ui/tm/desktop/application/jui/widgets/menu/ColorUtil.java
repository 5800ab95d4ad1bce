/*
 * Keeps a process-wide cache of SWT Color objects keyed by RGB value, so each distinct color is
 * allocated once and shared by the menu widgets. A single private instance is created lazily by
 * getInstance(), and its constructor creates the cache map. The named menu colors and gradient
 * arrays are built while the class loads, in declaration order, and all of them go through that
 * cache. Colors are created on Display.getCurrent(), the display of the calling thread, so loading
 * this class and looking up colors belong on the SWT UI thread. The static dispose() releases
 * every cached Color and empties the cache.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorUtil
{
    /**
     * Maps each color value to its allocated Color. RGB compares by its red, green and blue
     * values, so two separate RGB(21, 66, 139) keys find the same entry. The field has no
     * initializer and stays null until the first getInstance() call.
     */
    private static Map<RGB, Color> colorTable;

    /** Disable public constructor */
    private ColorUtil()
    {
        // The map is created here rather than at its declaration, so getColor works only after an
        // instance exists. The static color fields below force that by calling getInstance().
        if (colorTable == null)
        {
            colorTable = new HashMap<RGB, Color>();
        }
    }

    public static final RGB BLACK = new RGB(0, 0, 0);
    public static final RGB WHITE = new RGB(255, 255, 255);
    public static final RGB GRAY = new RGB(200, 200, 200);
    public static final RGB DARKGRAY = new RGB(100, 100, 100);
    public static final RGB BLUE = new RGB(0, 0, 255);
    public static final RGB CYAN = new RGB(0, 255, 255);
    
    /**
     * Declared without an initializer and placed before the color fields, so the instance that
     * getInstance() creates while those fields load is not overwritten later in class
     * initialization.
     */
    private static ColorUtil instance;
    public static ColorUtil getInstance()
    {
        if (instance == null)
        {
            instance = new ColorUtil();
            
        }
        return instance;
    }
    
    /**
     * Static fields initialize top to bottom. This is the first getInstance() call, which creates
     * the instance and the cache before any color is requested.
     */
    public static final Color MenuBarDefaultBack = getInstance().getColor(new RGB(191, 219, 239));
    public static final Color MenuBarItemTextDefaultColor = getInstance().getColor(new RGB(21, 66, 139));
    
    public static final Color MenuBorderColor = getInstance().getColor(new RGB(134,134,134));
   
    public static final Color MenuSplitLineColor = getInstance().getColor(new RGB(197,197,197));
    
    public static final Color MenuLeftPartColor = getInstance().getColor(new RGB(233,238,238));
    public static final Color MenuRightPartColor = getInstance().getColor(new RGB(250,250,250));
    
    /**
     * Refers to the same Color object as MenuSplitLineColor, not to a copy, so disposing one
     * disposes both.
     */
    public static final Color SeparatorMenuItemColor = MenuSplitLineColor;
    
    public static final Color MenuItemTextColor = getInstance().getColor(new RGB(0, 21, 110));
    public static final Color MenuItemBorderColor  = getInstance().getColor(new RGB(255, 189, 105));
    
    public static final Color HoverMenuBarItemBorderColor = MenuItemBorderColor;
    public static final Color SelectedMenuBarItemBorderColor = getInstance().getColor(new RGB(101,147, 207));
    
    /**
     * Each array holds three gradient stops. JQMenuBar fills the top half of a cell from stop 0 to
     * stop 1 and the bottom half from stop 1 to stop 2.
     */
    public static Color[] selectedMenuItemBack = new Color[]{
    	getInstance().getColor(255, 253, 236),
        getInstance().getColor(255, 213, 105),
        getInstance().getColor(255, 248, 181)};
    
    public static Color[] hoverMenuBarItemBack = new Color[]{
    	getInstance().getColor(255, 245, 204),
    	getInstance().getColor(255, 229, 157),
    	getInstance().getColor(255, 217, 112)};
    
    public static Color[] selectedMenuBarItemBack = new Color[]{
        getInstance().getColor(227, 239, 254),
        getInstance().getColor(172, 203, 244),
        getInstance().getColor(135, 179, 236)};
    
    public Color getWhite()
    {
        return getColor(WHITE);
    }

    public Color getBlack()
    {
        return getColor(BLACK);
    }

    public Color getGray()
    {
        return getColor(GRAY);
    }

    public Color getDarkGray()
    {
        return getColor(DARKGRAY);
    }

    public Color getBlue()
    {
        return getColor(BLUE);
    }

    public Color getCyan()
    {
        return getColor(CYAN);
    }

    public Color getColor(RGB rgb)
    {
        // A cache miss allocates the Color and stores it, so a repeated request for the same value
        // returns the same instance.
        Color color = colorTable.get(rgb);
        if(color == null) {
            color = new Color(Display.getCurrent(), rgb);
            colorTable.put(rgb, color);
        }
        return color;
    }
    
    public Color getColor(int r, int g, int b)
    {
    	// Builds a fresh key for each call. Because RGB compares by value, getColor(255, 213, 105)
    	// and getColor(new RGB(255, 213, 105)) share one cached Color.
    	RGB rgb = new RGB(r, g, b);
        Color color = colorTable.get(rgb);
        if(color == null) {
            color = new Color(Display.getCurrent(), rgb);
            colorTable.put(rgb, color);
        }
        return color;
    }

    /**
     * Disposes every cached Color, including the ones the static fields still reference, and then
     * empties the map. Later getColor calls allocate new Colors, but the static fields are not
     * reassigned.
     */
    public static void dispose()
    {
        Iterator<Color> e = colorTable.values().iterator();
        while (e.hasNext())
        {
            e.next().dispose();
        }
        colorTable.clear();
    }
    
}
