/*
 * Paints one grid cell's text, its wavy mark underline and its corner annotation triangles on the
 * shared GC inherited from AbstractCellRenderer. readGridModel must run before drawing: it fills
 * in default direction and alignment, settles the wrap and shrink flags, then sets colour and font
 * (shrinking the font if asked). Drawing splits the show string into display lines (wrapped
 * greedily when autoWrap is on), then places each line through the start-coordinate helpers and
 * the per-alignment text painters. getContentPreferredSize reuses the same wrapping and measuring
 * to size the content from the wHint or hHint field.
 */
package com.cyvonia.swt.widgets.grid.cellrenderers;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.decorate.IAnnotationInfo;
import com.cyvonia.swt.widgets.grid.decorate.IMarkInfo;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * 表格单元格的默认渲染器；负责设置字体和色彩、折行、绘制文本、标记和批语。
 */
public class DefaultCellRenderer extends AbstractCellRenderer {

	/**
	 * Appended by breakLineForWrap to the last segment of each wrapped paragraph. Justified
	 * alignment (5) tests for it so a paragraph's final line is drawn normally instead of being
	 * stretched.
	 */
	private static final char LAST_LINE_MARK = '\r';

	/**
	 * Lower bound of the auto-shrink loop in setUpGC, in the units of FontData.getHeight.
	 */
	private static final int MIN_FONT_HEIGHT = 6;

	public DefaultCellRenderer(GridView grid) {
		super(grid);
	}

	/**
	 * The order matters: resolveDefault fixes contentDir, which resolveAuto reads, and setUpGC
	 * needs the final direction and autoShrink flag. The GC is left untouched when there is no
	 * show string.
	 */
	@Override
	protected void readGridModel() {
		super.readGridModel();
		String showStr = content.getShowString();
		resolveDefault();
		resolveAuto();
		if (showStr != null) {
			setUpGC(showStr);
		}
	}

	@Override
	protected void drawContent() {
		String showStr = content.getShowString();
		if (showStr == null || showStr.length() == 0) {
			return;
		}

		// The display lines are measured with whatever font setUpGC left on the GC, so wrap points
		// match what is drawn.
		int xStart = 0;
		int yStart = 0;
		int horzTextAreaWidth = 0;

		switch (contentDir) {

		case 1: // 从左到右

			horzTextAreaWidth = getAvailableWidth(contentRect.width);
			String[] lines = getLines(showStr, horzTextAreaWidth);
			for (int i = 0; i < lines.length; i++) {
				xStart = getHorzXstart(lines[i]);
				yStart = getHorzYstart(lines.length, i);
				drawHorzLine(lines[i], xStart, yStart);
			}
			break;

		// Direction 2 falls through to 4, so both throw an SWTError from SWT.error and nothing is
		// drawn.
		case 2: // 从右到左，未实现

		case 4: // 从下到上，未实现

			SWT.error(SWT.ERROR_NOT_IMPLEMENTED);
			break;

		case 3: // 从上到下

			int vertTextAreaHeight = 0;

			vertTextAreaHeight = getAvailableHeight(contentRect.height);
			lines = getLines(showStr, vertTextAreaHeight);
			for (int i = 0; i < lines.length; i++) {
				xStart = getVertXstart(lines.length, i);
				yStart = getVertYstart(lines[i]);
				drawVertLine(lines[i], xStart, yStart);
			}
			break;
		}
	}

	/**
	 * Only the horizontal layout helpers are used here, whatever contentDir is, so the underline
	 * follows left-to-right line positions.
	 */
	@Override
	protected void drawCellMark() {
		IMarkInfo markInfo = grid.getCellMarkInfo(col, row);
		if (markInfo == null) {
			return;
		}

		RGB markColor = markInfo.getColor();
		if (markColor == null) {
			return;
		}

		String showStr = content.getShowString();
		// With no text, a single underline is drawn for an empty placeholder line;
		// drawUnderWavyLine treats a null text as an empty-text mark.
		if (showStr == null) {
			drawUnderWavyLine(colorMgr.getColor(markColor),
					showStr, getHorzXstart(""), getHorzYstart(1, 0), false);
			return;
		}

		String[] lines = getLines(showStr, getAvailableWidth(contentRect.width));
		for (int i = 0; i < lines.length; i++) {
			int startX = getHorzXstart(lines[i]);
			int startY = getHorzYstart(lines.length, i);
			drawUnderWavyLine(colorMgr.getColor(markColor),
					lines[i], startX, startY, false);
		}

	}

	@Override
	protected void drawAnnotation() {
		// Positions 1 to 4 are drawn in this order; a position with no annotation or no colour is
		// skipped.
		drawPosAnnotation(1); // 左上
		drawPosAnnotation(2); // 左下
		drawPosAnnotation(3); // 右上
		drawPosAnnotation(4); // 右下
	}

