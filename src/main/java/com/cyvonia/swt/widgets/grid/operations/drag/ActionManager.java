/*
 * Registry for the operations offered when a cell drag ends, kept in two lists: registered ones
 * and defaults. Both getters return the live lists, and dispose releases only the registered
 * operations.
 */
package com.cyvonia.swt.widgets.grid.operations.drag;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作注册管理，用于注册所有的单元格拖拽时的操作
 */
public final class ActionManager {
	/** 注册的操作列表 */
	private List dragOperateActions = new ArrayList();

	private List defaultOperations = new ArrayList();

	/**
	 * 注册一个拖拽时操作行为
	 */
	public void registerOperation(Operation operate) {
		dragOperateActions.add(operate);
	}

	/**
	 * 移除拖拽时的一个操作
	 */
	public void unregisterOperation(Operation operate) {
		// Disposes the operation after removing it, even if it was never registered.
		dragOperateActions.remove(operate);
		operate.dispose();
	}

	/**
	 * 获取已注册的所有操作
	 */
	public List getOperations() {
		return dragOperateActions;
	}

	/**
	 * 添加默认操作
	 * 
	 * @param opr
	 *            可为null
	 */
	public void addDefaultOperation(Operation opr) {
		// Null is ignored.
		if (null == opr) {
			return;
		}
		defaultOperations.add(opr);
	}

	/**
	 * 获取默认执行操作
	 */
	public List getDefaultOperations() {
		return defaultOperations;
	}

	/**
	 * 释放所有已注册的操作
	 */
	public void dispose() {
		for (int i = 0; i < dragOperateActions.size(); i++) {
			((Operation) dragOperateActions.get(i)).dispose();
		}
	}
}
