/*
 * Shows a preview of up to six grid border lines (top, bottom, left, right, and a horizontal and
 * vertical center line) on a canvas, each drawn with its own style, width and color. Each line has
 * an on/off flag and a BorderInfo holding its look. The set* flag methods store the flag, draw or
 * whiten that line at once on a long-lived GC, and then call redraw. The paint listener then
 * repaints every line whose flag is on. That GC is created with the canvas and disposed when the
 * canvas is disposed.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class GridBorderShowArea extends Canvas {

    /**
     * Holds the look of one border line: an SWT line style, a pixel width and a color, all passed
     * unchanged to the GC when that line is drawn.
     */
    public static class BorderInfo {

        /**
         * Expected to be an SWT line-style constant such as SWT.LINE_SOLID or SWT.LINE_DASH, since
         * it is fed straight to GC.setLineStyle and switched on in getBorderStyle.
         */
        public int borderStyle;

        public int borderWidth;

        /**
         * Set by the caller and handed to GC.setForeground; this class never disposes it.
         */
        public Color borderColor;

        // Maps line style and width to a combined border style code; cases fall through
        public int getBorderStyle() {

            // For widths 1 to 3 the codes follow 2 + 5 * (width - 1) + offset, with offset 0 for
            // solid, 1 for dash, 2 for dot, 3 for dash-dot and 4 for dash-dot-dot; for example
            // dash at width 2 gives 3 + 5 = 8 and solid at width 3 gives 12.
            switch (borderStyle) {

                case SWT.LINE_DASH:

                    if(borderWidth == 1)
                        return 3;
                    if(borderWidth == 2)
                        return 8;
                    if(borderWidth == 3)
                        return 13;

                case SWT.LINE_DASHDOT:

                    if(borderWidth == 1)
                        return 5;
                    if(borderWidth == 2)
                        return 10;
                    if(borderWidth == 3)
                        return 15;
                case SWT.LINE_DASHDOTDOT:

                    if(borderWidth == 1)
                        return 6;
                    if(borderWidth == 2)
                        return 11;
                    if(borderWidth == 3)
                        return 16;
                case SWT.LINE_DOT:
                    if(borderWidth == 1)
                        return 4;
                    if(borderWidth == 2)
                        return 9;
                    if(borderWidth == 3)
                        return 14;
                case SWT.LINE_SOLID:
                    if(borderWidth == 1)
                        return 2;
                    if(borderWidth == 2)
                        return 7;
                    if(borderWidth == 3)
                        return 12;
            }
            // A style that matches no case returns 0.
            return 0;
        }
    }

    /**
     * Per-line visibility flags read by the paint listener; each is changed only through its set*
     * method, which also updates the screen.
     */
    private boolean isRight = false;
    private boolean isLeft = false;
    private boolean isTop = false;
    private boolean isBottom = false;
    private boolean isCenterHor = false;
    private boolean isCenterVer = false;

    /**
     * Public and replaceable through the setters, so the draw methods read whichever BorderInfo is
     * current at the moment they run.
     */
    public BorderInfo rightBorder = new BorderInfo();
    public BorderInfo leftBorder = new BorderInfo();
    public BorderInfo topBorder = new BorderInfo();
    public BorderInfo bottomBorder = new BorderInfo();
    public BorderInfo horCenterBorder = new BorderInfo();
    public BorderInfo verCenterBorder = new BorderInfo();

    /**
     * Field initializers run after the Canvas constructor, so this GC is bound to a fully created
     * control; the set* methods draw on it directly, outside a paint event.
     */
    private GC gc = new GC(this);

    public GridBorderShowArea(Composite parent, int style) {
        super(parent, style);

        // Draws the enabled lines in a fixed order (right, left, top, bottom, horizontal center,
        // vertical center), so where lines cross, the later one is painted over the earlier.
        addPaintListener(new PaintListener() {

            public void paintControl(PaintEvent event) {


                if (isRight)
                    drawRightBorder(event.gc);
                if (isLeft)
                    drawLeftBorder(event.gc);
                if (isTop)
                    drawTopBorder(event.gc);
                if (isBottom)
                    drawBottomBorder(event.gc);
                if (isCenterHor)
                    drawHorCenterBorder(event.gc);
                if (isCenterVer)
                    drawCenterVerBorder(event.gc);
            }
        });
        // Releases the GC created in the field initializer, since GC handles are operating-system
        // resources that SWT does not free on its own.
        addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent event) {
                gc.dispose();
            }
        });

    }

    /**
     * Every line is inset 2 pixels from the canvas edges; for a canvas 100 wide the top line runs
     * from (2,2) to (98,2).
     */
    public void drawTopBorder(GC gc) {

        gc.setLineStyle(topBorder.borderStyle);
        gc.setLineWidth(topBorder.borderWidth);
        gc.setForeground(topBorder.borderColor);
        gc.drawLine(2, 2, getSize().x - 2, 2);
    }

    public void drawHorCenterBorder(GC gc) {
        gc.setLineStyle(horCenterBorder.borderStyle);
        gc.setLineWidth(horCenterBorder.borderWidth);
        gc.setForeground(horCenterBorder.borderColor);
        // Uses integer division for the middle; a canvas 51 high puts the line at y = 25.
        gc.drawLine(2, getSize().y / 2, getSize().x - 2, getSize().y / 2);
    }

    public void drawBottomBorder(GC gc) {

        gc.setLineStyle(bottomBorder.borderStyle);
        gc.setLineWidth(bottomBorder.borderWidth);
        gc.setForeground(bottomBorder.borderColor);
        gc.drawLine(2, getSize().y - 2, getSize().x - 2, getSize().y - 2);
    }

    public void drawLeftBorder(GC gc) {
        gc.setLineStyle(leftBorder.borderStyle);
        gc.setLineWidth(leftBorder.borderWidth);
        gc.setForeground(leftBorder.borderColor);
        gc.drawLine(2, 2, 2, getSize().y - 2);
    }

    public void drawCenterVerBorder(GC gc) {

        gc.setLineStyle(verCenterBorder.borderStyle);
        gc.setLineWidth(verCenterBorder.borderWidth);
        gc.setForeground(verCenterBorder.borderColor);
        // As with the horizontal center, an odd width rounds down: 101 wide gives x = 50.
        gc.drawLine(getSize().x / 2, 2, getSize().x / 2, getSize().y - 2);
    }

    public void drawRightBorder(GC gc) {

        gc.setLineStyle(rightBorder.borderStyle);
        gc.setLineWidth(rightBorder.borderWidth);
        gc.setForeground(rightBorder.borderColor);
        gc.drawLine(getSize().x - 2, 2, getSize().x - 2, getSize().y - 2);
    }

    /**
     * Whitens a line by drawing over it in solid white at width 3, which covers any border of
     * width 1 to 3 on the same coordinates; the erase methods use the same endpoints as their
     * matching draw methods.
     */
    public void eraseTopBorder(GC gc) {
        gc.setLineStyle(SWT.LINE_SOLID);
        gc.setLineWidth(3);
        gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        gc.drawLine(2, 2, getSize().x - 2, 2);

    }

    public void eraseHorCenterBorder(GC gc) {
        gc.setLineStyle(SWT.LINE_SOLID);
        gc.setLineWidth(3);
        gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        gc.drawLine(2, getSize().y / 2, getSize().x - 2, getSize().y / 2);

    }

    public void eraseBottomBorder(GC gc) {
        gc.setLineStyle(SWT.LINE_SOLID);
        gc.setLineWidth(3);
        gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        gc.drawLine(2, getSize().y - 2, getSize().x - 2, getSize().y - 2);

    }

    public void eraseLeftBorder(GC gc) {
        gc.setLineStyle(SWT.LINE_SOLID);
        gc.setLineWidth(3);
        gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        gc.drawLine(2, 2, 2, getSize().y - 2);

    }

    public void eraseCenterVerBorder(GC gc) {
        gc.setLineStyle(SWT.LINE_SOLID);
        gc.setLineWidth(3);
        gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        gc.drawLine(getSize().x / 2, 2, getSize().x / 2, getSize().y - 2);

    }

    public void eraseRightBorder(GC gc) {
        gc.setLineStyle(SWT.LINE_SOLID);
        gc.setLineWidth(3);
        gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        gc.drawLine(getSize().x - 2, 2, getSize().x - 2, getSize().y - 2);

    }

    /**
     * Updates the flag before drawing, so the repaint queued by redraw sees the new state and
     * either repaints the line or leaves it whitened; the same draw-or-erase-then-redraw pattern
     * is used by all six flag setters.
     */
    public void setRight(boolean isRight) {

        this.isRight = isRight;
        if (isRight) {
            drawRightBorder(gc);
            redraw();
        } else {
            eraseRightBorder(gc);
            redraw();
        }
    }

    public void setLeft(boolean isLeft) {
        this.isLeft = isLeft;
        if (isLeft) {
            drawLeftBorder(gc);
            redraw();
        } else {
            eraseLeftBorder(gc);
            redraw();
        }
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;

        if (isTop) {
            drawTopBorder(gc);
            redraw();
        } else {
            eraseTopBorder(gc);
            redraw();
        }
    }

    public void setBottom(boolean isBottom) {
        this.isBottom = isBottom;

        if (isBottom) {
            drawBottomBorder(gc);
            redraw();
        } else {
            eraseBottomBorder(gc);
            redraw();
        }
    }


    public void setCenterHor(boolean isCenterHor) {
        this.isCenterHor = isCenterHor;

        if (isCenterHor) {
            drawHorCenterBorder(gc);
            redraw();
        } else {
            eraseHorCenterBorder(gc);
            redraw();
        }
    }

    public void setCenterVer(boolean isCenterVer) {
        this.isCenterVer = isCenterVer;

        if (isCenterVer) {
            drawCenterVerBorder(gc);
            redraw();
        } else {
            eraseCenterVerBorder(gc);
            redraw();
        }
    }

    /**
     * Getters return only the stored flags and do not show whether the line is currently visible
     * on screen.
     */
    public boolean isRight() {
        return isRight;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public boolean isTop() {
        return isTop;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public boolean isCenterHor() {
        return isCenterHor;
    }

    public boolean isCenterVer() {
        return isCenterVer;
    }

    public BorderInfo getRightBorder() {
        return rightBorder;
    }

    /**
     * Replacing a BorderInfo does not repaint; the new look appears on the next paint or the next
     * set* flag call.
     */
    public void setRightBorder(BorderInfo rightBorder) {
        this.rightBorder = rightBorder;
    }

    public BorderInfo getLeftBorder() {
        return leftBorder;
    }

    public void setLeftBorder(BorderInfo leftBorder) {
        this.leftBorder = leftBorder;
    }

    public BorderInfo getTopBorder() {
        return topBorder;
    }

    public void setTopBorder(BorderInfo topBorder) {
        this.topBorder = topBorder;
    }

    public BorderInfo getBottomBorder() {
        return bottomBorder;
    }

    public void setBottomBorder(BorderInfo bottomBorder) {
        this.bottomBorder = bottomBorder;
    }

    public BorderInfo getHorCenterBorder() {
        return horCenterBorder;
    }

    public void setHorCenterBorder(BorderInfo horCenterBorder) {
        this.horCenterBorder = horCenterBorder;
    }

    public BorderInfo getVerCenterBorder() {
        return verCenterBorder;
    }

    public void setVerCenterBorder(BorderInfo verCenterBorder) {
        this.verCenterBorder = verCenterBorder;
    }
}