	/**
	 * 绘制指定位置的批语
	 * 
	 * @param position
	 *            批语的位置
	 */
	private void drawPosAnnotation(int position) {
		IAnnotationInfo anno = grid.getAnnotation(col, row, position);
		if (anno != null && anno.getColor() != null) {
			drawCellAnnotation(colorMgr.getColor(anno.getColor()), position);
		}
	}

	/**
	 * 对默认值进行处理
	 */
	protected void resolveDefault() {
		if (contentDir == 0) {
			contentDir = 1;
		}
		if (horizAlign == 0) {
			if (contentDir == 1) {
				if (cellType == 2) {
					horizAlign = 2;
				} else {
					horizAlign = 1;
				}
			} else {
				horizAlign = 3;
			}
		}
		if (vertiAlign == 0) {
			vertiAlign = 3;
		}
	}

	/**
	 * 对自适应进行处理
	 */
	protected void resolveAuto() {
		if (contentDir == 1 || contentDir == 2) {
			if (colAutoWidth) {
				autoWrap = false;
			}
		} else {
			if (rowAutoHeight) {
				autoWrap = false;
			}
		}

		if (autoWrap) {
			autoShrink = false;
		}
	}

	/**
	 * 将字体和色彩属性设置到画笔上；如果选定自动缩小填充，则计算缩小后的最佳字号。
	 * 
	 * @param showStr
	 */
	protected void setUpGC(String showStr) {
		if (foreground != null) {
			gc.setForeground(colorMgr.getColor(foreground));
		}

		// Each pass measures the whole string in the current font and lowers the height by 1 until
		// the extent is strictly smaller than the available area on both axes. For example, if 12
		// is too wide, 11 and then 10 are tried, and the first one that fits is kept. This changes
		// fontData in place.
		if (autoShrink) {// 自动缩小字体以适应内容区域
			if (fontData == null) { // 字体信息有可能为null
				fontData = gc.getFont().getFontData()[0];
			}
			Point extent = null;
			int contentAreaWidth = getAvailableWidth(contentRect.width);
			int contentAreaHeight = getAvailableHeight(contentRect.height);
			while (fontData.getHeight() >= MIN_FONT_HEIGHT) {
				gc.setFont(fontMgr.getFont(fontData));
				switch (contentDir) {
				case 1:
				case 2:
					extent = gc.textExtent(showStr, SWT.DRAW_DELIMITER);
					break;
				case 4:
				case 3:
					extent = vertTextExtent(gc, showStr, SWT.DRAW_DELIMITER);
					break;
				}
				if (extent == null || extent.x >= contentAreaWidth
						|| extent.y >= contentAreaHeight) { // 宽度或高度不够了
					fontData.setHeight(fontData.getHeight() - 1);
				} else {
					break;
				}
			}

		}

		// Applied again after the loop so that an explicit fontData is set even when shrinking is
		// off.
		if (fontData != null) {
			gc.setFont(fontMgr.getFont(fontData));
		}
	}

	/**
	 * 将待显示的字符串根据是否折叠行及折叠宽度折成行数组
	 * 
	 * @param showStr
	 * @param width
	 * @return
	 */
	private String[] getLines(String showStr, int width) {
		// This splits on every single \n or \r, so "a\r\nb" gives "a", "", "b". Without wrapping
		// the paragraphs are returned with no LAST_LINE_MARK. With wrapping, an empty paragraph
		// produces no display line.
		String[] paraLines = showStr.split("[\n\r]");
		if (!autoWrap) {
			return paraLines;
		}

		ArrayList<String> displayLineList = new ArrayList<String>();
		String[] displayLines = null;
		switch (contentDir) {
		case 1:
			for (int i = 0; i < paraLines.length; i++) {
				displayLineList.addAll(breakLineForWrap(gc, paraLines[i],
						width, false));
			}
			// ArrayList --> String[]
			displayLines = new String[displayLineList.size()];
			for (int i = 0; i < displayLines.length; i++) {
				displayLines[i] = displayLineList.get(i);
			}
			return displayLines;
		case 3:
			for (int i = 0; i < paraLines.length; i++) {
				displayLineList.addAll(breakLineForWrap(gc, paraLines[i],
						width, true));
			}
			// ArrayList --> String[]
			displayLines = new String[displayLineList.size()];
			for (int i = 0; i < displayLines.length; i++) {
				displayLines[i] = displayLineList.get(i);
			}
			return displayLines;
		default:
			// SWT.error throws here, so the null return below is never reached for other
			// directions.
			SWT.error(SWT.ERROR_NOT_IMPLEMENTED, null,
					" 只支持从左到右和从上到下的绘制方向！");
			break;
		}
		return null;
	}

