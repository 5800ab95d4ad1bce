/*
 * Per-control data for a fill-style layout: default and current sizes, all starting at -1, plus
 * current width and height hints.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

public class FillData extends JSLayoutData{
	/**
	 * 宽度
	 */
	public int defaultWidth = -1;
	
	/**
	 * 高度
	 */
	public int defaultHeight = -1;
	
	/**
	 * 当前宽度
	 */
	public int currentWidth = -1;
	/**
	 * 当前高度
	 */
	public int currentHeight = -1;
	/**
	 * 当前宽度提示值
	 */
	public int currentWhint;
	/**
	 * 当前高度提示值
	 */
	public int currentHhint;
}
