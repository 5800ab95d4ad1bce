/*
 * Records one undoable edit to a grid model, where the type code picks which private execute and
 * undo pair runs. The public fields col, row, colCount, rowCount and data hold the target range
 * and the new value, and the caller must set them before execute. execute saves the model's
 * modified flag, then each executor that keeps a backup fills backupData only while it is still
 * null. A later execute after undo therefore reuses the first snapshot. undo dispatches on the
 * same type, restores from backupData, and resets the modified flag when the model is an
 * AbstractGridModel, so it must follow a call to execute.
 */
package com.cyvonia.swt.widgets.grid.operations;

import com.cyvonia.swt.widgets.grid.models.AbstractGridModel;
import com.cyvonia.swt.widgets.grid.models.ICellModel;
import com.cyvonia.swt.widgets.grid.models.IGridModel;
import com.cyvonia.swt.widgets.grid.models.SimpleCellModel;
import com.cyvonia.swt.widgets.grid.util.ColTitleTransformer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

/**
 * IGridModel操作对象
 * 
 * 表示一个对IGridModel的操作
 */
public class GridModelOperation implements IOperation
{
	/**
	 * 空操作
	 */
	public static final int NoneOperation = 0;
	
	/**
	 * 设置表头列数
	 */
	public static final int SetHeaderColCount = 1;
	
	/**
	 * 设置表头行数
	 */
	public static final int SetHeaderRowCount = 2;
	
	/**
	 * 合并表格单元
	 */
	public static final int MergeCell = 3;
	
	/**
	 * 取消合并单元格
	 */
	public static final int UnmergeCell = 4;
	
	/**
	 * 修改单元格数据
	 */
	public static final int ChangeCellData = 5;
	
	/**
	 * 设置单元格显示类型
	 */
	public static final int ChangeCellContentType = 6;
	
	/**
	 * 设置单元格内容
	 */
	public static final int ChangeCellContent = 7;
	
	/**
	 * 删除单元格内容
	 */
	public static final int DeleteCellContent = 8;
	
	/**
	 * 设置单元格对齐方式
	 */
	public static final int ChangeCellAlignment = 9;
	
	/**
	 * 设置单元格背景
	 */
	public static final int ChangeCellBackground = 10;
	
	/**
	 * 设置单元格边框
	 */
	public static final int ChangeCellBorder = 11;
	
	/**
	 * 插入若干列
	 */
	public static final int InsertCol = 12;
	
	/**
	 * 删除若干列
	 */
	public static final int DeleteCol = 13;
	
	/**
	 * 设置列宽
	 */
	public static final int SetColWidth = 14;
	
	/**
	 * 设置列可见性
	 */
	public static final int SetColVisible = 15;
	
	/**
	 * 设置列自动宽度
	 */
	public static final int SetColAutoWidth = 16;
	
	/**
	 * 插入若干行
	 */
	public static final int InsertRow = 17;
	
	/**
	 * 删除若干行
	 */
	public static final int DeleteRow = 18;
	
	/**
	 * 设置行高
	 */
	public static final int SetRowHeight = 19;
	
	/**
	 * 设置行可见性
	 */
	public static final int SetRowVisible = 20;
	
	/**
	 * 设置行自动高度
	 */
	public static final int SetRowAutoHeight = 21;
	
	/**
	 * 可以操作的表格模型
	 */
	public IGridModel gridModel;
	
	/**
	 * 操作类型
	 */
	public int type;
	
	/**
	 * 操作作用到的列
	 */
	public int col;
	
	/**
	 * 操作作用到的行
	 */
	public int row;
	
	/**
	 * 操作作用的列数
	 */
	public int colCount;
	
	/**
	 * 操作作用的行数
	 */
	public int rowCount;
	
	/**
	 * 操作的参数
	 */
	public Object data;
	
	/**
	 * 记录执行导致的数据变化（用于回退）
	 */
	public Object backupData;
	
	/**
	 * 操作执行前IGridModel的修改状态
	 */
	public boolean backupModified;
	
	/**
	 * 构建IGridModel操作对象
	 * @param gridModel 操作引用的IGridModel
	 * @param type 操作类型
	 */
	public GridModelOperation(IGridModel gridModel, int type)
	{
		// Only the model and the type are set here; the range and data fields stay 0 or null until
		// the caller fills them in.
		this.gridModel = gridModel;
		this.type = type;
	}

