/*
 * Syncs the designer toolbar to the current cell. It reads that cell's model and sets the drawer's
 * bold, italic, font name, size, alignment, text direction and auto-wrap controls to match. It
 * changes only the controls, never the grid.
 */
package com.cyvonia.swt.widget.grid.designer.internal.classes;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.ICellModel;

import org.eclipse.swt.SWT;

public class ComponentStatusTracker {
	
	public static void updateComponentStatus(GridView gridView, DesignerDrawer drawer){

		// Returns without touching any control when there is no current cell or either coordinate
		// is -1.
		if (gridView.getCurrentCell() != null) {
			if (gridView.getCurrentCell().x == -1
					|| gridView.getCurrentCell().y == -1)
				return;
		}else{
			return;
		}

		ICellModel cellModel = gridView.getCellModel(gridView
				.getCurrentCell().x, gridView.getCurrentCell().y);

		// 字体，加粗和倾斜
		if (cellModel.getFontData().getStyle() == SWT.BOLD
				+ SWT.ITALIC) {
			// Style is compared exactly: BOLD (1) plus ITALIC (2) is 3. Any other style value,
			// such as one with extra bits, clears both buttons.
			drawer.getToolItemFontBold().setSelection(true);
			drawer.getToolItemFontItalic().setSelection(true);
		} else if (cellModel.getFontData().getStyle() == SWT.BOLD) {
			drawer.getToolItemFontBold().setSelection(true);
			drawer.getToolItemFontItalic().setSelection(false);
		} else if (cellModel.getFontData().getStyle() == SWT.ITALIC) {
			drawer.getToolItemFontItalic().setSelection(true);
			drawer.getToolItemFontBold().setSelection(false);
		} else {
			drawer.getToolItemFontBold().setSelection(false);
			drawer.getToolItemFontItalic().setSelection(false);
		}

		// 字体类型
		drawer.getFontPicker().setFontName(
				cellModel.getFontData().getName());

		// 字体大小
		drawer.getFontSizeProvider().setText(
				Integer.toString(cellModel.getFontData()
						.getHeight()));

		//水平对齐
		drawer.getToolItemLeftAlign().setSelection(false);
		// All three buttons are cleared first so that at most one stays selected. Codes 1, 3 and 2
		// map to left, center and right; any other code leaves all three off.
		drawer.getToolItemCenterAlign().setSelection(false);
		drawer.getToolItemRightAlign().setSelection(false);
		switch (cellModel.getHoriAlign()) {
		case 1:
			drawer.getToolItemLeftAlign().setSelection(true);
			break;
		case 3:
			drawer.getToolItemCenterAlign().setSelection(true);
			break;
		case 2:
			drawer.getToolItemRightAlign().setSelection(true);
			break;
		default:
			drawer.getToolItemLeftAlign().setSelection(false);
			drawer.getToolItemCenterAlign().setSelection(false);
			drawer.getToolItemRightAlign().setSelection(false);
		}

		// 垂直对齐
		drawer.getToolItemTopAlign().setSelection(false);
		// Vertical buttons follow the same scheme: 1 is top, 3 is middle and 2 is bottom.
		drawer.getToolItemVerticalCenterAlign().setSelection(false);
		drawer.getToolItemBottomAlign().setSelection(false);
		switch (cellModel.getVertAlign()) {
		case 1:
			drawer.getToolItemTopAlign().setSelection(true);
			break;
		case 3:
			drawer.getToolItemVerticalCenterAlign()
					.setSelection(true);
			break;
		case 2:
			drawer.getToolItemBottomAlign().setSelection(true);
			break;
		default:
			drawer.getToolItemTopAlign().setSelection(false);
			drawer.getToolItemVerticalCenterAlign().setSelection(
					false);
			drawer.getToolItemBottomAlign().setSelection(false);
		}

		//文字方向
		switch (cellModel.getContentDirection()) {
		// Only direction code 3 selects the orientation button; 1 and every other code clear it.
		case 1:
			drawer.getToolItemTextOrient().setSelection(false);
			break;
		case 3:
			drawer.getToolItemTextOrient().setSelection(true);
			break;
		default:
			drawer.getToolItemTextOrient().setSelection(false);
		}
		
		//自动换行
		if (cellModel.isContentAutoWrap()) {
			drawer.getToolItemTextAutoWrapShow().setSelection(true);
		} else {
			drawer.getToolItemTextAutoWrapShow().setSelection(false);
		}

	}

}
