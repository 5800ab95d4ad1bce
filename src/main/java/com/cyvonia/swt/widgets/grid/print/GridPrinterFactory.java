/*
 * Chooses an IGridPrinter for the running JVM. Non-Windows systems get
 * UnsupportedOperationException; on Windows the os.arch property selects the Win32 or Win64
 * printer, each wrapping the given GridData.
 */
package com.cyvonia.swt.widgets.grid.print;

import com.cyvonia.grid.GridData;

/**
 * 提供{@link com.cyvonia.swt.widgets.grid.print.IGridPrinter IGridPrinter}对象实例。<br>
 * 非Windows系统不支持打印。
 */
public class GridPrinterFactory {
    private GridPrinterFactory() {
    }

    /**
     * 获取一个打印器对象
     * @param viewModel 视图对象GridData
     * @throws UnsupportedOperationException 非Windows系统，将抛出此异常。
     */
    public static IGridPrinter createPrinter(GridData viewModel) {
        if(!isWindows()){
            throw new UnsupportedOperationException("该方法仅支持在Windows平台下运行。");
        }
        if(isWin32()){
            return new GridDataModelWin32Printer(viewModel);
        }else{
            return new GridDataModelWin64Printer(viewModel);
        }
    }


    private static boolean isWin32() {
        // Any os.arch not ending in "64" counts as 32-bit: "x86" picks the Win32 printer and
        // "amd64" the Win64 one.
        return !System.getProperty("os.arch").endsWith("64");
    }

    private static boolean isWindows() {
        // The match is by prefix, so a value such as "Windows 10" qualifies.
        return System.getProperty("os.name").startsWith("Windows");
    }

}
