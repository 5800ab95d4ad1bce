/*
 * A drop-down tool item whose face draws an icon above a strip in the current color, with a
 * ColorPanelWithDefault in its popup shell. Opening the drop-down loads currentColor into the
 * panel. A selection in the panel closes the popup, stores a copy of the color and fires Selection
 * with detail 0. setImage gives the superclass only a blank image of the icon's size filled with
 * the parent's background, and onPaint draws the real icon.
 */
package com.cyvonia.swt.widgets.grid.util;

import com.cyvonia.swt.widgets.ColorPanel;
import com.cyvonia.swt.widgets.DropDownToolItem;
import com.cyvonia.swt.widgets.events.DropdownAdapter;
import com.cyvonia.swt.widgets.events.DropdownEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;

public class ColorToolItem extends DropDownToolItem {

    /**
     * The popup panel, created on the inherited shell.
     */
    protected ColorPanelWithDefault colorPanel;
    protected Image image;
    private Image memoryImage;
    /**
     * Copy of the chosen color; null means no strip is painted.
     */
    protected RGB currentColor;

    public ColorToolItem(ToolBar parent, int style) {
        super(parent, style);
        addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                onPaint(e);
            }
        });
        addDropdownListener(new DropdownAdapter() {
            public void dropDown(DropdownEvent event) {
                colorPanel.setSelection(currentColor);
            }
        });

        colorPanel = new ColorPanelWithDefault(shell, checkStyle(style));

        colorPanel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                setDropdown(false);
                setCurrentColor(colorPanel.getSelection());
                Event e = new Event();
                e.detail = 0;
                notifyListeners(SWT.Selection, e);
            }
        });
        // Sizes the popup shell to the panel.
        shell.pack();
    }

    /**
     * Keeps only DOUBLE_BUFFERED, H_SCROLL and V_SCROLL. For example, DOUBLE_BUFFERED with BORDER
     * becomes just DOUBLE_BUFFERED.
     */
    private static int checkStyle(int style) {
        int newStyle = 0;
        if ((style & SWT.DOUBLE_BUFFERED) != 0) {
            newStyle |= SWT.DOUBLE_BUFFERED;
        }
        if ((style & SWT.H_SCROLL) != 0) {
            newStyle |= SWT.H_SCROLL;
        }
        if ((style & SWT.V_SCROLL) != 0) {
            newStyle |= SWT.V_SCROLL;
        }
        return newStyle;
    }

    protected void onPaint(PaintEvent e) {
        GC gc = e.gc;
        int height = 0;
        if (currentColor != null) {
            // The strip is one fifth of the height, with a minimum of 3. A height of 24 gives 4; a
            // height of 12 gives 2, which is raised to 3.
            height = e.height / 5;
            if (height < 3) {
                height = 3;
            }
            // Temporary color, disposed right after the fill.
            Color color = new Color(display, currentColor);
            gc.setBackground(color);
            gc.fillRectangle(e.x, e.y + e.height - height, e.width, height);
            color.dispose();
        }
        if (image != null) {
            Rectangle rect = image.getBounds();
            int imgHeight = e.height;
            if (height != 0){
                imgHeight -= height;
            }
            // An icon larger than the area above the strip is scaled into it; a smaller one is
            // centred. Example: a 24-wide area with 20 pixels above the strip and a 16x16 icon
            // draws at (e.x+4, e.y+2).
            if (rect.width > e.width || rect.height > imgHeight) {
                gc.drawImage(image, rect.x, rect.y, rect.width,
                        rect.height, e.x, e.y, e.width,
                        imgHeight);
            } else {
                int x = e.x + (e.width - rect.width) / 2;
                int y = e.y + (imgHeight - rect.height ) / 2;
                gc.drawImage(image, x, y);
            }
        }
    }

    public void setImage(Image image) {
        // Does not take ownership; dispose releases only memoryImage.
        this.image = image;
        initImageArea();
        redraw();
    }

    public RGB getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(RGB color) {
        // Stores a copy, so later changes to the caller's RGB have no effect here.
        currentColor = color == null ? null : new RGB(color.red, color.green, color.blue);
        redraw();
    }

    public void setDefaultColor(RGB color) {
    	colorPanel.setDefaultColor(color);
    }
    
    public ColorPanel getColorPanel() {
        return colorPanel.getColorPanel();
    }
    
    private void initImageArea(){
    	if(image == null){
    		return;
    	}
    	// Releases the previous blank image before making a new one for the new icon size.
    	if(memoryImage!=null && !memoryImage.isDisposed()){
    		memoryImage.dispose();
    	}
    	ImageData data = image.getImageData();
        memoryImage = new Image(display, data.width, data.height);
        GC gc = new GC(memoryImage);
        gc.setBackground(getParent().getBackground());
        gc.fillRectangle(0, 0, data.width, data.height);
        gc.dispose();
        super.setImage(memoryImage);
    }

    public void dispose(){
    	super.dispose();
    	if(memoryImage!=null && !memoryImage.isDisposed()){
    		memoryImage.dispose();
    	}
    }
}
