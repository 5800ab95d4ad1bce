/*
 * Supplies a cell change mark's message, popup size and colour.
 */
package com.cyvonia.swt.widgets.grid.decorate;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * 单元格变更信息接口
 */
public interface IMarkInfo {
	String getMessage();

	Point getPopWinSize();

	RGB getColor();
}