	/**
	 * 执行操作
	 */
	public void execute()
	{
		//记录原始修改状态
		backupModified = gridModel.isModified();
		
		// Type codes with no case here (NoneOperation, ChangeCellContentType through
		// ChangeCellBorder) change nothing; execute only records the modified flag for them.
		switch ( type )
		{
			case SetHeaderColCount :
			{
				executeSetHeaderColCount();
				break;
			}
			case SetHeaderRowCount :
			{
				executeSetHeaderRowCount();
				break;
			}
			case MergeCell :
			{
				executeMerge();
				break;
			}
			case UnmergeCell :
			{
				executeUnmerge();
				break;
			}
			case ChangeCellData :
			{
				executeChangeCellData();
				break;
			}
			case InsertCol :
			{
				executeInsertCol();
				break;
			}
			case DeleteCol :
			{
				executeDeleteCol();
				break;
			}
			case SetColWidth :
			{
				executeSetColWidth();
				break;
			}
			case SetColVisible :
			{
				executeSetColVisible();
				break;
			}
			case SetColAutoWidth :
			{
				executeSetColAutoWidth();
				break;
			}
			case InsertRow :
			{
				executeInsertRow();
				break;
			}
			case DeleteRow :
			{
				executeDeleteRow();
				break;
			}
			case SetRowHeight :
			{
				executeSetRowHeight();
				break;
			}
			case SetRowVisible :
			{
				executeSetRowVisible();
				break;
			}
			case SetRowAutoHeight :
			{
				executeSetRowAutoHeight();
				break;
			}
		}
	}
	
	/**
	 * 执行设置表头列数
	 */
	private void executeSetHeaderColCount()
	{
		// The backup is taken only on the first run, so an execute after an undo keeps the value
		// from before the first run, and undo returns to it.
		if ( backupData == null )
		{
			//备份原始值
			backupData = new Integer(gridModel.getHeaderColCount());
		}
		
		// data must hold an Integer; another type throws ClassCastException, and null throws
		// NullPointerException on unboxing.
		gridModel.setHeaderColCount(((Integer)data).intValue());
	}
	
	/**
	 * 执行设置表头行数
	 */
	private void executeSetHeaderRowCount()
	{
		if ( backupData == null )
		{
			//备份原始值
			backupData = new Integer(gridModel.getHeaderRowCount());
		}
		
		gridModel.setHeaderRowCount(((Integer)data).intValue());
	}
	
	/**
	 * 执行合并操作
	 */
	private void executeMerge()
	{
		if ( backupData == null )
		{
			//备份原始值
			//记录在修改区域内已合并的单元格跨度
			List backupList = new ArrayList();
			
			// Visits every cell in the target block, with i as the row and j as the column,
			// because getCellSpan takes (column, row). For example, col=1, row=2, colCount=3,
			// rowCount=2 visits columns 1 to 3 of rows 2 and 3.
			for ( int i = this.row ; i < this.row + this.rowCount ; i++ )
			{
				for ( int j = this.col ; j < this.col + this.colCount ; j++ )
				{
					//若单元格原始跨度不为1×1
					Rectangle span = gridModel.getCellSpan(j, i);
					// Only spans larger than 1×1 are kept, so undoMerge can re-merge exactly the
					// merges that existed inside the block.
					if ( span != null && ( span.width > 1 || span.height > 1 ) )
					{
						backupList.add(span);
					}
				}
			}
			
			backupData = backupList;
		}
		
		// Arguments follow the order (column, row, column count, row count), which is the same
		// order undoMerge uses for the saved rectangles.
		gridModel.mergeCells(this.col, this.row, this.colCount, this.rowCount);
	}
	
	/**
	 * 执行拆分操作
	 */
	private void executeUnmerge()
	{
		// When no span was given, the anchor cell's current spans are written into the public
		// count fields. undoUnmerge can then re-merge the same area, and a later execute skips
		// this lookup because the counts are no longer zero.
		if ( colCount == 0 && rowCount == 0 )
		{
			//获取当前跨度
			ICellModel cellModel = gridModel.getCellModel(col, row);
			colCount = cellModel.getColSpan();
			rowCount = cellModel.getRowSpan();
		}
		
		gridModel.unmergeCell(col, row);
	}
	
