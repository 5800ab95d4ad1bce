/*
 * Holds one child's grid layout data in public fields that the grid layout reads. By default the
 * child covers one cell, with no indent, no grabbing of spare space and no minimum size.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

import org.eclipse.swt.SWT;

/**
 * Per-child data for GridLayout, with the fields of SWT's GridData. Alignments take 1 (beginning),
 * 2 (center), 3 (end), 4 (fill) or the SWT constants LEFT, TOP, CENTER, RIGHT, BOTTOM and FILL.
 */
public class GridData extends JSLayoutData {

    /**
     * The defaults differ by axis: the child sits at the beginning horizontally and is centred
     * vertically.
     */
    public int horizontalAlignment = 1;
    public int verticalAlignment = 2;

    public int horizontalIndent = 0;
    public int verticalIndent = 0;

    /**
     * The number of columns and rows the child covers, counted from its own cell.
     */
    public int horizontalSpan = 1;
    public int verticalSpan = 1;

    /**
     * The preferred size; -1 (SWT.DEFAULT) takes the control's own.
     */
    public int widthHint = SWT.DEFAULT;
    public int heightHint = SWT.DEFAULT;

    public boolean grabExcessHorizontalSpace = false;
    public boolean grabExcessVerticalSpace = false;

    /**
     * The lower bounds on the child's width and height; the default is 0.
     */
    public int minimumWidth = 0;
    public int minimumHeight = 0;

    /**
     * Whether the layout leaves the control out.
     */
    public boolean exclude = false;
}
