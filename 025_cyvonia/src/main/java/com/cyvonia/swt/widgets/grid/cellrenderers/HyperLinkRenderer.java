package com.cyvonia.swt.widgets.grid.cellrenderers;

import com.cyvonia.swt.widgets.grid.GridView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * 以超链接样式显示单元格文字：字体为蓝色，在win32平台下带下划线
 */
public class HyperLinkRenderer extends DefaultCellRenderer {

	/**
	 * @param grid
	 *            GridView 控件实例
	 */
	public HyperLinkRenderer(GridView grid) {
		super(grid);
	}

	protected void setUpGC(String text) {
		super.setUpGC(text);
		// Underline is set through the win32 font structure, so other platforms get only the blue
		// colour.
		if (SWT.getPlatform().equalsIgnoreCase("win32")) //$NON-NLS-1$
			this.fontData.data.lfUnderline = 1;
		this.gc.setFont(fontMgr.getFont(this.fontData));
		this.gc.setForeground(
				Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
	}

}
