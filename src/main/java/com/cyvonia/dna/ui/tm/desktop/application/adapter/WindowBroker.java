package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.DefaultWindow;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

/**
 * packing is set by the "pack" property and cleared by WindowAdapter.checkPacking. The compute
 * flags are set once in postInit.
 */
public class WindowBroker extends ControlBroker {
    /**
     * for window widget whether it is packing.
     */
    public boolean packing;
    
    /**
     * Whether need to compute the x location of window.
     */
    public boolean computeXLocation = false;
    
    /**
     * Whether need to compute the y location of window.
     */
    public boolean computeYLocation = false;

    public WindowBroker(Widget widget) {
        super(widget);
    }

    @Override
    protected Composite getComposite() {
        // Child controls go into the window area, not the window itself.
        return ((DefaultWindow) widget).getWindowArea();
    }

}
