package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

/**
 * Created by TableLayout.newData(). Width and height of -1 leave the size to the layout. An indent
 * only shrinks the space given by the alignment, so width 100 with FILL and indent 20 gives 80.
 */
public class TableData extends JSLayoutData {

    /**
     * The width of the composite the layout will specify. If width is set to
     * SWT.DEFAULT then the layout will choose the best width.
     */
    public int width = -1;

    /**
     * The height of the composite the layout will specify. If height is set to
     * SWT.DEFAULT then the layout will choose the best height.
     */
    public int height = -1;

    /**
     * The horizontal alignment of the component within the cell in the table
     * specified by the layout.
     *
     * The default value is 4.
     */
    public int horizontalAlignment = 4;

    /**
     * The vertical alignment of the component within the cell in the table
     * specified by the layout.
     *
     * The default value is 4.
     */
    public int verticalAlignment = 4;

    /**
     * The control is indented by horizontalIndent pixels. If you indent the
     * control, it will only affect the space specified by the horizontal
     * alignment.
     *
     * For example: if w is specified to 100 pixels (via setWidth) and the
     * HorizontalAlignment is FILL and indent is 20, the component's size will
     * be w=80.
     *
     * The default value is 0.
     */
    public int horizontalIndent = 0;

    /**
     * The control is indented by verticalIndent pixels. If you indent the
     * control, it will only affect the space specified by the vertical
     * alignment.
     *
     * The default value is 0.
     */
    public int verticalIndent = 0;

    /**
     * whether or not the layout will treat the cell as part of the layout.
     *
     * The default value is <code>false</code>.
     */
    public boolean exclude = false;
}
