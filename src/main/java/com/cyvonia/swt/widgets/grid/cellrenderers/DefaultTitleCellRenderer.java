/*
 * Paints the grid's header cells: the top-left corner cell, column headers in row 0 and row
 * headers in the other rows. Each call picks a base background from the cell model, falling back
 * to a fixed pale blue. From that base it derives selected and fully selected shades by fixed
 * per-channel offsets clamped to 0–255. It then fills the cell, draws a one-pixel right and bottom
 * border, and centres the label. Colours and fonts come from the grid's managers, and the GC's
 * colours and font are put back at the end.
 */
package com.cyvonia.swt.widgets.grid.cellrenderers;

import com.cyvonia.swt.util.ColorManager;
import com.cyvonia.swt.util.FontManager;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.CellBackground;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.util.ColTitleTransformer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * 默认的列标题渲染器
 */
public class DefaultTitleCellRenderer implements ITitleCellRenderer {

	/**
	 * window的背景颜色
	 */
	private static final RGB WIDGET_BACKGROUND = Display.getCurrent()
			.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND).getRGB();

	/**
	 * 控件整体的普通背景颜色
	 */
	private static final RGB NORMAL_BACKGROUND = new RGB(228, 236, 247);

	/**
	 * 列标题的普通边框颜色
	 */
	private static final RGB NORMAL_BORDER = new RGB(158, 182, 206);

	/**
	 * 列标题的选择状态边框颜色
	 */
	private static final RGB SELECTED_BORDER = new RGB(242, 149, 54);

	/**
	 * 列标题的全局选择状态边框颜色
	 */
	private static final RGB FULL_SELECTED_BORDER = new RGB(255, 255, 255);

	/**
	 * 渲染器对应的表格控件
	 */
	private GridView grid;

	/**
	 * 颜色管理器
	 */
	private ColorManager colorMgr;

	/**
	 * 字体管理器
	 */
	private FontManager fontMgr;

	/**
	 * 当前的普通背景颜色
	 */
	private RGB normalBackground;

	/**
	 * 当前的选择状态背景颜色
	 */
	private RGB selectedBackground;

	/**
	 * 当前的全局选择状态背景颜色
	 */
	private RGB fullSelectedBackground;

	/**
	 * 构造函数
	 * 
	 * @param grid
	 *            渲染器对应的表格控件
	 */
	public DefaultTitleCellRenderer(GridView grid) {
		// The colour and font managers are read from the grid once here and cached, and every draw
		// call uses these cached references.
		this.grid = grid;
		this.colorMgr = this.grid.getColorManager();
		this.fontMgr = this.grid.getFontManager();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyvonia.swt.widgets.grid.cellrenderers.ITitleCellRenderer#drawTitleCell(org.eclipse.swt.graphics.GC,
	 * org.eclipse.swt.graphics.Rectangle,
	 * com.cyvonia.swt.widgets.grid.models.ICellModel, int, int, int)
	 */
	public void drawTitleCell(GC gc, Rectangle rect, ICellModel model, int col,
			int row, int status) {
		// The GC's colours and font are saved because later steps change all three and the method
		// restores them before returning.
		Color backColor = gc.getBackground();
		Color foreColor = gc.getForeground();
		Font font = gc.getFont();

		// A model background equal to the system widget background counts as no custom colour, so
		// that cell still gets the default (228, 236, 247).
		CellBackground background = model.getBackground();
		if (background != null
				&& !background.backColor.equals(WIDGET_BACKGROUND)) {
			this.normalBackground = background.backColor;
		} else {
			this.normalBackground = NORMAL_BACKGROUND;
		}

		// The shades are recomputed on every call. From the default base, selected is (254, 205,
		// 131) and fully selected is (158, 182, 206), which matches NORMAL_BORDER.
		this.selectedBackground = getSelectedColor(normalBackground);
		this.fullSelectedBackground = getFullSelectedColor(normalBackground);

		// 左上角（0，0）的标题单元格只绘制背景和边框
		if (col == 0 && row == 0) {
			// The corner cell always uses the normal background whatever the status, and it gets
			// only a fill and borders, with no text.
			gc.setBackground(colorMgr.getColor(normalBackground));
			gc.fillRectangle(rect);
			gc.setForeground(colorMgr.getColor(NORMAL_BORDER));
			// The borders sit at x+width-1 and y+height-1 so they stay inside the cell's
			// rectangle.
			gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width,
					rect.y + rect.height - 1);
			gc.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1,
					rect.y + rect.height);
			gc.setForeground(foreColor);
		} else {
			// 取得渲染背景色和边框色
			switch (status) {
			// Status 0, 1 and 2 pick the normal, selected or fully selected background. The
			// foreground set here is the border colour that the drawLine calls below use.
			case 0: // 未选择
				gc.setBackground(colorMgr.getColor(normalBackground));
				gc.setForeground(colorMgr.getColor(NORMAL_BORDER));
				break;
			case 1: // 选择
				gc.setBackground(colorMgr.getColor(selectedBackground));
				gc.setForeground(colorMgr.getColor(SELECTED_BORDER));
				break;
			case 2: // 全局选择
				gc.setBackground(colorMgr.getColor(fullSelectedBackground));
				gc.setForeground(colorMgr.getColor(FULL_SELECTED_BORDER));
				break;
			default:
				// Any other status raises an SWT error before the cell is filled.
				SWT.error(SWT.ERROR_UNSPECIFIED, null, " 不正确的列标题状态！"); //$NON-NLS-1$
			}
			// The fill comes before the border lines so the lines are drawn on top of it.
			gc.fillRectangle(rect);
			// 外边框布置在右下角
			if (row == 0) {
				// Both branches draw the same two lines, only in a different order, so row-0 and
				// other headers get identical borders.
				gc.drawLine(rect.x + rect.width - 1, rect.y,
						rect.x + rect.width - 1, rect.y + rect.height);
				gc.drawLine(rect.x, rect.y + rect.height - 1,
						rect.x + rect.width, rect.y + rect.height - 1);
			} else {
				gc.drawLine(rect.x, rect.y + rect.height - 1,
						rect.x + rect.width, rect.y + rect.height - 1);
				gc.drawLine(rect.x + rect.width - 1, rect.y,
						rect.x + rect.width - 1, rect.y + rect.height);
			}

			// 取得渲染内容
			String content = model.getContent().cellData;
			// 如果内容为空，重新设置内容
			if (content == null || content.equals("")) { //$NON-NLS-1$
				// 如果是0行显示列标题，否则显示行标题
				if (row == 0) {
					// Empty content gets a generated label. Row 0 uses ColTitleTransformer's title
					// for col; other rows show the row number, so row 5 shows "5".
					content = ColTitleTransformer.getColTitleString(col);
				} else {
					content = Integer.toString(row);
				}
			}
			// The text colour and font come from the model and replace the border colour.
			gc.setForeground(colorMgr.getColor(model.getForeground()));
			gc.setFont(fontMgr.getFont(model.getFontData()));

			// 文字居中绘制
			Point size = gc.textExtent(content, SWT.DRAW_TRANSPARENT);
			// The label is centred with integer division. For x=0, width 80 and text width 25, it
			// starts at 40-12=28; text wider than the cell starts left of rect.x.
			gc.drawText(content, rect.x + rect.width / 2 - size.x / 2, rect.y
					+ rect.height / 2 - size.y / 2);
			// 绘制完成
		}

		// 恢复原来的GC状态
		gc.setBackground(backColor);
		// This restores the saved GC state on both the corner and non-corner paths.
		gc.setForeground(foreColor);
		gc.setFont(font);
	}

	/**
	 * 返回对应的选择颜色
	 * 
	 * @param color
	 *            原始颜色
	 * @return 对应的选择颜色
	 */
	private static RGB getSelectedColor(RGB color) {
		// The offsets raise red and lower green and blue. A base blue of 100 gives 100-116=-16,
		// which adjustInt clamps to 0.
		int c_R = color.red + 26;
		int c_G = color.green - 31;
		int c_B = color.blue - 116;
		return new RGB(adjustInt(c_R), adjustInt(c_G), adjustInt(c_B));
	}

	/**
	 * 返回对应的全局选择颜色
	 * 
	 * @param color
	 *            原始颜色
	 * @return 对应的全局选择颜色
	 */
	private static RGB getFullSelectedColor(RGB color) {
		// The fully selected shade darkens all three channels. A base red of 228 gives 158.
		int c_R = color.red - 70;
		int c_G = color.green - 54;
		int c_B = color.blue - 41;
		return new RGB(adjustInt(c_R), adjustInt(c_G), adjustInt(c_B));
	}

	/**
	 * 将数值限制在0到255之间
	 * 
	 * @param intVal
	 *            整数原始值
	 * @return 转换后的内容
	 */
	private static int adjustInt(int intVal) {
		// SWT's RGB constructor rejects channels outside 0–255, so the derived values are clamped
		// first. For example, 281 becomes 255.
		if (intVal < 0) {
			intVal = 0;
		}
		if (intVal > 255) {
			intVal = 255;
		}
		return intVal;
	}

}
