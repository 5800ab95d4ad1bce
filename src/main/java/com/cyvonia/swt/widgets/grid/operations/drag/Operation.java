package com.cyvonia.swt.widgets.grid.operations.drag;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.CellModelRect;

import org.eclipse.swt.graphics.Rectangle;

/**
 * 单元格拖拽时的操作内容抽象类
 */
public abstract class Operation {
	/** 要操作的表格 */
	protected GridView gridView;
	/** 操作名 */
	protected String name;
	/** 操作前的选择矩形 */
	protected Rectangle beforeArea;
	/** 操作后的选择区域 */
	protected Rectangle afterArea;
	/** 操作前的单元格模型 矩形 */
	protected CellModelRect originalRect;

	/**
	 * 获取操作名
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 设置操作前的选择区域
	 * 
	 * @param beforeArea
	 */
	public void setBeforeArea(Rectangle beforeArea) {
		// run reads beforeArea and afterArea without null checks, so both must be set first.
		this.beforeArea = beforeArea;
	}

	/**
	 * 设置操作后的选择区域
	 * 
	 * @param afterArea
	 */
	public void setAfterArea(Rectangle afterArea) {
		this.afterArea = afterArea;
	}

	/**
	 * 开始拖拽时表格区域的内容
	 * 
	 * @param originalRect
	 */
	public void setOriginalRect(CellModelRect originalRect) {
		// Needed by style copying, which reads original cell data from this snapshot.
		this.originalRect = originalRect;
	}

	/**
	 * 释放资源
	 */
	public void dispose() {

	}

	/**
	 * 拖拽完毕时判断该操作当前可否执行
	 * 
	 * @return true:可以执行 false:不可执行该操作
	 */
	public boolean isEnable() {
		// By default the operation can always run after a drag.
		return true;
	}

	/**
	 * 拖拽完毕时执行操作行为
	 */
	public abstract void run();
}
