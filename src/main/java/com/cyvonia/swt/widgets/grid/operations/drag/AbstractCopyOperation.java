/*
 * Template for drag-fill copies: run extends the source block beforeArea into the larger afterArea
 * by repeating its cells, and subclasses decide in copy what one cell receives. Equal widths mean
 * a vertical fill, otherwise a horizontal one. An unchanged top row or left column means the block
 * grew down or right.
 */
package com.cyvonia.swt.widgets.grid.operations.drag;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.CellModelRect;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.operations.OperationManager;

/**
 * 复制抽象类
 */
public abstract class AbstractCopyOperation extends Operation {

	public AbstractCopyOperation() {
		super();
	}

	/**
	 * @param gridView
	 * @param name
	 *            操作名
	 */
	public AbstractCopyOperation(GridView gridView, String name) {
		this.gridView = gridView;
		this.name = name;
	}

	/**
	 * 模版方法，处理复制过程
	 */
	public void run() {
		OperationManager operationManager = this.gridView.getOperationManager();
		if (null != operationManager) {
			// Groups whatever the manager records during the copies into one undo step, which is
			// closed at the end of run.
			operationManager.beginOperation();
		}
		// 操作前改变区域所在的数据 模型及选择信息
		CellModelRect rect = this.gridView.getCellModelRect(this.beforeArea);
		if (this.beforeArea.width == this.afterArea.width) {
			// 上下复制
			int height = this.afterArea.height - this.beforeArea.height;
			boolean lowTopBorder = this.afterArea.y == this.beforeArea.y;
			if (lowTopBorder) {// 向下复制
				for (int i = 0; i < this.beforeArea.width; i++) {
					for (int j = 0; j < height; j++) {
						int targetX = this.beforeArea.x + i;
						// Rows repeat modulo the source height: with height 2 grown to 5, the
						// three new rows take source rows 0, 1 and 0.
						int sourceRow = j % this.beforeArea.height;
						int targetY = this.beforeArea.y + this.beforeArea.height + j;
						this.copy(rect.getCellModel(i, sourceRow), targetX, targetY);
					}
				}
			} else {// 向上复制
				for (int i = 0; i < this.beforeArea.width; i++) {
					for (int j = 0; j < height; j++) {
						int targetX = this.beforeArea.x + i;
						// Filling upward walks the source from its bottom row: with height 2,
						// targets y-1, y-2 and y-3 take rows 1, 0 and 1.
						int sourceRow = this.beforeArea.height - (j % this.beforeArea.height) - 1;
						int targetY = this.beforeArea.y - j - 1;
						this.copy(rect.getCellModel(i, sourceRow), targetX, targetY);
					}
				}
			}
		} else {
			int width = this.afterArea.width - this.beforeArea.width;
			boolean rightLeftBorder = this.afterArea.x == this.beforeArea.x;
			if (rightLeftBorder) {// 向右复制
				for (int i = 0; i < this.beforeArea.height; i++) {
					for (int j = 0; j < width; j++) {
						// The same cycling runs across columns, e.g. width 3 grown by 4 takes
						// columns 0, 1, 2 and 0.
						int sourceCol = j % this.beforeArea.width;
						int targetY = this.beforeArea.y + i;
						int targetX = this.beforeArea.x + this.beforeArea.width + j;
						this.copy(rect.getCellModel(sourceCol, i), targetX, targetY);
					}
				}
			} else {// 向左复制
				for (int i = 0; i < this.beforeArea.height; i++) {
					for (int j = 0; j < width; j++) {
						int sourceCol = this.beforeArea.width - (j % this.beforeArea.width) - 1;
						int targetY = this.beforeArea.y + i;
						int targetX = this.beforeArea.x - j - 1;
						this.copy(rect.getCellModel(sourceCol, i), targetX, targetY);
					}
				}
			}
		}
		if (null != operationManager) {
			operationManager.endOperation("复制完成");
		}
	}

	/**
	 * 执行单个单元格模型复制操作
	 * 
	 * @param cellModel
	 *            原始单元格模型
	 * @param targetX
	 *            目标单元格所在列
	 * @param targetY
	 *            目标单元格所在行
	 */
	protected abstract void copy(ICellModel cellModel, int targetX, int targetY);
}
