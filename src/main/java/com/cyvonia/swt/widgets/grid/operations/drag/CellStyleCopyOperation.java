/*
 * Copy step that transfers a source cell's formatting to a target cell while keeping the target's
 * own data.
 */
package com.cyvonia.swt.widgets.grid.operations.drag;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;

/**
 * 单元格样式复制
 */
public class CellStyleCopyOperation extends AbstractCopyOperation {

	public CellStyleCopyOperation(String name, GridView gridView) {
		super(gridView, name);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.cyvonia.swt.widgets.grid.operations.drag.AbstractCopyOperation#copy(com
	 * .cyvonia.swt.widgets.grid.models.ICellModel, int, int)
	 */
	protected void copy(ICellModel cellModel, int targetX, int targetY) {
		// A spanning source is reproduced by merging the target area with the same column and row
		// span before the target model is fetched.
		if (cellModel.getColSpan() > 1 || cellModel.getRowSpan() > 1) {
			this.gridView.getModel().mergeCells(targetX, targetY, cellModel.getColSpan(), cellModel.getRowSpan());
		}
		ICellModel model = this.gridView.getCellModel(targetX, targetY);
		model.setBackground(cellModel.getBackground());
		model.setBottomBorder(cellModel.getBottomBorder());
		model.setContentAutoShrink(cellModel.isContentAutoShrink());
		model.setContentAutoWrap(cellModel.isContentAutoWrap());
		model.setContentDirection(cellModel.getContentDirection());
		model.setEditable(cellModel.isEditable());
		model.setEditMode(cellModel.getEditMode());
		model.setFontData(cellModel.getFontData());
		model.setForeground(cellModel.getForeground());
		model.setHoriAlign(cellModel.getHoriAlign());
		model.setIndent(cellModel.getIndent());
		model.setLeftBorder(cellModel.getLeftBorder());
		model.setRightBorder(cellModel.getRightBorder());
		model.setSelectable(cellModel.isSelectable());
		model.setSilverHead(cellModel.isSilverHead());
		model.setTopBorder(cellModel.getTopBorder());
		model.setVertAlign(cellModel.getVertAlign());
		// 复制样式，但保留目标单元格原有的数据
		AbstractCellContent newContent = (AbstractCellContent) cellModel.getContent().clone();
		AbstractCellContent content = this.originalRect
				.getCellModel(targetX - this.originalRect.getLeftCol(), targetY - this.originalRect.getTopRow())
				.getContent();
		newContent.cellData = content.cellData;
		newContent.cellObj = content.cellObj;
		model.setContent(newContent);
		this.gridView.setCellModel(targetX, targetY, model, 3);
	}

}