	/**
	 * 根据显示行水平排列显示输出
	 * 
	 * @param line
	 *            显示串
	 * @param x
	 *            串起始坐标 x
	 * @param y
	 *            串起始坐标 y
	 */
	private void drawHorzLine(String line, int x, int y) {
		switch (horizAlign) {
		case 1:
		case 2:
		case 3: // 按照默认的居左、居右、居中输出
			drawHorzText(gc, line, x, y, SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB);
			break;
		// Every wrapped segment except a paragraph's last is stretched to the available width.
		// Unwrapped lines never carry the mark, so each of them is stretched.
		case 5: // 均匀分布, 行末折行
			if (line.endsWith(String.valueOf(LAST_LINE_MARK))) {
				drawHorzText(gc, line, x, y, SWT.DRAW_TRANSPARENT | SWT.DRAW_TAB);
			} else {
				drawHorzTextJustified(gc, line, x, y,
						getAvailableWidth(contentRect.width));
			}
			break;
		case 4: // 间隔分布
			drawHorzTextSparse(gc, line, x, y,
					getAvailableWidth(contentRect.width));
			break;
		default:
			break;
		}

		return;
	}

	/**
	 * 根据显示行垂直排列显示输出
	 * 
	 * @param line
	 *            显示串
	 * @param x
	 *            串起始坐标 x
	 * @param y
	 *            串起始坐标 y
	 */
	private void drawVertLine(String line, int x, int y) {
		switch (vertiAlign) {
		case 1:
		case 2:
		case 3: // 按照默认的居上、居下、居中输出
			drawVertText(gc, line, x, y, SWT.DRAW_TRANSPARENT);
			break;
		case 5: // 均匀分布, 行末折行
			if (line.endsWith(String.valueOf(LAST_LINE_MARK))) {
				drawVertText(gc, line, x, y, SWT.DRAW_TRANSPARENT);
			} else {
				drawVertTextJustified(gc, line, x, y,
						getAvailableHeight(contentRect.height));
			}
			break;
		case 4: // 间隔分布
			drawVertTextSparse(gc, line, x, y,
					getAvailableHeight(contentRect.height));
			break;
		default:
			break;
		}
	}

	/**
	 * 内容区域可用于显示内容的宽度
	 * 
	 * @param width
	 *            内容区域的宽度
	 * @return 可用于显示内容的宽度
	 */
	private int getAvailableWidth(int width) {
		// Only horizontal directions reserve indent space. Left and right alignment lose indent
		// times the average char width; sparse alignment (4) loses it on both sides. For example,
		// width 100, indent 2 and average width 7 give 86, or 72 for sparse.
		int availabelWidth = width;
		int avrgCharWidth = gc.getFontMetrics().getAverageCharWidth();
		if (contentDir == 1 || contentDir == 2) {
			switch (horizAlign) {
			case 1:
			case 2:
				availabelWidth -= indent * avrgCharWidth;
				break;
			case 4:
				availabelWidth -= indent * avrgCharWidth * 2;
				break;
			default:
				break;
			}
		}
		return availabelWidth;
	}

	/**
	 * 内容区域可用于显示内容的总的宽度
	 * 
	 * @param width
	 *            内容区域的宽度
	 * @return 可用于显示内容的总的宽度
	 */
	private int getTotalWidth(int width) {
		// Inverse of getAvailableWidth: adds the same indent allowance back onto a measured text
		// width, for the preferred size.
		int availabelWidth = width;
		int avrgCharWidth = gc.getFontMetrics().getAverageCharWidth();
		if (contentDir == 1 || contentDir == 2) {
			switch (horizAlign) {
			case 1:
			case 2:
				availabelWidth += indent * avrgCharWidth;
				break;
			case 4:
				availabelWidth += indent * avrgCharWidth * 2;
				break;
			default:
				break;
			}
		}
		return availabelWidth;
	}

	/**
	 * 内容区域可用于显示内容的高度
	 * 
	 * @param height
	 *            内容区域的高度
	 * @return 可用于显示内容的高度
	 */
	private int getAvailableHeight(int height) {
		// Vertical counterpart of getAvailableWidth. The indent unit is half the font height, and
		// it is applied only for directions 3 and 4.
		int availabelHeight = height;
		int halfHeight = gc.getFontMetrics().getHeight() / 2;
		if (contentDir == 3 || contentDir == 4) {
			switch (vertiAlign) {
			case 1:
			case 2:
				availabelHeight -= indent * halfHeight;
				break;
			case 4:
				availabelHeight -= indent * halfHeight * 2;
				break;
			default:
				break;
			}
		}
		return availabelHeight;
	}

