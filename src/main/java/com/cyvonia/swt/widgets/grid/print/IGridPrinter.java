package com.cyvonia.swt.widgets.grid.print;

/**
 * Templates are raw bytes. The array returned by design can be passed to preview and print.
 */
public interface IGridPrinter {

	/**
	 * print template design by builtin GridPrintDesigner
	 * 
	 * @param printTemplate
	 *            if printTemplate is null，GridPrintDesigner will construct an
	 *            empty print template internal
	 */

	public byte[] design(byte[] printTemplate);

	/**
	 * print preview
	 * 
	 * @param printTemplate
	 *            binary data of a print template
	 */
	public void preview(byte[] printTemplate);

	/**
	 * print
	 * 
	 * @param printTemplate
	 *            binary data of a print template
	 */
	public void print(byte[] printTemplate);
}