	/**
	 * 执行修改单元格数据操作
	 */
	private void executeChangeCellData()
	{
		// The value that getCellModel returns on the first run is held so that undoChangeCellData
		// can put it back; data must be an ICellModel.
		if ( backupData == null )
		{
			//备份原始值
			backupData = gridModel.getCellModel(col, row);
		}
		
		//设置单元格值
		ICellModel cellModel = (ICellModel)data;
		gridModel.setCellModel(col, row, cellModel);
	}
	
	/**
	 * 执行插入列操作
	 */
	private void executeInsertCol()
	{
		// No backup is kept, because undoInsertCol deletes the same colCount columns starting at
		// col.
		gridModel.insertCols(this.col, this.colCount);
	}
	
	/**
	 * 执行删除列操作
	 */
	private void executeDeleteCol()
	{
		// The snapshot must be taken before deleteCols, because it reads the columns that are
		// about to be removed.
		if ( backupData == null )
		{
			//备份原始值
			//备份列宽
			int[] widths = new int[colCount];
			for ( int i = 0 ; i < widths.length ; i++ )
			{
				widths[i] = gridModel.getColWidth(col + i);
			}
			//备份列可见性
			boolean[] visibles = new boolean[colCount];
			for ( int i = 0 ; i < visibles.length ; i++ )
			{
				visibles[i] = gridModel.isColVisible(col + i);
			}
			//备份列自动宽度状态
			boolean[] autoWidths = new boolean[colCount];
			for ( int i = 0 ; i < autoWidths.length ; i++ )
			{
				autoWidths[i] = gridModel.isColAutoWidth(col + i);
			}
			//备份单元格数据
			rowCount = gridModel.getRowCount();
			// Indexed as [column offset][row], so cellModels[i][j] is a SimpleCellModel built from
			// cell (col+i, j).
			SimpleCellModel[][] cellModels = new SimpleCellModel[colCount][rowCount];
			for ( int i = 0 ; i < cellModels.length ; i++ )
			{
				SimpleCellModel[] tempModels = cellModels[i];
				for ( int j = 0 ; j < tempModels.length ; j++ )
				{
					tempModels[j] = new SimpleCellModel(gridModel.getCellModel(col + i, j));
				}
			}
			//记录修改区域内的单元格合并情况
			List backupList = new ArrayList();
			for ( int j = col ; j < col + colCount ; j++ )
			{
				// Row 0 is skipped. contains uses Rectangle.equals, which compares values, so a
				// 2×2 merge reached from up to four of its cells is stored only once.
				for ( int i = 1 ; i < rowCount ; i++ )
				{
					//若单元格原始跨度不为1×1
					Rectangle span = gridModel.getCellSpan(j, i);
					if ( span != null && ( span.width > 1 || span.height > 1 ) )
					{
						//合并情况没有记录过
						if ( !backupList.contains(span) )
						{
							backupList.add(span);
						}
					}
				}
			}
			//记录备份
			backupData = new Object[]
			{
				widths, visibles, autoWidths, cellModels, backupList
			};
		}
		
		// The backup array order {widths, visibles, autoWidths, cells, spans} is the index order
		// that undoDeleteCol reads, so both must change together.
		gridModel.deleteCols(this.col, this.colCount);
	}
	
	/**
	 * 执行设置列宽操作
	 */
	private void executeSetColWidth()
	{
		if ( backupData == null )
		{
			//备份原始值
			backupData = new Integer(gridModel.getColWidth(col));
		}
		
		// data must be an Integer here, the same as for the header counts.
		gridModel.setColWidth(col, ((Integer)data).intValue());
	}
	
	/**
	 * 执行设置列可见性操作
	 */
	private void executeSetColVisible()
	{
		if ( backupData == null )
		{
			//备份原始值
			backupData = new Boolean(gridModel.isColVisible(col));
		}
		
		// data must be a Boolean; the same holds for the auto width and the row visibility and
		// auto height types.
		gridModel.setColVisible(col, ((Boolean)data).booleanValue());
	}
	
	/**
	 * 执行调整列自动宽度状态操作
	 */
	private void executeSetColAutoWidth()
	{
		if ( backupData == null )
		{
			//备份原始值
			backupData = new Boolean(gridModel.isColAutoWidth(col));
		}
		
		gridModel.setColAutoWidth(col, ((Boolean)data).booleanValue());
	}
	
	/**
	 * 执行插入行操作
	 */
	private void executeInsertRow()
	{
		// No backup is kept, because undoInsertRow deletes the same rowCount rows starting at row.
		gridModel.insertRows(this.row, this.rowCount);
	}
	
