/*
 * Hooks around cell data: one may substitute the model on read, one may replace content before a
 * write, and one reports changes.
 */
package com.cyvonia.swt.widgets.grid.events;

import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;

/**
 * Cell的单元数据事件
 * 
 */

public interface CellDataListener {

	/**
	 * These are the codes for the type and modifyType arguments: content changed versus property
	 * changed.
	 */
	public static final int MODIFY_CONTENT = 1;

	public static final int MODIFY_PROPERTY = 2;

	/**
	 * 取得单元数据时调用，可以延时加载数据。
	 */
	public ICellModel onGetCellData(int col, int row, ICellModel model);

	/**
	 * 设置单元数据时调用，可以在确认之前对数据进行处理
	 */
	public AbstractCellContent onSetCellData(int col, int row,
			AbstractCellContent content, int type);

	/**
	 * 单元的数据发生变化时调用
	 */
	public void onCellDataChanged(int col, int row, ICellModel cellData,
			int modifyType);

}
