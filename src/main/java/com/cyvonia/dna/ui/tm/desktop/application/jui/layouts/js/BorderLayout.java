/*
 * Border-style layout that hands all size and placement work to the script object
 * BorderLayoutCalculator, which it loads when the class is first initialized. It creates
 * BorderData for each child and exposes gaps, margins and the five region controls as public
 * fields the script can read.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

import org.eclipse.swt.widgets.Control;

public class BorderLayout extends JSLayout {

    public int hgap;
    public int vgap;
    public int marginWidth;
    public int marginHeight;

    public Control northChild;
    public Control eastChild;
    public Control southChild;
    public Control westChild;
    public Control centerChild;

    static{
    	JSLayout.loadFile("BorderLayoutCalculator.js"); //$NON-NLS-1$
    }

    @Override
    protected String getCalculatorName() {
        return "BorderLayoutCalculator"; //$NON-NLS-1$
    }

    @Override
    public Object newData() {
        return new BorderData();
    }
}