	/**
	 * 内容区域可用于显示内容的总的高度
	 * 
	 * @param height
	 *            内容区域的高度
	 * @return 可用于显示内容的总的高度
	 */
	private int getTotalHeight(int height) {
		// Adds back the vertical indent that getAvailableHeight removed.
		int availabelHeight = height;
		int halfHeight = gc.getFontMetrics().getHeight() / 2;
		if (contentDir == 3 || contentDir == 4) {
			switch (vertiAlign) {
			case 1:
			case 2:
				availabelHeight += indent * halfHeight;
				break;
			case 4:
				availabelHeight += indent * halfHeight * 2;
				break;
			default:
				break;
			}
		}
		return availabelHeight;
	}

	/**
	 * 横向排列输出时的横坐标。
	 * 
	 * @param line
	 * @return
	 */
	protected int getHorzXstart(String line) {
		int startX = contentRect.x;
		int avrgCharWidth = gc.getFontMetrics().getAverageCharWidth();
		// Flag 0 measures the line as plain text, with no tab or delimiter handling.
		int textWidth = gc.textExtent(line, 0).x;
		switch (horizAlign) {
		case 1: // 居左
			startX += indent * avrgCharWidth;
			break;
		case 3: // 居中
			startX += (contentRect.width - textWidth) / 2;
			break;
		// For example, x 10, width 100, text 40 wide, indent 1 and average width 6 give 10 + 60 -
		// 6 = 64. Centre alignment ignores indent, and justified (5) starts at contentRect.x.
		case 2: // 居右
			startX = startX + (contentRect.width - textWidth) - indent
					* avrgCharWidth;
			break;
		case 4: // 间隔分布
			startX = startX + indent * avrgCharWidth;
			break;
		default:
			break;
		}
		return startX;
	}

	/**
	 * 横向排列输出时的纵坐标。
	 * 
	 * @param linesCount
	 * @param i
	 * @return
	 */
	protected int getHorzYstart(int linesCount, int i) {
		int startY = contentRect.y;
		int textHeight = gc.getFontMetrics().getHeight();
		int textBlobHeight = textHeight * linesCount;
		switch (vertiAlign) {
		case 1: // 居上
			startY += i * textHeight;
			break;
		// For example, height 60, font height 15 and 2 lines: the block offset is (60 - 30) / 2 =
		// 15, so the lines start at y+15 and y+30.
		case 3: // 居中
			startY += (contentRect.height - textBlobHeight) / 2 + i
					* textHeight;
			break;
		case 2: // 居下
			startY = startY + (contentRect.height - textBlobHeight) + i
					* textHeight;
			break;
		// The spare height is split into linesCount - 1 gaps, so the first line touches the top
		// and the last the bottom. A single line gets no gap.
		case 5: // 均匀分布
			int infaHeight = 0;
			if (linesCount > 1 && contentRect.height > textBlobHeight) {
				infaHeight = (contentRect.height - textBlobHeight)
						/ (linesCount - 1);
			}
			startY += i * (textHeight + infaHeight);
			break;
		// There are linesCount + 1 equal gaps, including above the first line and below the last.
		// With height 60, font height 15 and 2 lines the gap is 10, so the lines start at y+10 and
		// y+35.
		case 4: // 间隔分布
			infaHeight = 0;
			if (contentRect.height > textBlobHeight) {
				infaHeight = (contentRect.height - textBlobHeight)
						/ (linesCount + 1);
			}
			startY = startY + infaHeight + i * (textHeight + infaHeight);
			break;
		default:
			break;
		}
		return startY;
	}

	/**
	 * 纵向排列输出时的横坐标。
	 * 
	 * @param linesCount
	 * @param i
	 * @return
	 */
	private int getVertXstart(int linesCount, int i) {
		int startX = contentRect.x;
		int textWidth = gc.getFontMetrics().getAverageCharWidth() * 2; // 汉字的占位符位两个英文字宽度
		int textBlobWidth = textWidth * linesCount;
		switch (horizAlign) {
		case 1: // 居左
			startX = startX + (textBlobWidth - textWidth) - i * textWidth;
			break;
		case 3: // 居中
			startX = startX + (contentRect.width + textBlobWidth) / 2
					- textWidth - i * textWidth;
			break;
		case 2: // 居右
			startX = startX + (contentRect.width - textWidth) - i * textWidth;
			break;
		case 5: // 均匀分布
			int infaHeight = 0;
			if (linesCount > 1 && contentRect.width > textBlobWidth) {
				infaHeight = (contentRect.width - textBlobWidth)
						/ (linesCount - 1);
			}
			startX = startX + (contentRect.width - textWidth) - i
					* (textWidth + infaHeight);
			break;
		case 4: // 间隔分布
			infaHeight = 0;
			if (contentRect.width > textBlobWidth) {
				infaHeight = (contentRect.width - textBlobWidth)
						/ (linesCount + 1);
			}
			// The rightmost column sits one gap in from the right edge, and each further column
			// moves left by a column width plus one gap.
			startX = startX + (contentRect.width - infaHeight - textWidth) - i
					* (textWidth + infaHeight);
			break;
		default:
			break;
		}
		return startX;
	}

