package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

/**
 * Created by RowLayout.newData(). RowLayout casts every child's layout data to this type, and
 * exclude=true drops the child from getLayoutControls.
 */
public class RowData extends JSLayoutData {

    /**
     * width specifies the preferred width in pixels.
     * If <code>width</code> is set to SWT.DEFAULT then the
     * RowLayout will choose the best width for the field.
     *
     * The default value is SWT.DEFAULT.
     */
    public int width = -1;

    /**
     * height specifies the preferred height in pixels.
     * If <code>height</code> is set to SWT.DEFAULT then the
     * RowLayout will choose the best height for the field.
     *
     * The default value is SWT.DEFAULT.
     */
    public int height = -1;

    /**
     * alignment specifies the cell alignment.  Valid values are any
     * valid combination of {@link SWT#TOP SWT.TOP}, {@link SWT#BOTTOM SWT.BOTTOM}, {@link SWT#CENTER SWT.CENTER}
     */
    public int alignment = 1;

    /**
     * exclude whether or not the layout will treat the cell as part
     * of the layout.
     * 
     * The default value is <code>false</code>.
     */
    public boolean exclude = false;
}