	/**
	 * 执行删除行操作
	 */
	private void executeDeleteRow()
	{
		// Mirrors executeDeleteCol with the axes swapped: it backs up heights, visibility, auto
		// height, all cells of each deleted row, and spans found from column 1 onward.
		if ( backupData == null )
		{
			//备份原始值
			//备份行高
			int[] heights = new int[rowCount];
			for ( int i = 0 ; i < heights.length ; i++ )
			{
				heights[i] = gridModel.getRowHeight(row + i);
			}
			//备份行可见性
			boolean[] visibles = new boolean[rowCount];
			for ( int i = 0 ; i < visibles.length ; i++ )
			{
				visibles[i] = gridModel.isRowVisible(row + i);
			}
			//备份行自动高度状态
			boolean[] autoHeights = new boolean[rowCount];
			for ( int i = 0 ; i < autoHeights.length ; i++ )
			{
				autoHeights[i] = gridModel.isRowAutoHeight(row + i);
			}
			//备份单元格数据
			colCount = gridModel.getColCount();
			// Indexed as [row offset][column], so cellModels[i][j] is a SimpleCellModel built from
			// cell (j, row+i).
			SimpleCellModel[][] cellModels = new SimpleCellModel[rowCount][colCount];
			for ( int i = 0 ; i < cellModels.length ; i++ )
			{
				SimpleCellModel[] tempModels = cellModels[i];
				for ( int j = 0 ; j < tempModels.length ; j++ )
				{
					tempModels[j] = new SimpleCellModel(gridModel.getCellModel(j, row + i));
				}
			}
			//记录修改区域内的单元格合并情况
			List backupList = new ArrayList();
			for ( int j = row ; j < row + rowCount ; j++ )
			{
				for ( int i = 1 ; i < colCount ; i++ )
				{
					//若单元格原始跨度不为1×1
					Rectangle span = gridModel.getCellSpan(i, j);
					if ( span != null && ( span.width > 1 || span.height > 1 ) )
					{
						//合并情况没有被记录过
						if ( !backupList.contains(span) )
						{
							backupList.add(span);
						}
					}
				}
			}
			//记录备份
			backupData = new Object[]
			{
				heights, visibles, autoHeights, cellModels, backupList
			};
		}
		
		// The row snapshot above has to finish before this call removes the rows.
		gridModel.deleteRows(this.row, this.rowCount);
	}
	
	/**
	 * 执行设置行高操作
	 */
	private void executeSetRowHeight()
	{
		if ( backupData == null )
		{
			//备份原始值
			backupData = new Integer(gridModel.getRowHeight(row));
		}
		
		gridModel.setRowHeight(row, ((Integer)data).intValue());
	}
	
	/**
	 * 执行设置行可见性操作
	 */
	private void executeSetRowVisible()
	{
		if ( backupData == null )
		{
			//备份原始值
			backupData = new Boolean(gridModel.isRowVisible(row));
		}
		
		gridModel.setRowVisible(row, ((Boolean)data).booleanValue());
	}
	
	/**
	 * 执行调整行自动高度状态操作
	 */
	private void executeSetRowAutoHeight()
	{
		if ( backupData == null )
		{
			//备份原始值
			backupData = new Boolean(gridModel.isRowAutoHeight(row));
		}
		
		gridModel.setRowAutoHeight(row, ((Boolean)data).booleanValue());
	}

	/**
	 * 撤销操作
	 */
	public void undo()
	{
		// Types with no case restore nothing, but the modified flag is still reset after the
		// switch.
		switch ( type )
		{
			case SetHeaderColCount :
			{
				undoSetHeaderColCount();
				break;
			}
			case SetHeaderRowCount :
			{
				undoSetHeaderRowCount();
				break;
			}
			case MergeCell :
			{
				undoMerge();
				break;
			}
			case UnmergeCell :
			{
				undoUnmerge();
				break;
			}
			case ChangeCellData :
			{
				undoChangeCellData();
				break;
			}
			case InsertCol :
			{
				undoInsertCol();
				break;
			}
			case DeleteCol :
			{
				undoDeleteCol();
				break;
			}
			case SetColWidth :
			{
				undoSetColWidth();
				break;
			}
			case SetColVisible :
			{
				undoSetColVisible();
				break;
			}
			case SetColAutoWidth :
			{
				undoSetColAutoWidth();
				break;
			}
			case InsertRow :
			{
				undoInsertRow();
				break;
			}
			case DeleteRow :
			{
				undoDeleteRow();
				break;
			}
			case SetRowHeight :
			{
				undoSetRowHeight();
				break;
			}
			case SetRowVisible :
			{
				undoSetRowVisible();
				break;
			}
			case SetRowAutoHeight :
			{
				undoSetRowAutoHeight();
				break;
			}
		}
		
		//还原修改状态
		if ( gridModel instanceof AbstractGridModel )
		{
			((AbstractGridModel)gridModel).setModified(backupModified);
		}
	}

