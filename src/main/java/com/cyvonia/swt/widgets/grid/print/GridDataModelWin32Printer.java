/*
 * Package-private IGridPrinter for 32-bit Windows. It holds one GridData, and on each design,
 * preview or print call it serializes the grid with GridData.gridToBytes and passes those bytes,
 * with the caller's params, to the matching native method of GridWin32Printer.
 */
package com.cyvonia.swt.widgets.grid.print;

import com.cyvonia.grid.GridData;
import com.cyvonia.swt.widgets.grid.print.win32.GridWin32Printer;

/**
 * 内部使用类,基于视图对象GridData的32位打印器
 * @see com.cyvonia.swt.widgets.grid.print.IGridPrinter
 */
class GridDataModelWin32Printer implements IGridPrinter{
	private GridData gridData;

	/**
	 *	仅供内部使用，外面调用{@link GridPrinterFactory GridPrinterFactory}
	 * @param gridData 视图数据对象
	 */
	public GridDataModelWin32Printer(GridData gridData) {
		// A null grid is rejected at construction, so the three calls never serialize null.
		if(gridData != null){
			this.gridData = gridData;
		}else{
			throw new IllegalArgumentException("表格数据GridData为null！");
		}
	}

	public byte[] design(byte[] params) {
		// The grid is serialized again on every call rather than once at construction.
		return GridWin32Printer.design(GridData.gridToBytes(gridData), params);
	}

	public void preview(byte[] params) {
		GridWin32Printer.preview(GridData.gridToBytes(gridData), params);
	}

	public void print(byte[] params) {
		GridWin32Printer.print(GridData.gridToBytes(gridData), params);
	}
	
}
