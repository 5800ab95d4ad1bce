/*
 * Supplies a cell annotation's message, popup window size and colour.
 */
package com.cyvonia.swt.widgets.grid.decorate;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * 单元格批注信息
 */
public interface IAnnotationInfo {
	String getMessage();

	Point getPopWinSize();

	RGB getColor();
}
