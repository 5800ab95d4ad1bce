/*
 * Static drag state shared by every drag and drop listener.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

public abstract class ControlDragBaseListener {

    static String DRAG_SOURCE_CONTROL_EID;
    static String DRAG_SOURCE_POSITION;
    
}
