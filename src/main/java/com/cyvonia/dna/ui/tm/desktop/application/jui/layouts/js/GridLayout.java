/*
 * Configures a grid layout whose sizes are worked out by a script calculator named
 * GridLayoutCalculator. The class loads that script once, when the class is first initialised. The
 * public fields carry the settings, and newData supplies a GridData for each child.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

/**
 * Lays out the children in a grid of numColumns columns, as SWT's GridLayout does, with GridData
 * as each child's data. Its margins are 0 unless set.
 */
public class GridLayout extends JSLayout {

    /**
     * The number of columns; children fill the grid row by row.
     */
    public int numColumns = 1;

    /**
     * Whether all columns get the same width.
     */
    public boolean makeColumnsEqualWidth = false;

    /**
     * All margins default to 0; no margin is added unless one of these is set.
     */
    public int marginWidth = 0;
    public int marginHeight = 0;
    public int marginLeft = 0;
    public int marginTop = 0;
    public int marginRight = 0;
    public int marginBottom = 0;

    /**
     * Pixels between two neighbouring columns and between two neighbouring rows.
     */
    public int horizontalSpacing = 5;
    public int verticalSpacing = 5;

    static{
    	// This runs once when the class is loaded, before any instance can ask for its calculator
    	// by name.
    	JSLayout.loadFile("GridLayoutCalculator.js"); //$NON-NLS-1$
    }

    @Override
    protected String getCalculatorName() {
        return "GridLayoutCalculator"; //$NON-NLS-1$
    }

    /**
     * A new GridData is made on each call, so two children never share layout data.
     */
    @Override
    public Object newData() {
        return new GridData();
    }
}
