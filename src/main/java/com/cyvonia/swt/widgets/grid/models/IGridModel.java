package com.cyvonia.swt.widgets.grid.models;

import com.cyvonia.swt.widgets.grid.operations.OperationManager;
import com.cyvonia.swt.widgets.grid.print.IGridPrinter;

import org.eclipse.swt.graphics.Rectangle;

/**
 * 表格模型接口
 */
public interface IGridModel {
	/**
	 * 查询表格模型的修改状态
	 * 
	 * @return
	 */
	public boolean isModified();

	/**
	 * 清除表格模型的修改状态
	 */
	public void clearModified();

	/**
	 * 取得表格背景模型
	 * 
	 * @return
	 */
	public GridBackground getGridBackground();

	/**
	 * 设置表格背景模型
	 * 
	 * @param background
	 */
	public void setGridBackground(GridBackground background);

	/**
	 * 取得表格默认边框对象
	 * 
	 * @return
	 */
	public CellBorder getDefaultBorder();

	/**
	 * 设置表格默认边框
	 * 
	 * @param defaultCellBorder
	 */
	public void setDefaultBorder(CellBorder defaultCellBorder);

	/**
	 * 获取扩展信息对象
	 */
	public Object getExtData();

	/**
	 * 设置扩展信息对象
	 */
	public void setExtData(Object o);

	/**
	 * 获取表格模型的列总数
	 */
	public int getColCount();

	/**
	 * 设置表格模型的列总数
	 */
	public void setColCount(int colCount);

	/**
	 * 获取表格模型的行总数
	 */
	public int getRowCount();

	/**
	 * 设置表格模型的行总数
	 */
	public void setRowCount(int rowCount);

	/**
	 * 获取表格模型的表头列数
	 */
	public int getHeaderColCount();

	/**
	 * 设置表格模型的表头列数
	 */
	public void setHeaderColCount(int headColCount);

	/**
	 * 获取表格模型的表头行数
	 */
	public int getHeaderRowCount();

	/**
	 * 设置表格模型的表头行数
	 */
	public void setHeaderRowCount(int headRowCount);

	/**
	 * 获取表格模型的列宽度
	 */
	public int getColWidth(int col);

	/**
	 * 设置表格模型的列宽度
	 */
	public void setColWidth(int col, int colWidth);

	/**
	 * 获取表格模型的行高度
	 */
	public int getRowHeight(int row);

	/**
	 * 设置表格模型的行高度
	 */
	public void setRowHeight(int row, int rowHeight);

	/**
	 * 查询表格模型的列自动扩展状态
	 */
	public boolean isColAutoWidth(int col);

	/**
	 * 设置表格模型的列自动扩展状态
	 */
	public void setColAutoWidth(int col, boolean autoWidth);

	/**
	 * 查询表格模型的行自动扩展状态
	 */
	public boolean isRowAutoHeight(int row);

	/**
	 * 设置表格模型的行自动扩展状态
	 */
	public void setRowAutoHeight(int row, boolean autoHeight);

	/**
	 * 查询表格模型的列显隐状态
	 */
	public boolean isColVisible(int col);

	/**
	 * 设置表格模型的列显隐状态
	 */
	public void setColVisible(int col, boolean visible);

	/**
	 * 查询表格模型的行显隐状态
	 */
	public boolean isRowVisible(int row);

	/**
	 * 设置表格模型的行显隐状态
	 */
	public void setRowVisible(int row, boolean visible);

	/**
	 * 插入特定数量的列
	 * 
	 * @param col
	 *            要插入列的列序号
	 * @param colCount
	 *            要插入列的数量
	 */
	public void insertCols(int col, int colCount);

	/**
	 * 删除特定范围的列
	 * 
	 * @param col
	 *            要删除列的开始列序号
	 * @param colCount
	 *            要删除列的数量
	 */
	public void deleteCols(int col, int colCount);

	/**
	 * 插入特定数量的行
	 * 
	 * @param row
	 *            要插入行的行序号
	 * @param rowCount
	 *            要插入行的数量
	 */
	public void insertRows(int row, int rowCount);

	/**
	 * 删除特定范围的行
	 * 
	 * @param row
	 *            要删除行的开始行序号
	 * @param rowCount
	 *            要删除行的数量
	 */
	public void deleteRows(int row, int rowCount);

	/**
	 * 获取表格指定单元格的模型
	 * 
	 * @param col
	 * @param row
	 * @return
	 */
	public ICellModel getCellModel(int col, int row);

	/**
	 * 设置表格指定单元格的模型
	 * 
	 * @param col
	 * @param row
	 * @param cellModel
	 */
	public void setCellModel(int col, int row, ICellModel cellModel);

	/**
	 * 合并单元格
	 * 
	 * @param col
	 *            合并区域起始列
	 * @param row
	 *            合并区域起始行
	 * @param colSpan
	 *            合并区域的列跨数
	 * @param rowSpan
	 *            合并区域的行跨数
	 */
	public void mergeCells(int col, int row, int colSpan, int rowSpan);

	/**
	 * 取消单元格合并
	 * 
	 * @param col
	 * @param row
	 */
	public void unmergeCell(int col, int row);

	/**
	 * 获取包含单元格(col,row)的合并范围
	 * 
	 * @param col
	 * @param row
	 * @return
	 */
	public Rectangle getCellSpan(int col, int row);

	/**
	 * 增加网格模型事件监听者
	 * 
	 * @param listener
	 */
	public void addGridModelListener(GridModelListener listener);

	/**
	 * 移除网格模型事件监听者
	 * 
	 * @param listener
	 */
	public void removeGridModelListener(GridModelListener listener);

	/**
	 * 通知模型监听器模型即将发生较为复杂的数据 变化
	 */
	public void beginUpdate();

	/**
	 * 通知模型监听器模型发生了较为复杂的数据变化
	 * 
	 * @param event
	 */
	public void endUpdate(GridModelEvent event);

	/**
	 * 获取表格操作管理器
	 */
	public OperationManager getOperationManager();
	
	/**
	 * 获取表格打印器
	 */
	public IGridPrinter getGridPrinter();
}
