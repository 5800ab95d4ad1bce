/*
 * Holds per-control state that ControlAdapter's property processors write and its listeners read.
 * This state covers listener flags, the design-style flag, and the current DragSource and
 * DropTarget with their ids. adjustOrder places the control in the z-order directly below the
 * previous broker's control.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

public class ControlBroker extends WidgetBroker {
    public ControlBroker(Widget widget) {
        super(widget);
    }
    
    
    public boolean hasFocusListener;
    public boolean hasDragDropListener;
    public boolean hasMouseClickListener;
    public boolean hasMouseDblClickListener;
    public boolean hasDesignListener;
    public boolean isDesignStyle;
    public DragSource dragSource;
    public DropTarget dropTarget;
    public String dragSourceId;
    public String dropTargetId;
    public String defaultButtonEid;

    /**
     * 调整Control顺序，保证Control的显示次序
     */
    public void adjustOrder() {
        // prev must be non-null here. If prev holds no Control, moveAbove(null) puts this control
        // at the top of its parent's drawing order.
        if(this.widget != null&&this.widget instanceof Control){
            if(this.prev.widget != null&&this.prev.widget instanceof Control){
                ((Control) this.widget).moveBelow((Control) this.prev.widget);
            }
            else{
                ((Control) this.widget).moveAbove(null);
            }
        }
    }   

}
