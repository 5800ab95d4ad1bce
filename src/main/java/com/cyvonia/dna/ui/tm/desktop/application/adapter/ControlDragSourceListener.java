/*
 * Records the dragged control's eid and start position in shared statics when a drag starts, and
 * supplies the eid as text data. It clears the statics when the drag finishes.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Control;

public class ControlDragSourceListener extends ControlDragBaseListener implements DragSourceListener {

    @Override
    public void dragStart(DragSourceEvent event) {
        DragSource dragSource = (DragSource) event.widget;
        Control c = dragSource.getControl();
        // A "startpoint" entry in the control's data vetoes the drag.
        if (c.getData("startpoint") != null) {
            event.doit = false;
            return;
        }
        DRAG_SOURCE_CONTROL_EID = ((WidgetBroker) dragSource.getControl().getData()).eid;
        // The position is stored as "x,y"; for example, event.x 12 and event.y 30 give "12,30".
        DRAG_SOURCE_POSITION = new StringBuilder(String.valueOf(event.x)).append(",").append(event.y).toString();
    }

    @Override
    public void dragSetData(DragSourceEvent event) {
        if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
            DragSource dragSource = (DragSource) event.widget;
            event.data = ((WidgetBroker) dragSource.getControl().getData()).eid;
        }        
    }

    @Override
    public void dragFinished(DragSourceEvent event) {
        // Both statics are reset on finish, so values from one drag do not carry into the next.
        ControlDragSourceListener.DRAG_SOURCE_CONTROL_EID = null;
        ControlDragSourceListener.DRAG_SOURCE_POSITION = null;
    }

}
