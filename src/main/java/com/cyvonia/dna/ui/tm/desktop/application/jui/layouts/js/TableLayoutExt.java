/*
 * Table layout with accessors over its column and row specifications, the real sizes in
 * realColumnWidths and realRowHeights, and the cell information grid. Counts come from the
 * specification arrays, while real sizes read 0 until those arrays are assigned. Width and height
 * types, the per-entry number types and a full recomputation over tableRect are all asked of the
 * script through callFunction.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

import org.eclipse.swt.graphics.Rectangle;

public class TableLayoutExt extends TableLayout{
  /**
   * Area handed to advancedLayout by reCompute; starts as an empty rectangle at the origin.
   */
  public Rectangle tableRect = new Rectangle(0, 0, 0, 0);

  public TableLayoutExt(float width, float height, float[] columnWidths,
      float[] rowHeights) {
    super(width, height, columnWidths, rowHeights);
  }

  // 宽度类型
  public static final int DEFAULT = -1;
  public static final int PERCENT = 0;
  public static final int INTEGER = 1;

  public int getWidthType() {
    // isDefault is asked first, so a value the script counts as both default and percent reports
    // DEFAULT (-1); otherwise PERCENT (0) or INTEGER (1).
    if (isDefault(width)) {
      return DEFAULT;
    } else if (isPercent(width)) {
      return PERCENT;
    } else {
      return INTEGER;
    }
  }

  public int getHeightType() {
    if (isDefault(height)) {
      return DEFAULT;
    } else if (isPercent(height)) {
      return PERCENT;
    } else {
      return INTEGER;
    }
  }

  public float getWidth() {
    return width;
  }

  public float getHeight() {
    return height;
  }

  public void setRowHeight(int row, float rowHeight) {
    // The bound comes from rowHeights, the array being written. Rows outside it are
    // ignored.
    if (row < 0 || row >= getRowCount()) {
      return;
    }
    this.rowHeights[row] = rowHeight;
  }

  public void setColumnWidth(int column, float columnWidth) {
    // The bound comes from columnWidths, the array being written. Columns outside it are
    // ignored.
    if (column < 0 || column >= getColumnCount()) {
      return;
    }
    this.columnWidths[column] = columnWidth;
  }

  /**
   * 获得列数
   */
  public int getColumnCount() {
    return this.columnWidths != null ? this.columnWidths.length : 0;
  }

  /**
   * 获得行数
   */
  public int getRowCount() {
    return this.rowHeights != null ? this.rowHeights.length : 0;
  }

  /**
   * 返回指定列的宽度
   */
  public int getColumnWidth(int column) {
    // Returns 0 for a negative or too-large index, and for any index while realColumnWidths is
    // still null.
    if (column < 0
        || this.realColumnWidths == null || column >= this.realColumnWidths.length) {
      return 0;
    }
    return this.realColumnWidths[column];
  }

  /**
   * 返回指定行的高度
   */
  public int getRowHeight(int row) {
    if (row < 0 || this.realRowHeights == null || row >= this.realRowHeights.length) {
      return 0;
    }
    return this.realRowHeights[row];
  }

  /**
   * 返回指定单元格信息
   */
  public TableCellInfo getTableCellInfo(int column, int row) {
    if (column < 0 || column >= getColumnCount() || row < 0
        || row >= getRowCount()) {
      return null;
    }
    // The grid is indexed row first although the parameters come column first; an entry can be
    // null, since the TableLayout constructor allocates the grid without filling it.
    TableCellInfo cellInfo = this.cellInfos[row][column];
    return cellInfo;
  }

  public int[] getColumuType() {
    // Hands the specification array and this layout to the script's initNumType and casts its
    // result to int[].
    return (int[])(callFunction("initNumType", this.columnWidths, this));
  }

  public int[] getRowType() {
    return (int[])(callFunction("initNumType", this.rowHeights, this));
  }

    public void reCompute()
    {
        // advancedLayout receives a null composite, false, the four tableRect values, false again
        // and this layout.
        callFunction("advancedLayout", null, false, this.tableRect.x, this.tableRect.y,
                this.tableRect.width, this.tableRect.height, false, this);
    }

    private boolean isDefault(float value){
        // Only the value is passed, so the script's isDefault receives no layout argument; its
        // result is unboxed to a boolean.
        return (Boolean)this.callFunction("isDefault", value);
    }

    private boolean isPercent(float value){
        return (Boolean)this.callFunction("isPercent", value);
    }
}