	/**
	 * 撤销设置表头列数操作
	 */
	private void undoSetHeaderColCount()
	{
		// This uses the value saved by execute; calling undo before execute leaves backupData
		// null, and unboxing it throws NullPointerException.
		gridModel.setHeaderColCount(((Integer)backupData).intValue());
	}
	
	/**
	 * 撤销设置表头行数操作
	 */
	private void undoSetHeaderRowCount()
	{
		gridModel.setHeaderRowCount(((Integer)backupData).intValue());
	}
	
	/**
	 * 撤销合并操作
	 */
	private void undoMerge()
	{
		//取消刚刚的合并动作
		gridModel.unmergeCell(col, row);
		
		//重新合并操作前已知合并的单元格
		List backupList = (List)backupData;
		// After the new merge is split, each span saved by executeMerge is merged again, with x
		// and y as the column and row and width and height as the counts.
		for ( int i = 0 ; i < backupList.size() ; i++ )
		{
			Rectangle span = (Rectangle)backupList.get(i);
			gridModel.mergeCells(span.x, span.y, span.width, span.height);
		}
	}
	
	/**
	 * 撤销拆分操作
	 */
	private void undoUnmerge()
	{
		// The counts are either the ones the caller supplied or the ones executeUnmerge read from
		// the anchor cell.
		gridModel.mergeCells(col, row, colCount, rowCount);
	}
	
	/**
	 * 撤销修改单元格数据操作
	 */
	private void undoChangeCellData()
	{
		//还原单元格值
		ICellModel cellModel = (ICellModel)this.backupData;
		gridModel.setCellModel(col, row, cellModel);
	}
	
	/**
	 * 撤销插入列操作
	 */
	private void undoInsertCol()
	{
		gridModel.deleteCols(this.col, this.colCount);
	}
	
	/**
	 * 撤销删除列操作
	 */
	private void undoDeleteCol()
	{
		// Unpacks the backup in the same index order that executeDeleteCol wrote it.
		Object[] backupDatas = (Object[])backupData;
		int[] widths = (int[])backupDatas[0];
		boolean[] visibles = (boolean[])backupDatas[1];
		boolean[] autoWidths = (boolean[])backupDatas[2];
		ICellModel[][] cellModels = (ICellModel[][])backupDatas[3];
		List mergedCells = (List)backupDatas[4];
		
		//重新插入列
		gridModel.insertCols(this.col, this.colCount);
		
		//还原列宽
		for ( int i = 0 ; i < widths.length ; i++ )
		{
			gridModel.setColWidth(col + i, widths[i]);
		}
		//还原列可见性
		for ( int i = 0 ; i < visibles.length ; i++ )
		{
			gridModel.setColVisible(col + i, visibles[i]);
		}
		//还原列自动宽度状态
		for ( int i = 0 ; i < autoWidths.length ; i++ )
		{
			gridModel.setColAutoWidth(col + i, autoWidths[i]);
		}
		//还原单元格数据
		for ( int i = 0 ; i < cellModels.length ; i++ )
		{
			ICellModel[] tempModels = cellModels[i];
			// The bound is the field rowCount, which executeDeleteCol set to the grid's row count
			// at delete time, so it matches each column's saved length.
			for ( int j = 0 ; j < rowCount ; j++ )
			{
				gridModel.setCellModel(col + i, j, tempModels[j]);
			}
		}
		//取消插入列内的纵向单元格合并
		int rowCount = gridModel.getRowCount();
		// Splits any merge taller than one row that is now reported in the re-inserted columns,
		// from row 1 down, before the saved spans are applied again.
		for ( int j = col ; j < col + colCount ; j++ )
		{
			for ( int i = 1 ; i < rowCount ; i++ )
			{
				Rectangle span = gridModel.getCellSpan(j, i);
				if ( span != null && span.height > 1 )
				{
					gridModel.unmergeCell(j, i);
				}
			}
		}
		//重新合并单元格
		for ( int i = 0 ; i < mergedCells.size() ; i++ )
		{
			// Re-merges the spans in the order they were recorded, each rectangle given as
			// (column, row, width, height).
			Rectangle span = (Rectangle)mergedCells.get(i);
			gridModel.mergeCells(span.x, span.y, span.width, span.height);
		}
	}
	
