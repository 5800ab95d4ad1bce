package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

/**
 * One entry per table cell, held in TableLayout.cellInfos[row][column]. Both spans default to 1.
 */
public class TableCellInfo {
	
	/*
	 * 记忆默认合并行数目
	 */
	public int rowSpan = 1;

	/*
	 * 记忆默认合并列数目
	 */
	public int columnSpan = 1;

	/**
	 * 是否跨行或者跨列
	 */
	public boolean isSpan;
	
	/*
	 * 是否被忽略
	 */
    public boolean ignore;

}
