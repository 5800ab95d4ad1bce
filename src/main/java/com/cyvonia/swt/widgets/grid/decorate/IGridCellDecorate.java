package com.cyvonia.swt.widgets.grid.decorate;

/**
 * 单元格装饰工具接口
 */
public interface IGridCellDecorate {
	/**
	 * 得到绘制在单元格上的变更（标识其值来源的标记）
	 * 
	 * @param row
	 *            变更对应的行
	 * @param col
	 *            变更对应的列
	 * @return 表示变更的信息对象
	 */
	IMarkInfo getCellMark(int row, int col);

	/**
	 * 单元格批注提示接口
	 * 
	 * @param row
	 *            批注对应的行
	 * @param col
	 *            批注对应的列
	 */
	IAnnotationInfo getAnnotation(int row, int col, int index);
}
