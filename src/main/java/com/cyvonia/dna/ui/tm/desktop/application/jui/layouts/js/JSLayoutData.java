/*
 * Abstract base for per-control layout data, exposing the same Point and Rectangle factories and
 * console println that JSLayout offers, so either object can produce SWT geometry values.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public abstract class JSLayoutData {
    public Point newPoint(){
    	return new Point(0, 0);
    }
    
    public Rectangle newRectangle(){
    	return new Rectangle(0, 0, 0, 0);
    }
    
    public Point newPoint(int x, int y){
    	return new Point(x, y);
    }
    
    public Rectangle newRectangle(int x, int y, int w, int h){
        return new Rectangle(x, y, w, h);
    }

    public void println(String s) {
        System.out.println(s);
    }
}
