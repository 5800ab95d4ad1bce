/*
 * IGridPrinter for 64-bit Windows. Each design, preview or print call serializes the held GridData
 * with GridData.gridToBytes and hands the bytes and params to the matching GridWin64Printer
 * method.
 */
package com.cyvonia.swt.widgets.grid.print;

import com.cyvonia.grid.GridData;
import com.cyvonia.swt.widgets.grid.print.win32.GridWin64Printer;

/**
 * 内部使用类,基于视图对象GridData的64位打印器
 * @see com.cyvonia.swt.widgets.grid.print.IGridPrinter
 */
public class GridDataModelWin64Printer implements IGridPrinter {
	private GridData gridData;

	/**
	 *	仅供内部使用，外面调用{@link GridPrinterFactory GridPrinterFactory}
	 * @param gridData 视图数据对象
	 */
	public GridDataModelWin64Printer(GridData gridData) {
		// A null grid is rejected here, so later calls always have a grid to serialize.
		if(gridData != null){
			this.gridData = gridData;
		}else{
			throw new IllegalArgumentException("表格数据不能为空。");
		}
	}

	public byte[] design(byte[] params) {
		return GridWin64Printer.design(GridData.gridToBytes(gridData), params);
	}

	public void preview(byte[] params) {
		// GridWin64Printer.preview returns the tool's result bytes; they are dropped here to fit
		// the void interface method.
		GridWin64Printer.preview(GridData.gridToBytes(gridData), params);
	}

	public void print(byte[] params) {
		GridWin64Printer.print(GridData.gridToBytes(gridData), params);
	}

}
