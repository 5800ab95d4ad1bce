/*
 * Searches a GridView's cells for a string, with four variants that combine case-sensitive or
 * case-insensitive matching with whole-cell or substring matching. Each variant casts the widget
 * to GridView and clears one shared list. It then scans rows from 1 to rowCount-1 and, within each
 * row, columns from 1 to colCount-1. Every match is recorded as a ResultPos holding its row and
 * column. The same list object is returned by every call, so each search overwrites the positions
 * a caller got from the previous one.
 */
package com.cyvonia.swt.widget.grid.designer.internal.dialogs;

import com.cyvonia.swt.widgets.grid.GridView;
import com.cyvonia.swt.widgets.grid.models.ICellModel;

import java.util.ArrayList;
import java.util.List;

public class GridFindContentController implements IFindContent {
	
	/**
	 * Reused across calls and cleared at the start of each search, so results hold only the latest
	 * search.
	 */
	private List resultList=new ArrayList();

	public List findWithSensitiveAndFullSimilar(Object gridWidget, String findContent) {
		GridView grid=((GridView)gridWidget);
		resultList.clear();
		// Index 0 of both rows and columns is skipped. For example, with rowCount 3 and colCount 3
		// the cells visited, as (row,col), are (1,1), (1,2), (2,1) and (2,2), in that row-major
		// order.
		for(int rowNum=1; rowNum<grid.getModel().getRowCount(); rowNum++){
			for(int colNum=1; colNum<grid.getModel().getColCount(); colNum++){
				// getCellModel takes the column first and the row second, which is the reverse of
				// the loop order.
				ICellModel cell = grid.getCellModel(colNum, rowNum);
				// Cells whose edit string is null are skipped. A whole-cell, case-sensitive match
				// then requires exact equality, so "Abc" matches only "Abc".
				if(cell.getContent().getEditString() != null && cell.getContent().getEditString().equals(findContent)){
					GridFindContentDialog.ResultPos resultPos=new GridFindContentDialog.ResultPos();
					resultPos.rowNum=rowNum;
					resultPos.colNum=colNum;
					resultList.add(resultPos);
				}
			}
		}
		return resultList;
	}

	public List findWithSensitiveAndPartSimilar(Object gridWidget, String findContent) {
		GridView grid=((GridView)gridWidget);
		resultList.clear();
		for(int rowNum=1; rowNum<grid.getModel().getRowCount(); rowNum++){
			for(int colNum=1; colNum<grid.getModel().getColCount(); colNum++){
				ICellModel cell = grid.getCellModel(colNum, rowNum);
				// A substring match with indexOf. An empty search string gives index 0, so it
				// matches every cell with a non-null edit string.
				if(cell.getContent().getEditString() != null && cell.getContent().getEditString().indexOf(findContent)>-1){
					GridFindContentDialog.ResultPos resultPos=new GridFindContentDialog.ResultPos();
					resultPos.rowNum=rowNum;
					resultPos.colNum=colNum;
					resultList.add(resultPos);
				}
			}
		}
		return resultList;
	}

	public List findWithoutSensitiveAndFullSimilar(Object gridWidget, String findContent) {
		GridView grid=((GridView)gridWidget);
		resultList.clear();
		for(int rowNum=1; rowNum<grid.getModel().getRowCount(); rowNum++){
			for(int colNum=1; colNum<grid.getModel().getColCount(); colNum++){
				ICellModel cell = grid.getCellModel(colNum, rowNum);
				// equalsIgnoreCase makes "abc" match "ABC", but the whole cell text must still
				// match.
				if(cell.getContent().getEditString() != null && cell.getContent().getEditString().equalsIgnoreCase(findContent)){
					GridFindContentDialog.ResultPos resultPos=new GridFindContentDialog.ResultPos();
					resultPos.rowNum=rowNum;
					resultPos.colNum=colNum;
					resultList.add(resultPos);
				}
			}
		}
		return resultList;
	}

	public List findWithoutSensitiveAndPartSimilar(Object gridWidget, String findContent) {
		GridView grid=((GridView)gridWidget);
		resultList.clear();
		for(int rowNum=1; rowNum<grid.getModel().getRowCount(); rowNum++){
			for(int colNum=1; colNum<grid.getModel().getColCount(); colNum++){
				ICellModel cell = grid.getCellModel(colNum, rowNum);
				// Both sides are lower-cased before indexOf. For example, "Total" is found inside
				// "GRAND TOTAL".
				if(cell.getContent().getEditString() != null && cell.getContent().getEditString().toLowerCase().indexOf(findContent.toLowerCase())>-1){
					GridFindContentDialog.ResultPos resultPos=new GridFindContentDialog.ResultPos();
					resultPos.rowNum=rowNum;
					resultPos.colNum=colNum;
					resultList.add(resultPos);
				}
			}
		}
		return resultList;
	}
}
