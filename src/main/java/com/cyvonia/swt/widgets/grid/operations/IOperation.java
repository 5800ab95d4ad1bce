package com.cyvonia.swt.widgets.grid.operations;

/**
 * 操作接口
 *
 */
public interface IOperation {

	/**
	 * 执行操作
	 */
	public void execute();

	/**
	 * 撤销操作
	 */
	public void undo();

	/**
	 * 判断是否可以与newOperation合并
	 * @param newOperation
	 * @return true-可以合并；false-不能合并
	 */
	public boolean canMerge(IOperation newOperation);

	/**
	 * @return 操作的描述信息
	 */
	public String getDescription();

}
