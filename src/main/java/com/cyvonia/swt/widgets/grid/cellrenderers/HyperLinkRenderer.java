package com.cyvonia.swt.widgets.grid.cellrenderers;

import com.cyvonia.swt.widgets.grid.GridView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * 以超链接样式显示单元格文字：字体为蓝色，带下划线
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
		this.gc.setForeground(
				Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
	}

	/**
	 * Draws the text, then underlines it (left to right, one line) in the text colour.
	 */
	protected void drawContent() {
		super.drawContent();
		String showStr = content.getShowString();
		if (contentDir != 1 || showStr == null || showStr.length() == 0 || showStr.indexOf('\n') >= 0) {
			return;
		}
		int x = getHorzXstart(showStr);
		int y = getHorzYstart(1, 0) + gc.getFontMetrics().getAscent() + 1;
		gc.drawLine(x, y, x + gc.textExtent(showStr, 0).x, y);
	}

}