	/**
	 * 纵向排列输出时的纵坐标。
	 * 
	 * @param line
	 * @return
	 */
	private int getVertYstart(String line) {
		int startY = contentRect.y;
		int textHeight = gc.getFontMetrics().getHeight();
		int halfHeight = textHeight / 2;
		// The column height counts every char of the line at one font height each, including a
		// trailing LAST_LINE_MARK if there is one.
		int blobHeight = textHeight * line.length();
		switch (vertiAlign) {
		case 1: // 居上
			startY += indent * halfHeight;
			break;
		case 3: // 居中
			startY += (contentRect.height - blobHeight) / 2;
			break;
		case 2: // 居下
			startY = startY + (contentRect.height - blobHeight) - indent
					* halfHeight;
			break;
		case 4: // 间隔分布
			startY += indent * halfHeight;
			break;
		default:
			break;
		}
		return startY;
	}

	/**
	 * 将显示内容串根据折行宽度和是否竖着排版对字符串折行。
	 * 
	 * @param gc
	 * @param string
	 * @param width
	 * @param vert
	 * @return
	 */
	private static ArrayList breakLineForWrap(GC gc, String string, int width,
			boolean vert) {
		StringBuffer lineContent = new StringBuffer();
		ArrayList<String> breakLines = new ArrayList<String>();
		int index = 0;
		int curLineWidth = 0;

		char aChar = 'a';
		String aString = null;
		int breakWidth = 0;
		int letterWidth = 0; // 单字宽度或高度
		// Vertical wrapping gives every char the font height. Horizontal wrapping measures each
		// char on its own with textExtent.
		if (vert) {
			letterWidth = gc.getFontMetrics().getHeight();
		}
		while (index < string.length()) {
			aChar = string.charAt(index);
			if (!vert) {
				aString = String.valueOf(aChar);
				letterWidth = gc.textExtent(aString, SWT.NONE).x;
			}

			breakWidth = curLineWidth + letterWidth;
			// Greedy fill: a char that would push the line past width starts a new line. A char
			// that is wider than width on its own still goes onto the empty line, so no line is
			// ever empty. For example, width 20 and chars 8 wide turn "abcde" into "ab", "cd" and
			// "e" plus the mark.
			if (breakWidth > width && lineContent.length() > 0) {
				breakLines.add(lineContent.toString());
				lineContent.setLength(0);
				lineContent.append(aChar);
				curLineWidth = letterWidth;
				index++;
			} else {
				curLineWidth = breakWidth;
				lineContent.append(aChar);
				index++;
			}
		}

		// Only the final segment of the paragraph gets LAST_LINE_MARK, and it is added only if
		// that segment does not already end with it.
		if (lineContent.length() > 0) {
			if (lineContent.charAt(lineContent.length() - 1) != LAST_LINE_MARK) {
				lineContent.append(LAST_LINE_MARK);
			}
			breakLines.add(lineContent.toString());
		}
		return breakLines;
	}

	/**
	 * 获取字符串每个字的显示宽度。
	 * 
	 * @param gc
	 * @param txt
	 * @return
	 */
	private static int[] getCharWidthList(GC gc, String txt) {
		int[] widthList = new int[txt.length()];
		for (int i = 0; i < txt.length(); i++) {
			widthList[i] = gc
					.textExtent(String.valueOf(txt.charAt(i)), SWT.DRAW_TRANSPARENT).x;
		}
		return widthList;
	}

	/**
	 * 横向输出字符串。
	 * 
	 * @param gc
	 * @param string
	 * @param x
	 * @param y
	 * @param style
	 */
	private static void drawHorzText(GC gc, String string, int x, int y,
			int style) {
		if (string == null || string.equals("")) {
			return;
		}

		// Only the text before the first \n is drawn.
		int lineSpiltMarkIndex = string.indexOf('\n');
		if (lineSpiltMarkIndex != -1) {
			string = string.substring(0, lineSpiltMarkIndex);
		}
		gc.drawText(string, x, y, style);
	}

