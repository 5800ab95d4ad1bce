/*
 * Steps through the grid cells that match the find text and selects one cell per search call. When
 * the parent reports that the find text changed, the match list is rebuilt through the
 * IFindContent controller and the position resets. After that, each call moves one entry down or
 * up the list and wraps at either end. The grid must be bound with setBindedGridView before
 * searching, because both filling and selecting use it.
 */
package com.cyvonia.swt.widget.grid.designer.internal.dialogs;

import com.cyvonia.swt.widgets.grid.GridView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class GridFindContentDialog extends AbstractFindContentDialog {
	// 表格绑定的组件
	private GridView gridView;
	
	// 搜索结果
	private List resultList= new ArrayList();
	
	// 查找内容的控制器
	private IFindContent finder = new GridFindContentController();
	
	// 结果的总数目
	private int resultCount = 0;

	// 上一次显示的结果索引号
	private int currentResultIndex = -1;

	public GridFindContentDialog(Shell parent) {
		super(parent);
	}


	public GridFindContentDialog(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * 继承自父类的方法，实现父类提供的搜索功能。
	 */
	protected void serach() {
		// 查找内容是否被改变，如果被改变那么，初始化所有的搜索项目，重新开始查询，否则直接查搜。
		if (isFindContentChanged()) {
			// A changed find text discards the old positions and asks the finder again, so the
			// index below must be reset too.
			fillResultList();
			this.setFindContentStatus(false);		
			// With -1, a downward step lands on 0 (the first match), and an upward step goes to -2
			// and wraps to resultCount - 1 (the last match).
			currentResultIndex = -1;
		}
		
		// 下面是查搜功能
		if (resultList.size() != 0) {
			// 没有到最底部，向下查找，否则从最上部开始查找
			if (isDownFind()) {
				// 从上至下的顺序，所以先加后用
				currentResultIndex ++;
				// 等于count没有意义，处理后为0，同时，负数无意义，转为从上向下查找的情况，反向查找的函数在下面一个else中
				if( currentResultIndex == resultCount){
					// Wraps to the first match: with 3 results, index 2 becomes 3 and is set back
					// to 0.
					currentResultIndex = 0;
				} else if(currentResultIndex < 0){
					currentResultIndex = resultCount - 1;
				}
				// selectCell takes the column first and then the row.
				gridView.selectCell(((ResultPos)resultList.get(currentResultIndex)).colNum, ((ResultPos)resultList.get(currentResultIndex)).rowNum);
			} else {
				// 从下至上的顺序，所以先减后用
				currentResultIndex --;
				// 负数无意义,转为从下向上查找的情况
				if(currentResultIndex < 0){
					// Wraps to the last match: with 3 results, index 0 becomes -1 and is set to 2.
					currentResultIndex = resultCount - 1;
					//等于count没有意义,处理后为0,同时,负数无意义,转为从上向下查找的情况,反向查找的函数在上面一个if中
				}else if(currentResultIndex == resultCount){
					currentResultIndex = 0;
				}
				gridView.selectCell(((ResultPos)resultList.get(currentResultIndex)).colNum, ((ResultPos)resultList.get(currentResultIndex)).rowNum);		
			}
		}
	}
	
	/**
	 * 表格查询结果
	 */
	public static class ResultPos{
		//行号
		public int rowNum;
		//列号
		public int colNum;
	}

	/**
	 * 填充查找结果
	 */
	private void fillResultList(){
		//如果结果集已经有东西,那么就不断的清空,再装满,以保持结果集里的内容永远是搜索关键字的结果
		if(resultList != null)
			resultList.clear();
		else 
			resultList = new ArrayList();
		
		// The four branches cover every combination of the case-sensitivity and whole-match flags.
		// resultCount is kept equal to the list size because the wrap checks in serach compare
		// against it.
		if(isSensitive() && isFullSimilar()){
			resultList.addAll(finder.findWithSensitiveAndFullSimilar(gridView, getFindContent()));			
			resultCount = resultList.size();
			
		}else if(isSensitive() && !isFullSimilar()){
			resultList.addAll(finder.findWithSensitiveAndPartSimilar(gridView, getFindContent()));	
			resultCount = resultList.size();
			
		}else if(!isSensitive() && isFullSimilar()){
			resultList.addAll(finder.findWithoutSensitiveAndFullSimilar(gridView, getFindContent()));	
			resultCount = resultList.size();
						
		}else if(!isSensitive() && !isFullSimilar()){
			resultList.addAll(finder.findWithoutSensitiveAndPartSimilar(gridView, getFindContent()));	
			resultCount = resultList.size();
		}
	}

	public void setBindedGridView(GridView gridView) {
		this.gridView = gridView;
	}
	
	/**
	 * Centers the inherited shell on the display's client area. On a 1920-wide display with a
	 * 400-wide shell, (1920-400)/2+400 = 1160, and 1920-1160 = 760 is the left edge. Integer
	 * division drops an odd pixel.
	 */
	protected void setDialogPosition(){
		int widthForDisplay = Display.getCurrent().getClientArea().width;
		int heightForDisplay = Display.getCurrent().getClientArea().height;
		int widthForDialogToDisplay = (widthForDisplay - shell.getSize().x)/2 + shell.getSize().x;
		int heightForDialogToDisplay = (heightForDisplay - shell.getSize().y)/2 + shell.getSize().y;
		//得到对话框左上角应处于的位置
		int tempX = widthForDisplay - widthForDialogToDisplay;
		int tempY = heightForDisplay - heightForDialogToDisplay;
		//让对话框居中显示
		shell.setBounds(tempX, tempY, shell.getSize().x, shell.getSize().y);
	}
}
