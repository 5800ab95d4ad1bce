/*
 * Toolbar dropdown item for picking a cell background. Its drop-down holds a 5 by 5
 * CellBackgroundPanel; choosing a block closes the drop-down, stores the panel's selection as
 * currentStyle, redraws and fires SWT.Selection to this item's listeners. The item paints a
 * preview of the chosen background. Colors are kept in the panel and the pattern style is kept
 * here; getSelectedCellBackground combines both.
 */
package com.cyvonia.swt.widgets.grid.util;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.widgets.DropDownToolItem;
import com.cyvonia.swt.widgets.events.DropdownAdapter;
import com.cyvonia.swt.widgets.events.DropdownEvent;
import com.cyvonia.swt.widgets.grid.cellrenderers.CellBackgroundRenderer;
import com.cyvonia.swt.widgets.grid.models.CellBackground;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;

public class CBGToolItem extends DropDownToolItem {
    private ColorManager colorMgr = new ColorManager();
    /**
     * The value -1 means no background is selected; as an int field it starts at 0.
     */
    protected int currentStyle;
    protected CellBackgroundPanel cbgPanel;

    public CBGToolItem(ToolBar parent, int style) {
        super(parent, style);
        this.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent evt) {
                onPaint(evt);
            }
        });
        // Before the drop-down opens, the panel is set to currentStyle, so it shows the style last
        // chosen or set from outside.
        this.addDropdownListener(new DropdownAdapter() {
            public void dropDown(DropdownEvent evt) {
                cbgPanel.setSelection(currentStyle);
            }
        });
        cbgPanel = new CellBackgroundPanel(shell, checkStyle(style));
        cbgPanel.setBlockHeight(23);
        cbgPanel.setBlockWidth(23);
        cbgPanel.setColCount(5);
        cbgPanel.setRowCount(5);
        cbgPanel.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                // The style is stored before the event fires, so listeners reading getCurrentStyle
                // see the new value.
                CBGToolItem.this.setDropdown(false);
                setCurrentStyle(cbgPanel.getSelection());
                notifyListeners(SWT.Selection, new Event());
            }
        });
        shell.pack();
    }

    // 只保留面板所需的样式位
    private static int checkStyle(int style) {
        int newStyle = 0;
        // Example: style 0x100 | 0x4 becomes 0x100; any bit other than these three is dropped.
        if ((style & 0x20000000) != 0) {
            newStyle |= 0x20000000;
        }
        if ((style & 0x100) != 0) {
            newStyle |= 0x100;
        }
        if ((style & 0x200) != 0) {
            newStyle |= 0x200;
        }
        return newStyle;
    }

    protected void onPaint(PaintEvent evt) {
        GC gc = evt.gc;
        // A new CellBackground is built on each call, so the swap below changes only this object
        // and not the panel's colors.
        CellBackground cellBackground = this.getSelectedCellBackground();
        Rectangle area = new Rectangle(evt.x, evt.y, evt.width, evt.height);
        if (cellBackground != null) {
            // With no pattern, back and pattern colors trade places first: back white and pattern
            // red reach the renderer as back red and pattern white.
            if (cellBackground.patternStyle == SWT.NONE) {
                RGB temRGB = cellBackground.backColor;
                cellBackground.backColor = cellBackground.patternColor;
                cellBackground.patternColor = temRGB;
            }
            CellBackgroundRenderer.drawBackground(gc, cellBackground, area, colorMgr);
        }
    }

    public int getCurrentStyle() {
        return currentStyle;
    }

    public void setCurrentStyle(int currentStyle) {
        this.currentStyle = currentStyle;
        this.redraw();
    }

    public RGB getCurrentForeColor() {
        return cbgPanel.getForeColor();
    }

    public void setCurrentForeColor(RGB currentForeColor) {
        // A null color is ignored with no redraw; setCurrentBackColor behaves the same way.
        if (currentForeColor != null) {
            cbgPanel.setForeColor(currentForeColor);
            this.redraw();
        }
    }

    public RGB getCurrentBackColor() {
        return cbgPanel.getBackColor();
    }

    public void setCurrentBackColor(RGB currentBackColor) {
        if (currentBackColor != null) {
            cbgPanel.setBackColor(currentBackColor);
            this.redraw();
        }
    }

    public CellBackground getSelectedCellBackground() {
        if (this.getCurrentStyle() != -1) {
            return new CellBackground(this.getCurrentBackColor(), this
                    .getCurrentStyle(), this.getCurrentForeColor());
        }
        return null;
    }
}