	/**
	 * 横向输出字符串稀疏显示 JUSTIFYED_SPARSELY。
	 * 
	 * @param gc
	 * @param string
	 * @param x
	 * @param y
	 * @param width
	 */
	private static void drawHorzTextSparse(GC gc, String string, int x, int y,
			int width) {
		if (string == null || string.equals("")) {
			return;
		}

		int lineSpiltMarkIndex = string.indexOf('\n');
		if (lineSpiltMarkIndex != -1) {
			string = string.substring(0, lineSpiltMarkIndex);
		}
		Point extnt = gc.textExtent(string, SWT.DRAW_TRANSPARENT);
		String aString = null;
		if (width > extnt.x) {
			// The spare width is split into length + 1 equal gaps, before, between and after the
			// chars. For example, width 100, text 40 wide and 5 chars give gaps of 10, so the
			// first char is drawn at x+10.
			int infaWidth = (width - extnt.x) / (string.length() + 1);
			int curX = x + infaWidth;
			int[] charWd = getCharWidthList(gc, string);
			for (int i = 0; i < string.length(); i++) {
				aString = String.valueOf(string.charAt(i));
				gc.drawText(aString, curX, y, SWT.DRAW_TRANSPARENT);
				curX += infaWidth + charWd[i];
			}
		} else {
			// Text as wide as or wider than the area is centred on it instead, which may start
			// left of x.
			gc.drawText(string, x + width / 2 - extnt.x / 2, y,
					SWT.DRAW_TRANSPARENT);
		}
	}

	/**
	 * 横向输出字符串均匀分布 SWT.JUSTIFY。
	 * 
	 * @param gc
	 * @param string
	 * @param x
	 * @param y
	 * @param width
	 */
	private static void drawHorzTextJustified(GC gc, String string, int x,
			int y, int width) {
		if (string == null || string.equals("")) {
			return;
		}

		int lineSpiltMarkIndex = string.indexOf('\n');
		if (lineSpiltMarkIndex != -1) {
			string = string.substring(0, lineSpiltMarkIndex);
		}
		Point extnt = gc.textExtent(string, SWT.DRAW_TRANSPARENT);
		String aString = null;
		if (width > extnt.x) {
			int infaWidth = 0;
			if (string.length() > 1) {
				// The spare width goes into length - 1 gaps, so the last char ends at the right
				// edge. For example, width 100, text 40 wide and 4 chars give gaps of 20. A single
				// char gets no gap and is drawn at x.
				infaWidth = (width - extnt.x) / (string.length() - 1);
			}
			int curX = x;
			int[] charWd = getCharWidthList(gc, string);
			for (int i = 0; i < string.length(); i++) {
				aString = String.valueOf(string.charAt(i));
				gc.drawText(aString, curX, y, SWT.DRAW_TRANSPARENT);
				curX += infaWidth + charWd[i];
			}
		} else {
			gc.drawText(string, x, y, SWT.DRAW_TRANSPARENT);
		}

	}

	/**
	 * 纵向输出字符串的宽和高。
	 * 
	 * @param gc
	 * @param string
	 * @param style
	 */
	private static Point vertTextExtent(GC gc, String string, int style) {
		// The size comes from the font's metrics rather than the glyphs: each line is a column
		// twice the average char width wide, and the height is the font height times the longest
		// line's length. Empty or null text gives (0,0).
		Point extnt = new Point(0, 0);
		if (string == null || string.equals("")) {
			return extnt;
		}

		FontMetrics metric = gc.getFontMetrics();
		int infaHeight = metric.getHeight();
		int charHeight = infaHeight;
		int charWidth = metric.getAverageCharWidth() * 2; // 汉字的占位符位两个英文字宽度

		String[] lines = null;
		// Only with DRAW_DELIMITER is the text split into columns at \n. Otherwise the whole
		// string counts as one column.
		if ((style & SWT.DRAW_DELIMITER) != 0) {
			lines = string.split("\n");
		} else {
			lines = new String[1];
			lines[0] = string;
		}

		extnt.x = charWidth * lines.length;
		int maxLen = 0;
		for (int i = 0; i < lines.length; i++) {
			if (maxLen < lines[i].length()) {
				maxLen = lines[i].length();
			}
		}

		extnt.y = charHeight * maxLen;

		return extnt;
	}

	/**
	 * 纵向输出字符串。
	 * 
	 * @param gc
	 * @param string
	 * @param x
	 * @param y
	 * @param style
	 */
	private static void drawVertText(GC gc, String string, int x, int y,
			int style) {
		if (string == null || string.equals("")) {
			return;
		}

		FontMetrics metric = gc.getFontMetrics();
		int infaHeight = metric.getHeight();
		int charWidth = metric.getAverageCharWidth() * 2; // 汉字的占位符位两个英文字宽度

		String[] lines = null;
		if ((style & SWT.DRAW_DELIMITER) != 0) {
			lines = string.split("\n");
		} else {
			lines = new String[1];
			lines[0] = string;
		}

		String aLine = null;
		int curX = x;
		int curY = y;
		boolean isTran = (style & SWT.DRAW_TRANSPARENT) != 0;
		// Lines are walked from last to first while curX moves right, so the first line ends up in
		// the rightmost column, matching getVertXstart.
		for (int i = lines.length - 1; i >= 0; i--) {
			aLine = lines[i];
			curY = y;
			for (int j = 0; j < aLine.length(); j++) {
				gc.drawString(String.valueOf(aLine.charAt(j)), curX, curY,
						isTran);
				curY += infaHeight;
			}
			curX += charWidth;
		}
	}

