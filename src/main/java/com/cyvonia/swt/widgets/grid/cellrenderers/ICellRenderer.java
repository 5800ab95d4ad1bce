package com.cyvonia.swt.widgets.grid.cellrenderers;

import com.cyvonia.swt.widgets.grid.models.ICellModel;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 格渲染器的接口定义。
 */
public interface ICellRenderer {

    /**
     * 绘制格
     * @param gc 绘图对象
     * @param rect 指定额绘图区域
     * @param model 格数据模型
     * @param col 列号
     * @param row 行号
     */
    void drawCell(GC gc, Rectangle rect, ICellModel model, int col, int row);

    /**
     * 返回指定格的首选像素大小
     * @param gc 绘图对象
     * @param model 格数据模型
     * @param col 列号
     * @param row 行号
     * @param wHint 格的给定的宽度提示，SWT.DEFAULT 表示: 无提示（默认）
     * @param hHint 格的给定的高度提示，SWT.DEFAULT 表示: 无提示（默认）
     * @return 首选像素大小
     */
    Point getCellPreferredSize(GC gc, ICellModel model, int col, int row, int wHint, int hHint);
}
