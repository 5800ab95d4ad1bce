/*
 * No-op CellDataListener: reads and writes pass the model or content through unchanged and change
 * notices are ignored, so subclasses override only the callbacks they need.
 */
package com.cyvonia.swt.widgets.grid.events;

import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;

/**
 * Cell的单元感兴趣的数据事件
 * 
 */

public class CellDataAdapter implements CellDataListener {

	/**
	 * 取得单元数据时调用，可以延时加载数据。
	 */
	public ICellModel onGetCellData(int col, int row, ICellModel model) {
		return model;
	}

	/**
	 * 设置单元数据时调用，可以在确认之前对数据进行处理
	 */
	public AbstractCellContent onSetCellData(int col, int row,
			AbstractCellContent content, int type) {
		return content;
	}

	/**
	 * 单元的数据发生变化时，会触发事件
	 * 
	 */
	public void onCellDataChanged(int col, int row, ICellModel model, int type) {
	}

}
