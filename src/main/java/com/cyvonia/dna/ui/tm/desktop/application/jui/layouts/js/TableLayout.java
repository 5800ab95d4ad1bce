package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

/**
 * Column and row specs are floats, so one array can mix absolute and relative entries.
 * realColumnWidths and realRowHeights stay null until something outside the constructor assigns
 * them.
 */
public class TableLayout extends JSLayout{

    /**
     * The width of the composite the layout will specify. If width is set to
     * SWT.DEFAULT then the layout will choose the best width.
     */
    public final float width;

    /**
     * The height of the composite the layout will specify. If height is set to
     * SWT.DEFAULT then the layout will choose the best height.
     */
    public final float height;

    /**
     * An array of column width specifications. Each column specification can be
     * an integer(absolute value) or float(relative percentage) as a percentage
     * of the table width. An absolute value of fix component width type. If value
     * is 1 then the minimum width is used, if value is 2 then preferred width is
     * used or column specification may be null for relative width type, value is
     * 1 mean that the remainder of all columns are assigned to the column.
     *
     * <p>The size of the TableLayout is surveyed to the absolute value
     * column specification first.</p>
     *
     * The default value is null
     */
    public float[] columnWidths;

    /**
     * An array of row height specifications.Each row specification can be
     * an integer(absolute value) or float(relative) or 0.f, it indicates
     * an absolute value of fix size type, if value is 1 the minimum row
     * height is used , if value is 2 then preferred row height is used or
     * row specification may be null for relative height type,value is 1
     * mean that the remaining rows are assigned.<br>
     *
     *
     * <p>The size of the TableLayout is surveyed to the absolute value
     * row specification first.</p>
     *
     * The default value is null
     */
    public float[] rowHeights;

    /**
     * Cell information due to the merger of the characteristics class.
     */
    public final TableCellInfo[][] cellInfos;

    /**
     * The real width of each column(allow zero).
     */
    public int[] realColumnWidths;

    /**
     * The real height of each row.
     */
    public int[] realRowHeights;

    public boolean pixelFirst;

    static {
        JSLayout.loadFile("TableLayoutCalculator.js");
    }

    public TableLayout(float width, float height, float[] columnWidths, float[] rowHeights){
        this.width = width;
        this.height = height;
        // The spec arrays are copied element by element, so later changes to the caller's arrays
        // do not reach the layout. A null array gives an empty one.
        this.rowHeights = new float[rowHeights != null ? rowHeights.length : 0];
        if(rowHeights != null){
            for(int i = 0; i < rowHeights.length; i++){
                this.rowHeights[i] = rowHeights[i];
            }
        }
        this.columnWidths = new float[columnWidths != null ? columnWidths.length : 0];
        if(columnWidths != null){
            for(int i = 0; i < columnWidths.length; i++){
                this.columnWidths[i] = columnWidths[i];
            }
        }
        // The grid is rows by columns, indexed [row][column], and every entry starts null. Its
        // shape is fixed here, so the row and column counts cannot change later.
        this.cellInfos = new TableCellInfo[this.rowHeights.length][this.columnWidths.length];
    }

    @Override
    protected String getCalculatorName() {
        return "TableLayoutCalculator";
    }

    @Override
    public Object newData() {
        return new TableData();
    }

    /**
     * Integer-array factory alongside the Point and Rectangle ones. All entries start at 0.
     */
    public int[] newIntegerArray(int length){
        return new int[length];
    }
}