	/**
	 * 纵向输出字符串稀疏显示。
	 * 
	 * @param gc
	 * @param string
	 * @param x
	 * @param y
	 * @param width
	 */
	private static void drawVertTextSparse(GC gc, String string, int x, int y,
			int width) {
		if (string == null || string.equals("")) {
			return;
		}

		int lineSpiltMarkIndex = string.indexOf('\n');
		if (lineSpiltMarkIndex != -1) {
			string = string.substring(0, lineSpiltMarkIndex);
		}
		int charCount = string.length();
		int charYIndent = gc.getFontMetrics().getHeight();
		Point extnt = vertTextExtent(gc, string, SWT.DRAW_TRANSPARENT);
		if (width > extnt.y) {
			// Here width is the available height from drawVertLine. It is split into charCount + 1
			// gaps, like drawHorzTextSparse but along y.
			int gap = (width - extnt.y) / (charCount + 1);
			int curY = y + gap;
			for (int i = 0; i < charCount; i++) {
				gc.drawText(String.valueOf(string.charAt(i)), x, curY,
						SWT.DRAW_TRANSPARENT);
				curY += gap + charYIndent;
			}
		} else {
			// If the column does not fit, it is centred vertically and drawn normally.
			drawVertText(gc, string, x, y + width / 2 - extnt.y / 2,
					SWT.DRAW_TRANSPARENT);
		}
	}

	/**
	 * 纵向输出字符串均匀分布SWT.JUSTIFY。
	 * 
	 * @param gc
	 * @param string
	 * @param x
	 * @param y
	 * @param width
	 */
	private static void drawVertTextJustified(GC gc, String string, int x,
			int y, int width) {
		if (string == null || string.equals("")) {
			return;
		}

		int lineSpiltMarkIndex = string.indexOf('\n');
		if (lineSpiltMarkIndex != -1) {
			string = string.substring(0, lineSpiltMarkIndex);
		}
		int charCount = string.length();
		int charYIndent = gc.getFontMetrics().getHeight();
		Point extnt = vertTextExtent(gc, string, SWT.DRAW_TRANSPARENT);
		if (width > extnt.y) {
			int infaWidth = 0;
			if (charCount > 1) {
				// The spare height goes into charCount - 1 gaps, so the first char is at y and the
				// last ends at the bottom of the area.
				infaWidth = (width - extnt.y) / (charCount - 1);
			}
			int curY = y;
			for (int i = 0; i < string.length(); i++) {
				gc.drawText(String.valueOf(string.charAt(i)), x, curY,
						SWT.DRAW_TRANSPARENT);
				curY += infaWidth + charYIndent;
			}
		} else {
			drawVertText(gc, string, x, y, SWT.DRAW_TRANSPARENT);
		}
	}

	/**
	 * 获取内容的建议尺寸。
	 */
	@Override
	protected Point getContentPreferredSize() {
		// Returns null for empty text, for a hint that leaves no positive room after indent, and
		// for directions 2 and 4.
		String showStr = content.getShowString();
		if (showStr == null || showStr.equals("")) {
			return null;
		}

		Point prefSize = null;
		// Defaults and auto flags are applied here too, so the measurement uses the same
		// direction, alignment and wrap rules as drawing.
		resolveDefault();
		resolveAuto();
		if (fontData != null) {
			gc.setFont(fontMgr.getFont(fontData));
		}
		String[] lines = null;
		switch (contentDir) {
		case 1:
			// 横向排版
			wHint = getAvailableWidth(wHint);
			if (wHint > 0) {
				lines = getLines(showStr, wHint);
				showStr = getConcatString(lines);
				// Only the mark at the very end is removed before measuring. Marks at the ends of
				// earlier paragraphs stay in the joined string.
				if (showStr.endsWith(String.valueOf(LAST_LINE_MARK))) {
					showStr = showStr.substring(0, showStr.length()
							- String.valueOf(LAST_LINE_MARK).length());
				}
				prefSize = gc.textExtent(showStr, SWT.DRAW_DELIMITER);
				// Indent is added back so the preferred width covers the whole content area, not
				// just the text.
				prefSize.x = getTotalWidth(prefSize.x); // 偏移量
			}
			break;
		case 3:
			// 纵向排版
			hHint = getAvailableHeight(hHint);
			if (hHint > 0) {
				lines = getLines(showStr, hHint);
				showStr = getConcatString(lines);
				prefSize = vertTextExtent(gc, showStr, SWT.DRAW_DELIMITER);
				prefSize.y = getTotalHeight(prefSize.y); // 偏移量
			}
			break;
		case 2:
		case 4:
			break;
		}

		return prefSize;
	}

