package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

public class FillLayout extends JSLayout {

    /**
     * type specifies whether the children of the parent are to be
     * laid out horizontally or vertically.</br>
     * The default value is {@link SWT#HORIZONTAL}.</p>
     * 
     * @see SWT#HORIZONTAL
     * @see SWT#VERTICAL
     */
    public int type = 256;

    /**
     * marginWidth specifies the number of pixels of horizontal margin
     * that will be placed along the left and right edges of the layout.
     *
     * The default value is 0.
     */
    public int marginWidth = 0;

    /**
     * marginHeight specifies the number of pixels of vertical margin
     * that will be placed along the top and bottom edges of the layout.
     *
     * The default value is 0.
     */
    public int marginHeight = 0;

    /**
     * spacing specifies the number of pixels between the edge of one cell
     * and the edge of its neighbouring cell.
     *
     * The default value is 0.
     */
    public int spacing = 0;
    
    static{
    	// Both scripts are evaluated once, when this class is first initialized, and
    	// FillDataCalculator.js is evaluated after the layout calculator.
    	JSLayout.loadFile("FillLayoutCalculator.js"); //$NON-NLS-1$
    	JSLayout.loadFile("FillDataCalculator.js"); //$NON-NLS-1$
    }
    
    @Override
    public FillData newData() {
      return new FillData();
    }

	@Override
	protected String getCalculatorName() {
		// This must match the object defined in FillLayoutCalculator.js, because callFunction
		// prefixes every call with it.
		return "FillLayoutCalculator";
	}
}
