package com.cyvonia.swt.widget.grid.designer.internal.dialogs;

import java.util.List;

/**
 * 查找功能的抽象接口，由表格回调实现。
 */
public interface IFindContent {
	
	/**
	 * 区分大小写，完全匹配
	 * 传入表格（或电子表格），查找其中符合条件的成员，返回结果集。
	 * @param
	 * gridView 表格，电子表格
	 * findContent 查找内容
	 * @return
	 * resultList 结果集
	 */
	public List findWithSensitiveAndFullSimilar(Object gridView, String findContent);
	
	/**
	 * 区分大小写，部分匹配
	 * 传入表格（或电子表格），查找其中符合条件的成员，返回结果集。
	 * @param
	 * gridView 表格，电子表格
	 * findContent 查找内容
	 * @return
	 * resultList 结果集
	 */
	public List findWithSensitiveAndPartSimilar(Object gridView, String findContent);
	
	
	/**
	 * 不区分大小写，完全匹配
	 * 传入表格（或电子表格），查找其中符合条件的成员，返回结果集。
	 * @param
	 * gridView 表格，电子表格
	 * findContent 查找内容
	 * @return
	 * resultList 结果集
	 */
	public List findWithoutSensitiveAndFullSimilar(Object gridView, String findContent);
	
	
	/**
	 * 不区分大小写，部份匹配
	 * 传入表格（或电子表格），查找其中符合条件的成员，返回结果集。
	 * @param
	 * gridView 表格，电子表格
	 * findContent 查找内容
	 * @return
	 * resultList 结果集
	 */
	public List findWithoutSensitiveAndPartSimilar(Object gridView, String findContent);

}
