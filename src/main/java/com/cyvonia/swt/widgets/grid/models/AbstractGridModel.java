package com.cyvonia.swt.widgets.grid.models;

import com.cyvonia.swt.widgets.grid.operations.OperationManager;
import com.cyvonia.swt.widgets.grid.print.IGridPrinter;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Rectangle;

/**
 * 表格模型的抽象基类。 <p>
 * 该类为 {@link IGridModel} 规范的方法提供默认实现。
 * 表格组件依赖于表格模型实现表格数据的管理。子类可以直接实现所有 {@link IGridModel} 的
 * 方法，但这样做有些难度，不推荐大部分子类实现此规范。 <p>
 * 事实上，它应该作为表格模型实现时的一个父类，以起到表格模型规范的管理作用。
 * @see IGridModel
 */

public abstract class AbstractGridModel implements IGridModel {
	//
	// 内部成员区
	//
	/** 模型改变标志。通过此标志获取表格模型是否发生了变化。 */
	protected boolean modified;
	/** 单元格模型监听器的集合。 */
	protected ArrayList modelListeners = new ArrayList();
	/** 暂停事件的触发。覆盖默认事件行为时使用。 */
	protected boolean stopEvents;

	public boolean isModified() {
		return modified;
	}

	public void clearModified() {
		// Goes through setModified so listeners also hear a change from true to false.
		setModified(false);
	}

	public void setModified(boolean modified) {
		// Only a real change fires an event, so repeated calls with the same value stay silent.
		// The type 1 event goes through the overload that does not check stopEvents, so it reaches
		// listeners even between beginUpdate and endUpdate.
		if (modified != this.modified) {
			this.modified = modified;
			// 通知监听数据表模型改变监听器
			notifyGridModelListeners(new GridModelEvent(this, 1));
		}
	}

	//
	// IGridModel实现区
	//
	public GridBackground getGridBackground() {
		// The setters in this class do nothing. Each getter here keeps returning its default
		// (null, 1, false or true) until a subclass overrides both the getter and the setter.
		return null;
	}

	public void setGridBackground(GridBackground gridBackground) {
		// 默认不进行任何处理。
	}

	public CellBorder getDefaultBorder() {
		return null;
	}

	public void setDefaultBorder(CellBorder defaultBorder) {
		// 默认不进行任何处理。
	}

	public Object getExtData() {
		return null;
	}

	public void setExtData(Object data) {
		// 默认不进行任何处理。
	}

	public void setColCount(int colCount) {
		// 默认不进行任何处理。
	}

	public void setColWidth(int col, int width) {
		// 默认不进行任何处理。
	}

	public void setRowCount(int rowCount) {
		// 默认不进行任何处理。
	}

	public void setRowHeight(int row, int height) {
		// 默认不进行任何处理。
	}

	public int getHeaderColCount() {
		return 1;
	}

	public void setHeaderColCount(int headerColCount) {
		// 默认不进行任何处理。
	}

	public int getHeaderRowCount() {
		return 1;
	}

	public void setHeaderRowCount(int headerRowCount) {
		// 默认不进行任何处理。
	}

	public boolean isColAutoWidth(int col) {
		return false;
	}

	public void setColAutoWidth(int col, boolean autoWidth) {
		// 默认不进行任何处理。
	}

	public boolean isRowAutoHeight(int row) {
		return false;
	}

	public void setRowAutoHeight(int row, boolean autoHeight) {
		// 默认不进行任何处理。
	}

	public boolean isColVisible(int col) {
		return true;
	}

	public void setColVisible(int col, boolean visible) {
		// 默认不进行任何处理。
	}

	public boolean isRowVisible(int row) {
		return true;
	}

	public void setRowVisible(int row, boolean visible) {
		// 默认不进行任何处理。
	}

	public void deleteCols(int col, int colCount) {
		// 默认不进行任何处理。
	}

	public void deleteRows(int row, int rowCount) {
		// 默认不进行任何处理。
	}

	public void insertCols(int col, int colCount) {
		// 默认不进行任何处理。
	}

	public void insertRows(int row, int rowCount) {
		// 默认不进行任何处理。
	}

	public void setCell(int col, int row, ICellModel model) {
		// 默认不进行任何处理。
	}

	public void mergeCells(int col, int row, int colCount, int rowCount) {
		// 默认不进行任何处理。
	}

	public void unmergeCell(int col, int row) {
		// 默认不进行任何处理。
	}

	public Rectangle getCellSpan(int col, int row) {
		return null;
	}

	public OperationManager getOperationManager() {
		return null;
	}

	public IGridPrinter getGridPrinter() {
		return null;
	}