	/**
	 * 将字符串数组连接成一个单独的字符串，并以换行符予以分隔。
	 * 
	 * @param showStrArray
	 * @return
	 */
	private String getConcatString(String[] showStrArray) {
		StringBuffer bfCntStr = new StringBuffer();
		// An empty array yields an empty string; otherwise the last element is appended without
		// a trailing separator.
		if (showStrArray.length == 0) {
			return "";
		}
		for (int i = 0; i < showStrArray.length - 1; i++) {
			bfCntStr.append(showStrArray[i]).append("\n");
		}
		bfCntStr.append(showStrArray[showStrArray.length - 1]);

		return bfCntStr.toString();
	}

	/**
	 * Draws the underline one text height below y, using stringExtent("a") for the height.
	 * showFull spans the whole cell width. Null or empty text spans the middle four fifths of the
	 * cell: with a cell 100 wide, from x+10 to x+90. Other text spans its own width.
	 */
	private void drawUnderWavyLine(Color markColor, String txt, int x, int y,
			boolean showFull) {
		Point extnt = null;
		int cellWidth = grid.getCellArea(cellModel.getColIndex(),
				cellModel.getRowIndex()).width;
		if (showFull) {// 显示整格
			extnt = gc.stringExtent("a");
			extnt.x = cellWidth;
		} else if (txt == null || txt.equals("")) { // 标记空串
			extnt = gc.stringExtent("a");
			extnt.x = cellWidth * 4 / 5;
			x = x + cellWidth / 10;
		} else {
			extnt = gc.stringExtent(txt);
		}
		// The GC's foreground is restored afterwards, so the mark colour does not carry over into
		// later text drawing.
		Color priorFgColor = gc.getForeground();
		gc.setForeground(markColor);
		drawWavyLine(x, y + extnt.y, x + extnt.x, y + extnt.y);
		gc.setForeground(priorFgColor);
	}

	/**
	 * 在水平线上画波浪下划线
	 * 
	 * @param x1
	 *            水平线段起点横坐标
	 * @param y1
	 *            水平线段起点纵坐标
	 * @param x2
	 *            水平线段终点横坐标
	 * @param y2
	 *            水平线段终点纵坐标
	 */
	private void drawWavyLine(int x1, int y1, int x2, int y2) {

		if ((y1 != y2) || (x1 == x2)) { // 不是水平直线或长度为零
			return;
		}

		// Each pass draws one 4-pixel zigzag period with a 2-pixel dip, and the pass count is
		// rounded up. A 10-pixel span gets 3 periods, so it ends 12 pixels from the start.
		int wavTime = Math.abs(x1 - x2);
		int min = Math.min(x1, x2);
		for (int i = 0; i < wavTime; i = i + 4) {
			gc.drawLine(min, y1, min + 2, y1 + 2);
			gc.drawLine(min + 2, y1 + 2, min + 4, y1);
			min += 4;
		}
	}

	/**
	 * 渲染单元格的批语
	 * 
	 * @param color
	 *            批语的颜色
	 * @param position
	 *            批语的位置
	 */
	private void drawCellAnnotation(Color color, int position) {
		// Each corner gets a small filled right triangle at the edge of the full cell rect, not
		// the content rect: legs of 4 pixels at the top corners and 5 at the bottom ones. The
		// previous background is restored afterwards.
		Color priorBgColor = gc.getBackground();
		gc.setBackground(color);
		switch (position) {
		case 1: // 左上角
			int x = rect.x;
			int y = rect.y;
			gc.fillPolygon(new int[] { x, y, x + 4, y, x, y + 4 });
			break;
		case 2: // 左下角
			x = rect.x;
			y = rect.y + rect.height - 1;
			gc.fillPolygon(new int[] { x, y, x + 5, y, x, y - 5 });
			break;
		case 3: // 右上角
			x = rect.x + rect.width - 1;
			y = rect.y;
			gc.fillPolygon(new int[] { x, y, x - 4, y, x, y + 4 });
			break;
		case 4: // 右下角
			x = rect.x + rect.width - 1;
			y = rect.y + rect.height - 1;
			gc.fillPolygon(new int[] { x, y, x - 5, y, x, y - 5 });
			break;
		}
		gc.setBackground(priorBgColor);
	}
}
