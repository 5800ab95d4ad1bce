/*
 * Event object carrying a source and a pair of integer coordinates for SelectionListener handlers.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.EventObject;

public class SelectionEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    public int x,y;
    public SelectionEvent(Object source, int x, int y){
        super(source);
        this.x = x;
        this.y = y;
    }

}