	/**
	 * 撤销设置列宽操作
	 */
	private void undoSetColWidth()
	{
		//还原列宽
		gridModel.setColWidth(col, ((Integer)backupData).intValue());
	}
	
	/**
	 * 撤销设置列可见性操作
	 */
	private void undoSetColVisible()
	{
		//还原列可见性
		gridModel.setColVisible(col, ((Boolean)backupData).booleanValue());
	}
	
	/**
	 * 撤销调整列自动宽度状态操作
	 */
	private void undoSetColAutoWidth()
	{
		//还原列自动宽度状态
		gridModel.setColAutoWidth(col, ((Boolean)backupData).booleanValue());
	}
	
	/**
	 * 撤销插入行操作
	 */
	private void undoInsertRow()
	{
		gridModel.deleteRows(this.row, this.rowCount);
	}
	
	/**
	 * 撤销删除行操作
	 */
	private void undoDeleteRow()
	{
		// Mirrors undoDeleteCol with rows and columns swapped, and reads the array that
		// executeDeleteRow built.
		Object[] backupDatas = (Object[])backupData;
		int[] heights = (int[])backupDatas[0];
		boolean[] visibles = (boolean[])backupDatas[1];
		boolean[] autoHeights = (boolean[])backupDatas[2];
		ICellModel[][] cellModels = (ICellModel[][])backupDatas[3];
		List mergedCells = (List)backupDatas[4];
		
		//重新插入行
		gridModel.insertRows(this.row, this.rowCount);
		
		//还原行高
		for ( int i = 0 ; i < heights.length ; i++ )
		{
			gridModel.setRowHeight(row + i, heights[i]);
		}
		//还原行可见性
		for ( int i = 0 ; i < visibles.length ; i++ )
		{
			gridModel.setRowVisible(row + i, visibles[i]);
		}
		//还原行自动高度状态
		for ( int i = 0 ; i < autoHeights.length ; i++ )
		{
			gridModel.setRowAutoHeight(row + i, autoHeights[i]);
		}
		//还原单元格数据
		for ( int i = 0 ; i < cellModels.length ; i++ )
		{
			ICellModel[] tempModels = cellModels[i];
			// The bound is the field colCount, which executeDeleteRow set to the grid's column
			// count at delete time.
			for ( int j = 0 ; j < colCount ; j++ )
			{
				gridModel.setCellModel(j, row + i, tempModels[j]);
			}
		}
		//取消插入行内的横向单元格合并
		int colCount = gridModel.getColCount();
		// Splits any merge wider than one column that is now reported in the re-inserted rows,
		// from column 1 onward, before the saved spans are re-merged.
		for ( int j = row ; j < row + rowCount ; j++ )
		{
			for ( int i = 1 ; i < colCount ; i++ )
			{
				Rectangle span = gridModel.getCellSpan(i, j);
				if ( span != null && span.width > 1 )
				{
					gridModel.unmergeCell(i, j);
				}
			}
		}
		//重新合并单元格
		for ( int i = 0 ; i < mergedCells.size() ; i++ )
		{
			Rectangle span = (Rectangle)mergedCells.get(i);
			gridModel.mergeCells(span.x, span.y, span.width, span.height);
		}
	}
	
	/**
	 * 撤销设置行高操作
	 */
	private void undoSetRowHeight()
	{
		//还原行高
		gridModel.setRowHeight(row, ((Integer)backupData).intValue());
	}
	
	/**
	 * 撤销设置行可见性操作
	 */
	private void undoSetRowVisible()
	{
		//还原行可见性
		gridModel.setRowVisible(row, ((Boolean)backupData).booleanValue());
	}
	
	/**
	 * 撤销调整行自动高度状态操作
	 */
	private void undoSetRowAutoHeight()
	{
		//还原行自动高度状态
		gridModel.setRowAutoHeight(row, ((Boolean)backupData).booleanValue());
	}

