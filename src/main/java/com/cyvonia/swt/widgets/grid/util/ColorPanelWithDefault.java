/*
 * Stacks a one-block panel showing the default color above an ordinary color grid, and re-sends
 * events from both children to this composite's own listeners as if this composite fired them.
 * onResize places the children by hand: the default panel takes the grid's preferred width and one
 * block height, and the grid sits directly below it. The two selections are kept exclusive,
 * because a Selection event in either panel clears the other panel. getSelection asks the default
 * panel first and falls back to the grid. The inner panel reads the defaultColor field each time
 * it draws or answers a query.
 */
package com.cyvonia.swt.widgets.grid.util;

import com.cyvonia.swt.widgets.ColorPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TypedListener;

public class ColorPanelWithDefault extends Composite {
    /**
     * Single-block panel at the top; only block (0,0) can be selected, and selecting it means the
     * default color.
     */
    private ColorPanel defaultColorPanel;
    private ColorPanel colorPanel;

    /**
     * Label drawn centred over the default block.
     */
    private final static String DEFAULT_TEXT = "\u9ed8  \u8ba4";
    /**
     * Starts as black; setDefaultColor ignores null, so this field is replaced only by non-null
     * copies.
     */
    private RGB defaultColor = new RGB(0,0,0);

    public ColorPanelWithDefault(Composite parent, int style) {
        super(parent, style);
        addControlListener(new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                onResize();
            }
        });
        // Anonymous subclass that turns the one-block panel into a default-color button instead of
        // a palette.
        this.defaultColorPanel = new ColorPanel(this,SWT.DOUBLE_BUFFERED){
            protected String getBlockName(int col, int row) {
                return "\u9ed8\u8ba4\u989c\u8272";
            }
            
            protected boolean isValidBlock(int col, int row) {
                return (col == 0 && row == 0);
            }

            // 填充默认颜色并在中间显示“默认”文字
            protected void drawBlockClientArea(GC gc, Rectangle area, int col, int row) {
                if(defaultColor!=null){
                	gc.setBackground(colorMgr.getColor(defaultColor));
                	// The fill size comes from the grid's block size minus this panel's paddings,
                	// so the swatch matches the grid's blocks rather than the area passed in.
                	gc.fillRectangle(area.x, area.y, colorPanel.getBlockWidth() - (blockLeftPadding + blockRightPadding),
                            colorPanel.getBlockHeight() - (blockTopPadding + blockBottomPadding));
                }
                gc.setForeground(colorMgr.getColor(blockBorderColor));
                gc.drawRectangle(area.x, area.y, area.width - 1, area.height - 1);
                // Centring example: an area 60 wide with text 24 wide gives x = area.x + 18.
                Point point = gc.textExtent(DEFAULT_TEXT, SWT.DRAW_TRANSPARENT);
                int x = area.x + (area.width - point.x) / 2;
                int y = area.y + (area.height - point.y) / 2;
                gc.setForeground(display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
                gc.drawText(DEFAULT_TEXT, x, y, true);
            }

            public RGB getSelection() {
                if (isValidBlock(selectedCol, selectedRow)) {
                    // Returns a copy, so callers cannot change the default color through the
                    // result.
                    return new RGB(defaultColor.red,defaultColor.green,defaultColor.blue);
                }
                return null;
            }

            public void setSelection(RGB selection) {
                // Null or any non-default color deselects with (-1,-1), because
                // defaultColor.equals(null) is false.
                if(defaultColor.equals(selection)){
                    setSelectedBlock(0,0,false);
                }else{
                    setSelectedBlock(-1,-1,false);
                }
            }
        };
        defaultColorPanel.setColCount(1);
        defaultColorPanel.setRowCount(1);

        Listener defaultPanelListener = new Listener() {
            public void handleEvent(Event event) {
                switch (event.type) {
                case SWT.MouseEnter:
                    // Focus follows the mouse so that key events reach this panel and are
                    // forwarded from here.
                    defaultColorPanel.forceFocus();
                    break;
                case SWT.MouseDown:
                case SWT.MouseUp:
                case SWT.MouseMove:
                case SWT.MouseDoubleClick:
                    // Shifts mouse coordinates by the default panel's offset before re-sending the
                    // event.
                    Point location = defaultColorPanel.getLocation();
                    event.x += location.x;
                    event.y += location.y;
                    break;
                case SWT.Selection:
                	// Selecting the default block clears the grid, which keeps only one of the two
                	// panels selected.
                	colorPanel.setSelection(null);
                    if(defaultColor!=null){
                    	// Listeners receive a copy of the default color in event.data.
                    	event.data = new RGB(defaultColor.red,defaultColor.green,defaultColor.blue);
                    }
                    break;
                }
                // Every forwarded event names the composite as its source; key events pass through
                // with no other change.
                event.widget = ColorPanelWithDefault.this;
                notifyListeners(event.type, event);
            }
        };
        // Only these event types are forwarded to this composite.
        int[] panelEvents = new int[] { SWT.MouseEnter, SWT.Selection, SWT.MouseDown, SWT.MouseUp,
                SWT.MouseDoubleClick, SWT.MouseMove, SWT.KeyDown, SWT.KeyUp };
        for (int i = 0; i < panelEvents.length; i++) {
            defaultColorPanel.addListener(panelEvents[i], defaultPanelListener);
        }

        colorPanel = new ColorPanel(this, SWT.DOUBLE_BUFFERED);

        Listener listener = new Listener() {
            public void handleEvent(Event event) {
                switch (event.type) {
                case SWT.MouseEnter:
                    colorPanel.forceFocus();
                    break;
                case SWT.MouseDown:
                case SWT.MouseUp:
                case SWT.MouseMove:
                case SWT.MouseDoubleClick:
                    // The grid sits at (0, blockHeight), so with a block height of 20 a click at
                    // (5,3) in the grid is re-sent as (5,23).
                    Point location = colorPanel.getLocation();
                    event.x += location.x;
                    event.y += location.y;
                    break;
                case SWT.Selection:
                    // Passing null deselects the default block, so a grid pick clears it.
                    defaultColorPanel.setSelection(null);
                    event.data = colorPanel.getSelection();
                    break;
                }
                event.widget = ColorPanelWithDefault.this;
                notifyListeners(event.type, event);
            }
        };
        int[] events = new int[] { SWT.MouseEnter, SWT.Selection, SWT.MouseDown, SWT.MouseUp,
                SWT.MouseDoubleClick, SWT.MouseMove, SWT.KeyDown, SWT.KeyUp };
        for (int i = 0; i < events.length; i++) {
            colorPanel.addListener(events[i], listener);
        }
    }

    /**
     * Sizes both children from the grid's preferred size, not from this composite's size. Example:
     * a grid of 200x120 with 20-pixel blocks puts the default panel at (0,0) with size 200x20, and
     * puts the grid at (0,20) with size 200x120.
     */
    protected void onResize() {
        Point size = colorPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        defaultColorPanel.setLocation(0,0);
        defaultColorPanel.setSize(size.x,colorPanel.getBlockHeight());
        defaultColorPanel.setBlockWidth(size.x);
        defaultColorPanel.setBlockHeight(colorPanel.getBlockHeight());
        Rectangle bounds = defaultColorPanel.getBounds();
        colorPanel.setLocation(0, bounds.y + bounds.height);
        colorPanel.setSize(size);
    }

    public Point computeSize(int wHint, int hHint, boolean changed) {
        Point size = colorPanel.computeSize(wHint, hHint, changed);
        // Height adds one block and 3 pixels for the default row. With a 200x120 grid, 20-pixel
        // blocks and a 1-pixel border, the result is 202x145.
        size.y += colorPanel.getBlockHeight() + 3;

        int border = getBorderWidth();
        size.x += 2 * border;
        size.y += 2 * border;
        return size;
    }

    /**
     * Ignored so that no layout overrides the positions set by onResize.
     */
    public void setLayout(Layout layout) {
        // do nothing
    }

    public boolean isFocusControl() {
        // True when focus is on the composite or on either child.
        return (super.isFocusControl() || colorPanel.isFocusControl() || defaultColorPanel.isFocusControl());
    }

    public ColorPanel getColorPanel() {
        return colorPanel;
    }

    public RGB getSelection() {
        // A non-null result from the default panel wins; the grid's selection is used only when
        // the default block is not selected.
        RGB color = defaultColorPanel.getSelection();
        if(color==null){
            color = colorPanel.getSelection();
        }
        return color;
    }
    

    public void setSelection(RGB selection) {
        // A color equal to the default selects the default block rather than the matching grid
        // block; null clears both panels.
        if (selection != null) {
            if (selection.equals(defaultColor)) {
                colorPanel.setSelection(null);
                defaultColorPanel.setSelection(selection);
            } else {
                defaultColorPanel.setSelection(null);
                colorPanel.setSelection(selection);
            }
        } else {
            defaultColorPanel.setSelection(null);
            colorPanel.setSelection(null);
        }
        
    }

    public void setDefaultColor(RGB defaultColor){
        if(defaultColor!=null){
            // Stores a copy. Nothing is redrawn here; the new color shows at the next paint.
            this.defaultColor = new RGB(defaultColor.red,defaultColor.green,defaultColor.blue);
        }
    }

    /**
     * One TypedListener serves both Selection and DefaultSelection. It is returned so the caller
     * can pass it to removeSelectionListener.
     */
    public Listener addSelectionListener(SelectionListener listener) {
        checkWidget();
        if (listener == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        TypedListener typedListener = new TypedListener(listener);
        addListener(SWT.Selection, typedListener);
        addListener(SWT.DefaultSelection, typedListener);
        return typedListener;
    }

    /**
     * Expects the Listener returned by addSelectionListener, because the typed wrapper is what was
     * registered.
     */
    public void removeSelectionListener(Listener listener) {
        checkWidget();
        if (listener == null)
            SWT.error(SWT.ERROR_NULL_ARGUMENT);
        removeListener(SWT.Selection, listener);
        removeListener(SWT.DefaultSelection, listener);
    }
}
