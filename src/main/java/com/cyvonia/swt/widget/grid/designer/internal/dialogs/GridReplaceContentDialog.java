/*
 * Find-and-replace dialog over grid cells; its search steps through a match list exactly as the
 * find dialog does, reusing GridFindContentDialog.ResultPos. replace edits the grid's current
 * cell, which a search leaves selected. It substitutes the literal find text, rebuilds content of
 * the cell's type, and writes the cell back. It then forces a fresh search so the list reflects
 * the new contents. replaceAll applies the same edit to every listed position within one begin/end
 * operation pair, then empties the list.
 */
package com.cyvonia.swt.widget.grid.designer.internal.dialogs;

import com.cyvonia.swt.widget.grid.designer.internal.classes.GridOperatorManager;
import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.BooleanCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.CurrencyCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DateTimeCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.HyperLinkCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.NumberCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.TextCellContent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class GridReplaceContentDialog extends AbstractReplaceDialog {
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
	
	public GridReplaceContentDialog(Shell parent) {
		super(parent);
	}

	public GridReplaceContentDialog(Shell parent, int style) {
		super(parent, style);
	}
	
	/**
	 * 实现继承自父类的,实现替换功能.
	 */
	protected void replace() {
		// 借用现成的查找结果,没有查找结果时不进行替换.
		if(resultList.size() != 0){
			//取表格当前单元格,替换其内容后再赋给原来的单元格
			int currentRow = gridView.getCurrentCell().y;
			// getCurrentCell gives x as the column and y as the row. The current cell is edited,
			// not a list entry, so the cell selected by the last search is the one replaced.
			int currentCol = gridView.getCurrentCell().x;
			ICellModel cellModel = gridView.getCellModel(currentCol, currentRow);
			//得到整个内容
			String cellModelContent = cellModel.getContent().getEditString();
			//按字面文本来替换,将指定符号换成新的符号,再放回内容
			cellModelContent = cellModelContent.replaceAll(Pattern.quote(this.getFindContent()), Matcher.quoteReplacement(this.getReplaceContent()));
			//至于内容的类型,这里得自动转化下
			AbstractCellContent newCellModelContent = null;
			//通过旧的内容类型得到新内容的类型
			switch (cellModel.getContentType()){
				case 6 :
					newCellModelContent = new BooleanCellContent(cellModelContent);
					break;
				case 3 :
					newCellModelContent  = new CurrencyCellContent(cellModelContent);
					break;
				case 4 :
					newCellModelContent  = new DateTimeCellContent(cellModelContent);
					break;
				case 0 :
					newCellModelContent  = new DefaultCellContent(cellModelContent);
					break;
				case 5 :
					// For type code 5 the existing content object is kept, so the replaced string
					// is not stored for this type.
					newCellModelContent = cellModel.getContent();
					break;
				case 7 :
					// Only the show text comes from the edited string. The other hyperlink fields
					// start from the new object's defaults.
					newCellModelContent  = new HyperLinkCellContent();
					((HyperLinkCellContent)newCellModelContent).setShowText(cellModelContent);
					break;
				case 2 :
					newCellModelContent  = new NumberCellContent(cellModelContent);
					break;
				case 1 :
					newCellModelContent  = new TextCellContent(cellModelContent);
					break;
				default:
					// Codes outside 0 to 7 are handled like code 0.
					newCellModelContent  = new DefaultCellContent(cellModelContent);
					break;
			}
			//将新的内容设置进去
			cellModel.setContent(newCellModelContent);
			//真正替换
			gridView.setCellModel(currentCol, currentRow, cellModel, 1);
			
			//将查询内容是否改变设置为true,即表明改变了查询内容,重新进行查找
			this.setFindContentStatus(true);
			this.serach();
		}
	}
	
	/**
	 * 实现继承自父类的,实现全面替换
	 */
	protected void replaceAll() {
		if(resultList.size() != 0){
			// All cell writes of the loop fall inside one operation on the grid's operation
			// manager, which endOperation closes with an empty name.
			GridOperatorManager.getGridOperator().getOperationManager(gridView).beginOperation();
			
			for(int i = 0; i< resultList.size(); i++){
				// Uses the stored positions from the last fill rather than the current cell, so
				// every match found by the last search is edited.
				int currentRow = ((GridFindContentDialog.ResultPos)resultList.get(i)).rowNum;
				int currentCol = ((GridFindContentDialog.ResultPos)resultList.get(i)).colNum;
				ICellModel cellModel = gridView.getCellModel(currentCol, currentRow);
				
				String cellModelContent = cellModel.getContent().getEditString();
				// The find text and the replacement are quoted, so both are taken literally and
				// $ and \ have no special meaning.
				cellModelContent = cellModelContent.replaceAll(Pattern.quote(this.getFindContent()), Matcher.quoteReplacement(this.getReplaceContent()));
				
				AbstractCellContent newCellModelContent = null;
				switch (cellModel.getContentType()){
					case 6 :
						newCellModelContent = new BooleanCellContent(cellModelContent);
						break;
					case 3 :
						newCellModelContent  = new CurrencyCellContent(cellModelContent);
						break;
					case 4 :
						newCellModelContent  = new DateTimeCellContent(cellModelContent);
						break;
					case 0 :
						newCellModelContent  = new DefaultCellContent(cellModelContent);
						break;
					case 5 :
						newCellModelContent = cellModel.getContent();
						break;
					case 7 :
						newCellModelContent  = new HyperLinkCellContent();
						((HyperLinkCellContent)newCellModelContent).setShowText(cellModelContent);
						break;
					case 2 :
						newCellModelContent  = new NumberCellContent(cellModelContent);
						break;
					case 1 :
						newCellModelContent  = new TextCellContent(cellModelContent);
						break;
					default:
						newCellModelContent  = new DefaultCellContent(cellModelContent);
						break;
				}
				cellModel.setContent(newCellModelContent);
				
				gridView.setCellModel(currentCol, currentRow, cellModel, 1);
			}
				
			GridOperatorManager.getGridOperator().getOperationManager(gridView).endOperation("");
			//用完后,及时清空
			resultList.clear();
		}
	}
	
	/**
	 * 继承自父类的方法，实现父类提供的搜索功能。
	 */
	protected void serach() {
		// 查找内容是否被改变，如果被改变那么，初始化所有的搜索项目，重新开始查询，否则直接查搜。
		if (isFindContentChanged()) {
			fillResultList();
			this.setFindContentStatus(false);		
			// -1 makes the next downward step land on the first match and the next upward step
			// wrap to the last.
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
					// Past the last match, wraps to the first. With 3 results, 2 becomes 3 and is
					// set to 0.
					currentResultIndex = 0;
				} else if(currentResultIndex < 0){
					currentResultIndex = resultCount - 1;
				}
				gridView.selectCell(((GridFindContentDialog.ResultPos)resultList.get(currentResultIndex)).colNum, ((GridFindContentDialog.ResultPos)resultList.get(currentResultIndex)).rowNum);
			} else {
				// 从下至上的顺序，所以先减后用
				currentResultIndex --;
				// 负数无意义,转为从下向上查找的情况
				if(currentResultIndex < 0){
					// Before the first match, wraps to the last. With 3 results, -1 becomes 2.
					currentResultIndex = resultCount - 1;
					//等于count没有意义,处理后为0,同时,负数无意义,转为从上向下查找的情况,反向查找的函数在上面一个if中
				}else if(currentResultIndex == resultCount){
					currentResultIndex = 0;
				}
				gridView.selectCell(((GridFindContentDialog.ResultPos)resultList.get(currentResultIndex)).colNum, ((GridFindContentDialog.ResultPos)resultList.get(currentResultIndex)).rowNum);		
			}
		} 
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
				
		// The four branches cover every combination of the case and whole-match flags. resultCount
		// tracks the list size for the wrap checks in serach.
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
	 * 设置对话框位置居中显示
	 */
	protected void setDialogPosition(){
		// Centers the inherited shell. On a 1920-wide display with a 400-wide shell, x =
		// 1920-((1920-400)/2+400) = 760.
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
