/*
 * Reverse of a drag-fill: when the selection shrinks from beforeArea to afterArea, the cells in
 * the strip given up get an empty DefaultCellContent. The whole clear runs inside one operation
 * group, and isEnable always allows it.
 */
package com.cyvonia.swt.widgets.grid.operations.drag;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;
import com.cyvonia.swt.widgets.grid.operations.OperationManager;

/**
 * 表格内容删除操作
 */
public class ContentDeleteOperation extends Operation {

	public ContentDeleteOperation(String name, GridView gridView) {
		this.gridView = gridView;
		this.name = name;
	}

	/*
	 * (non-Javadoc)
	 * @see com.cyvonia.swt.widgets.grid.operations.drag.Operation#isEnable()
	 */
	public boolean isEnable() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.cyvonia.swt.widgets.grid.operations.drag.Operation#run()
	 */
	public void run() {
		OperationManager operationManager = this.gridView.getOperationManager();
		if (null != operationManager) {
			operationManager.beginOperation();
		}
		if (this.beforeArea.width == this.afterArea.width) {
			// The strip size is the shrink amount: before y 3 height 5, after y 3 height 2 gives 3
			// rows, namely 5, 6 and 7.
			int height = this.beforeArea.height - this.afterArea.height;
			boolean lowTopBorder = this.afterArea.y == this.beforeArea.y;
			if (lowTopBorder) {// 向下删除
				for (int i = 0; i < this.beforeArea.width; i++) {
					for (int j = 0; j < height; j++) {
						int targetX = this.afterArea.x + i;
						int targetY = this.afterArea.y + this.afterArea.height + j;
						ICellModel cellModel = this.gridView.getCellModel(targetX, targetY);
						// Only the content is replaced; the model's other settings are written
						// back unchanged.
						cellModel.setContent(new DefaultCellContent());
						this.gridView.setCellModel(targetX, targetY, cellModel, 1);
					}
				}
			} else {// 向上
				// Here the top edge moved: after y 6 height 2 clears rows 5, 4 and 3, walking up
				// from the kept area.
				for (int i = 0; i < this.beforeArea.width; i++) {
					for (int j = 0; j < height; j++) {
						int targetX = this.afterArea.x + i;
						int targetY = this.afterArea.y - j - 1;
						ICellModel cellModel = this.gridView.getCellModel(targetX, targetY);
						cellModel.setContent(new DefaultCellContent());
						this.gridView.setCellModel(targetX, targetY, cellModel, 1);
					}
				}
			}
		} else {
			int width = this.beforeArea.width - this.afterArea.width;
			boolean rightLeftBorder = this.afterArea.x == this.beforeArea.x;
			// An unchanged left column means the columns past the kept area's right edge are
			// cleared; otherwise the ones left of its left edge are.
			if (rightLeftBorder) {// 向右删除
				for (int i = 0; i < this.beforeArea.height; i++) {
					for (int j = 0; j < width; j++) {
						int targetY = this.afterArea.y + i;
						int targetX = this.afterArea.x + this.afterArea.width + j;
						ICellModel cellModel = this.gridView.getCellModel(targetX, targetY);
						cellModel.setContent(new DefaultCellContent());
						this.gridView.setCellModel(targetX, targetY, cellModel, 1);
					}
				}
			} else {// 向左删除
				for (int i = 0; i < this.beforeArea.height; i++) {
					for (int j = 0; j < width; j++) {
						int targetY = this.afterArea.y + i;
						int targetX = this.afterArea.x - j - 1;
						ICellModel cellModel = this.gridView.getCellModel(targetX, targetY);
						cellModel.setContent(new DefaultCellContent());
						this.gridView.setCellModel(targetX, targetY, cellModel, 1);
					}
				}
			}
		}
		// Closing the group makes all cleared cells undo as one step when the grid records them.
		if (null != operationManager) {
			operationManager.endOperation("删除完成");
		}
	}
}