	/**
	 * 获得操作描述
	 * 
	 * @see com.cyvonia.swt.widgets.grid.operations.IOperation#getDescription()
	 */
	public String getDescription()
	{
		switch ( type )
		{
			case SetHeaderColCount :
			{
				return "设置表头列数等于" + data;
			}
			case SetHeaderRowCount :
			{
				return "设置表头行数等于" + data;
			}
			case MergeCell :
			{
				return "合并单元格";
			}
			case UnmergeCell :
			{
				return "拆分单元格";
			}
			case ChangeCellData :
			{
				// The column is shown as a title from ColTitleTransformer, followed by the raw row
				// index, so col=0, row=5 gives that column's title followed by 5.
				return "修改单元格" + ColTitleTransformer.getColTitleString(col)
						+ row + "的数据";
			}
			case InsertCol :
			{
				return "插入" + this.colCount + "列";
			}
			case DeleteCol :
			{
				return "删除" + this.colCount + "列";
			}
			case SetColWidth :
			{
				return "设置列宽";
			}
			case SetColVisible :
			{
				// This reads data as a Boolean, so a description for a visibility or auto size
				// type needs data set first.
				if ( ((Boolean)data).booleanValue() )
				{
					return "显示列 " + ColTitleTransformer.getColTitleString(col);
				}
				else
				{
					return "隐藏列 " + ColTitleTransformer.getColTitleString(col);
				}
			}
			case SetColAutoWidth :
			{
				if ( ((Boolean)data).booleanValue() )
				{
					return "设置列 " + ColTitleTransformer.getColTitleString(col)
							+ " 为自动宽度";
				}
				else
				{
					return "取消列 " + ColTitleTransformer.getColTitleString(col)
							+ " 的自动宽度";
				}
			}
			case InsertRow :
			{
				return "插入" + this.rowCount + "行";
			}
			case DeleteRow :
			{
				return "删除" + this.rowCount + "行";
			}
			case SetRowHeight :
			{
				return "设置行高";
			}
			case SetRowVisible :
			{
				if ( ((Boolean)data).booleanValue() )
				{
					return "显示行 " + this.row;
				}
				else
				{
					return "隐藏行 " + this.row;
				}
			}
			case SetRowAutoHeight :
			{
				if ( ((Boolean)data).booleanValue() )
				{
					return "设置行 " + this.row + " 为自动高度";
				}
				else
				{
					return "取消行 " + this.row + " 的自动高度";
				}
			}
			default :
			{
				// Type codes with no case here get an empty description.
				return "";
			}
		}
	}
	
	/**
	 * 指示当前操作是否可以与newOper操作相合并
	 * 
	 * @param newOper 新的操作对象
	 * @return 如果此操作可以与newOper操作相合并，则返回true，否者返回false
	 * 
	 * @see com.cyvonia.swt.widgets.grid.operations.IOperation#canMerge(com.cyvonia.swt.widgets.grid.operations.IOperation)
	 */
	public boolean canMerge(IOperation newOper)
	{
		//初始的IOperation不支持连续操作
		return false;
	}
	
	/**
	 * Every field is compared, including backupData, so one operation compares unequal to itself
	 * before and after its first execute. Array backups compare by identity.
	 */
	public boolean equals(Object obj)
	{
		if ( obj == this )
		{
			return true;
		}
		
		if ( !( obj instanceof GridModelOperation ) )
		{
			return false;
		}
		
		GridModelOperation oper = (GridModelOperation)obj;
		
		return ( gridModel == null ? oper.gridModel == null : gridModel
				.equals(oper.gridModel) )
				&& type == oper.type
				&& col == oper.col
				&& row == oper.row
				&& colCount == oper.colCount
				&& rowCount == oper.rowCount
				&& ( data == null ? oper.data == null : data.equals(oper.data) )
				&& ( backupData == null ? oper.backupData == null : backupData
						.equals(oper.backupData) );
	}
	
	public int hashCode()
	{
		int ret = 0;
		// 表格数据模型的哈希码
		ret ^= gridModel == null ? 0 : gridModel.hashCode();
		// 操作类型及作用范围
		ret ^= type | col >> 8 | row >> 16 | colCount >> 24 | rowCount >> 28;
		// 操作参数哈希码
		ret ^= data == null ? 0 : data.hashCode();
		// 备份数据哈希码
		ret ^= backupData == null ? 0 : backupData.hashCode();

		return ret;
	}
	
	public String toString()
	{
		// The description doubles as the string form.
		return getDescription();
	}
}