	public void addGridModelListener(GridModelListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("监听器引用为空！");
		}
		// Duplicates are not rejected. A listener added twice is called twice per event, and each
		// removeGridModelListener call removes only one entry.
		modelListeners.add(listener);
	}

	public void removeGridModelListener(GridModelListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("监听器引用为空！");
		}
		modelListeners.remove(listener);
	}

	public void beginUpdate() {
		// The flag is a plain boolean, not a counter. With nested beginUpdate calls, the first
		// endUpdate already resumes events.
		stopEvents = true;
	}

	public void endUpdate(GridModelEvent evt) {
		// Cleared before notifying so that listeners raising further events through the
		// six-argument overload are not suppressed. A null evt is replaced by a type 2 event.
		stopEvents = false;
		if (evt == null) {
			// 通知监听数据表模型改变监听器
			notifyGridModelListeners(new GridModelEvent(this, 2));
		} else {
			// 通知监听数据表模型改变监听器
			notifyGridModelListeners(evt);
		}
	}

	//
	// 事件处理区
	//
	/**
	 * 通知所有数据模型监听器。 <p>
	 * 当模型的登记监听器，如 {@link #modelListeners}  列表不为空，则遍历模型监听器并通知他们
	 * 模型发生变化。
	 * @param type 事件的类型。
	 * @param col 事件的列坐标。
	 * @param row 事件的行坐标。
	 * @param colCount 事件的列数目。
	 * @param rowCount 事件的行数目。
	 * @param data 事件的数据。
	 * @return 发出的事件；事件被暂停时返回 null。
	 */
	protected GridModelEvent notifyGridModelListeners(int type, int col, int row,
			int colCount, int rowCount, Object data) {
		if (!stopEvents) {// 事件暂停时不触发通知
			GridModelEvent evt = new GridModelEvent(this, type);
			evt.gridModel = this;
			evt.col = col;
			evt.row = row;
			evt.colCount = colCount;
			evt.rowCount = rowCount;
			evt.data = data;
			notifyGridModelListeners(evt);
			return evt;
		}
		return null;
	}

	/**
	 * 通过事件通知数据模型监听器。 <p>
	 * 当模型的登记监听器，如 {@link #modelListeners}  列表不为空，遍历模型监听器并通知他们
	 * 模型发生变化。
	 * @param evt 数据模型发生的事件。
	 */
	protected void notifyGridModelListeners(GridModelEvent evt) {
		// size() is read on every pass, so a listener added during dispatch also gets the current
		// event. A listener removed during dispatch shifts the indexes, and the next one may be
		// skipped. This overload ignores stopEvents.
		for (int i = 0; i < modelListeners.size(); i++) {
			((GridModelListener) modelListeners.get(i)).handleGridModelEvent(evt);
		}
	}

	//
	// Object类的equals和hashCode方法的重载区
	//
	/**
	 * 是否和另一个 {@link AbstractGridModel} 实例相等。 <p>
	 * 该方法一般供派生同类用来实现自身的 equals 方法，以便做进一步的比较。 <p>
	 * 返回true,表示指定对象和本对象类型一致，而需要比较的属性数据也一致（相等）。
	 * @param obj
	 *            另一个表格模型对象。
	 * @return 是否和另一个表格模型对象相等。
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof is used rather than a class check, so a base and a subclass instance are
		// equal when these three fields match. Listener lists are compared element by element.
		if ((obj instanceof AbstractGridModel) == false) {
			return false;
		}
		AbstractGridModel am = (AbstractGridModel) obj;
		return ((am.modelListeners.equals(modelListeners))
				&& (am.stopEvents == stopEvents) && (am.modified == modified));
	}

	/**
	 * 如果有 {@link #stopEvents} 标志，则设第31位为1，没有则为0， {@link #modified}
	 * 则是第30位，再与 modelListeners 的哈希码做异或。具体如下： <br>
	 * 
	 * <pre>
	 *    第31位       第30位
	 *   -----------------------------------------------
	 *   | stopEvents | modified | ^ modelListeners的哈希码
	 *   -----------------------------------------------
	 * </pre>
	 */
	public int hashCode() {
		int hashCode = 0x00000000;
		if (stopEvents) {
			hashCode |= 0x80000000;
		}
		if (modified) {
			hashCode |= 0x40000000;
		}
		// Example: stopEvents true, modified false and no listeners gives 0x80000000 ^ 1 =
		// 0x80000001, since an empty ArrayList hashes to 1.
		return hashCode ^ modelListeners.hashCode();
	}

	/**
	 * 得到该数据模型实例的串形式的描述。 <p>
	 * 描述形式如下： <br>
	 * AbstrctGridModel{ modified=false }
	 */
	public String toString() {
		return "AbstrctGridModel{ modified=" + modified + " }";
	}
}
