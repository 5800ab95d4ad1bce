/*
 * Models a rectangular block of grid cells held in one flat row-major array, and lets callers read
 * or change a formatting property for the whole block at once. Each aggregate getter walks the
 * cells and returns the shared value, or a "mixed" marker when cells disagree: -1, null, PARTLY,
 * 2, or a copy whose style is -1. Each setter pushes one value into every cell, or only into the
 * cells along an edge or inner line. toBIFFBytes and fromBIFFBytes nest three levels of tagged
 * records: the block, then the cell array, then one record per cell, with the sign constants as
 * tags. Every slot must be filled through setCellModel or by deserialization before the aggregate
 * methods run, because they call methods on each slot's model.
 */
package com.cyvonia.swt.widgets.grid.models;

import com.cyvonia.swt.util.BIFFUtil;
import com.cyvonia.swt.widgets.grid.models.cellcontents.AbstractCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.BooleanCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.CurrencyCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DateTimeCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.HyperLinkCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.ImageCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.NumberCellContent;
import com.cyvonia.swt.widgets.grid.models.cellcontents.TextCellContent;
import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class CellModelRect {
	//矩形区域状态: 
	public static final int NONE = 0; //无
	/**
	 * Together with NONE, these are the three results of the tri-state getters such as
	 * isContentAutoWrap and getSilverHead: ALL when every cell has the flag set, NONE when no cell
	 * does, PARTLY when the cells differ.
	 */
	public static final int ALL = 1; //俱备
	public static final int PARTLY = 2; //部分俱备
	
	/**
	 * Grid position of the block's top-left cell. It is only set by the four-argument constructor
	 * and read back by getters; the BIFF methods neither write nor read it, so a round trip leaves
	 * it as it was.
	 */
	private int left;
	private int top;
	private int colCount;
	private int rowCount;
	/**
	 * Row-major storage holding colCount * rowCount slots, with cell (col, row) at index colCount
	 * * row + col. Slots start as null.
	 */
	private SimpleCellModel[] cellArray;
	
	/**
	 * Record tags used inside the block stream and the cell-array stream.
	 */
	private static final byte COL_COUNT_SIGN = (byte) 0x0B;
	private static final byte ROW_COUNT_SIGN = (byte) 0x0C;
	private static final byte CELL_ARRAY_SIGN = (byte) 0x0D;
	private static final byte CELL_SIGN = (byte) 0x0E;
	private static final byte CELL_COUNT_SIGN = (byte) 0x0F;
	
	/**
	 * Record tags used inside a single cell's stream. They reuse the byte values 0x0B to 0x0F of
	 * the block-level tags without clashing, because each level is decoded by its own BIFFReader
	 * over its own nested byte array.
	 */
	private static final byte CONTENT_TYPE_SIGN = (byte) 0x0B;
	private static final byte CONTENT_SIGN = (byte) 0x0C;
	private static final byte COL_INDEX_SIGN = (byte) 0x0D;
	private static final byte ROW_INDEX_SIGN = (byte) 0x0E;
	private static final byte COL_SPAN_SIGN = (byte) 0x0F;
	private static final byte ROW_SPAN_SIGN = (byte) 0x10;
	private static final byte BACKGROUND_SIGN = (byte) 0x11;
	private static final byte LEFT_BORDER_SIGN = (byte) 0x12;
	private static final byte RIGHT_BORDER_SIGN = (byte) 0x13;
	private static final byte TOP_BORDER_SIGN = (byte) 0x14;
	private static final byte BOTTOM_BORDER_SIGN = (byte) 0x15;
	private static final byte FOREGROUND_SIGN = (byte) 0x16;
	private static final byte FONT_SIGN = (byte) 0x17;
	private static final byte CONTENT_DIR_SIGN = (byte) 0x18;
	private static final byte HORI_ALIGN_SIGN = (byte) 0x19;
	private static final byte VERT_ALIGN_SIGN = (byte) 0x1A;
	private static final byte INDENT_SIGN = (byte) 0x1B;
	private static final byte AUTO_WRAP_SIGN = (byte) 0x1C;
	private static final byte AUTO_SHRINK_SIGN = (byte) 0x1D;
	private static final byte SELECTABLE_SIGN = (byte) 0x1E;
	private static final byte EDITABLE_SIGN = (byte) 0x1F;
	private static final byte EDIT_MODE_SIGN = (byte) 0x20;
	private static final byte SILVER_HEAD_SIGN = (byte) 0x21;
	private static final byte EXT_DATA_SIGN = (byte) 0x22;
	
	/**
	 * Leaves both counts at zero and cellArray null until fromBIFFBytes fills them.
	 */
	public CellModelRect(){
	}
	
	/**
	 * Both spans must be positive or IllegalArgumentException is thrown; the array is sized to
	 * cols * rows, for example 3 columns by 2 rows gives 6 empty slots.
	 */
	public CellModelRect(int leftCol, int topRow, int cols, int rows){
		if(cols > 0 && rows > 0){
			this.left = leftCol;
			this.top = topRow;
			this.colCount = cols;
			this.rowCount = rows;
			cellArray = new SimpleCellModel[cols * rows];
		}else {
			throw new IllegalArgumentException("单元格矩形区域所跨越的行数和列数应大于0！");
		}
	}
	
	public int getLeftCol(){
		return left;
	}
	
	public int getTopRow(){
		return top;
	}
	
	public int getColCount(){
		return colCount;
	}
	
	public int getRowCount(){
		return rowCount;
	}
	
	/**
	 * Offsets are relative to the block, not the grid. Example: with 3 columns, offset (2, 1) maps
	 * to index 3 * 1 + 2 = 5. An offset at or past a count throws IllegalArgumentException.
	 */
	public ICellModel getCellModel(int colOffset, int rowOffset){
		if(colOffset < colCount && rowOffset < rowCount)
			return cellArray[colCount * rowOffset + colOffset];
		else 
			throw new IllegalArgumentException("所指定的偏移量(" + colOffset + "," + rowOffset + ")越界！");
	}
	
	/**
	 * The slot receives a new SimpleCellModel built from the argument, not the argument object
	 * itself.
	 */
	public void setCellModel(int colOffset, int rowOffset, ICellModel cellModel){
		if(colOffset < colCount && rowOffset < rowCount)
			cellArray[colCount * rowOffset + colOffset] = new SimpleCellModel(cellModel);
		else 
			throw new IllegalArgumentException("所指定的偏移量(" + colOffset + "," + rowOffset + ")越界！");
	}
	
	/**
	 * Uses -1 both as the "not yet seeded" value and as the "mixed" result. Example: types 1, 1, 2
	 * give -1 on the third cell, while 1, 1, 1 give 1. A cell whose own type is -1 leaves the seed
	 * unset, so the next cell reseeds it.
	 */
	public int getContentType(){
		int contentType = -1;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				int cellType = getCellModel(c, r).getContentType();
				if(contentType == -1)
					contentType = cellType;
				else {
					if(cellType != contentType)
						return -1;
				}
			}
		}
		return contentType;
	}
	
	public void setContentType(int type){
		// The accepted range 0 to 7 matches the content classes chosen in bytesToCell; values
		// outside it are ignored without error.
		if(type >= 0 && type <= 7){
			for(int r = 0; r < rowCount; r++){
				for(int c = 0; c < colCount; c++){
					ICellModel cellModel = getCellModel(c, r);
					cellModel.setContentType(type);
				}
			}
		}
	}
	
	/**
	 * Builds a template describing the content format the cells share. The template starts as a
	 * clone of cell (0, 0)'s content. Every cell is then compared with it, and each differing
	 * field is reset to a "mixed" value: -1 for numeric codes, null for strings, false for flags.
	 * If any cell's content type differs from the first cell's, the method returns null. Types 0
	 * and 5 carry no per-field merge, so their template is just the first cell's clone.
	 */
	public AbstractCellContent getContentProp(){
		ICellModel cellModel = getCellModel(0, 0);
		int contentType = cellModel.getContentType();
		AbstractCellContent prop = (AbstractCellContent)cellModel.getContent().clone();
		// The value is dropped so the template carries only format settings; setContentProp
		// restores each cell's own value when applying it.
		prop.cellData = null;
		NumberCellContent numberProp;
		NumberCellContent numberCell;
		CurrencyCellContent currencyProp;
		CurrencyCellContent currencyCell;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				cellModel = getCellModel(c, r);
				if(cellModel.getContentType() != contentType)
					return null;
				AbstractCellContent content = cellModel.getContent();
				switch(contentType){
					case 1: //文本
						TextCellContent textProp = (TextCellContent)prop;
						TextCellContent textCell = (TextCellContent)content;
						// Once a field has become -1 it stays -1, so one disagreeing cell anywhere
						// makes the field mixed. Example: maxLength values 10, 10, 20 end as -1.
						if(textProp.maxLength != -1 && textProp.maxLength != textCell.maxLength)
							textProp.maxLength = -1;
						if(textProp.capital != -1 && textProp.capital != textCell.capital)
							textProp.capital = -1;
						// A flag stays true only if every cell has it true; one false cell turns
						// it off.
						if(textProp.drawMultiline && !textCell.drawMultiline)
							textProp.drawMultiline = false;
						break;
					case 2: //数值
						numberProp = (NumberCellContent)prop;
						numberCell = (NumberCellContent)content;
						setNumberCellProp(numberProp, numberCell);
						break;
					case 3: //货币
						currencyProp = (CurrencyCellContent)prop;
						currencyCell = (CurrencyCellContent)content;
						setNumberCellProp(currencyProp, currencyCell);
						if(currencyProp.currencyType != -1 && currencyProp.currencyType != currencyCell.currencyType)
							currencyProp.currencyType = -1;
						if(currencyProp.currencyShowType != -1 && currencyProp.currencyShowType != currencyCell.currencyShowType)
							currencyProp.currencyShowType = -1;
						if(currencyProp.showCurrencyBox && !currencyCell.showCurrencyBox)
							currencyProp.showCurrencyBox = false;
						break;
					case 4: //日期时间
						DateTimeCellContent dateProp = (DateTimeCellContent)prop;
						DateTimeCellContent dateCell = (DateTimeCellContent)content;
						int dateTimeFormat = dateProp.getDateFormat();
						if(dateTimeFormat != -1 && dateTimeFormat != dateCell.getDateFormat())
							dateProp.setDateFormat(-1);
						break;
					case 6: //布尔
						BooleanCellContent boolProp = (BooleanCellContent)prop;
						BooleanCellContent boolCell = (BooleanCellContent)content;
						if(boolProp.format != -1 && boolProp.format != boolCell.format)
							boolProp.format = -1;
						break;
					case 7: //超链接
						HyperLinkCellContent linkProp = (HyperLinkCellContent)prop;
						HyperLinkCellContent linkCell = (HyperLinkCellContent)content;
						// For hyperlinks a null string marks a mixed field; a field that is
						// already null is never compared again.
						String anotherText = linkProp.getShowText();
						if(anotherText != null&&!anotherText.equals(linkCell.getShowText()))
							linkProp.setShowText(null);
						anotherText = linkProp.getLinkHref();
						if(anotherText != null&&!anotherText.equals(linkCell.getLinkHref()))
							linkProp.setLinkHref(null);
						anotherText = linkProp.getTarget();
						if(anotherText != null&&!anotherText.equals(linkCell.getTarget()))
							linkProp.setTarget(null);
						break;
				}
			}
		}
		return prop;
	}
	
	/**
	 * Merges numeric-format fields into numberProp in place, with the same rules as
	 * getContentProp: codes go to -1 on disagreement and flags are ANDed. Currency content is
	 * passed here as NumberCellContent, so CurrencyCellContent is a subclass of it and only its
	 * extra fields are merged by the caller.
	 */
	private void setNumberCellProp(NumberCellContent numberProp, NumberCellContent numberCell){
		if(numberProp.decimal != -1 && numberProp.decimal != numberCell.decimal)
			numberProp.decimal = -1;
		if(numberProp.precision != -1 && numberProp.precision != numberCell.precision)
			numberProp.precision = -1;
		if(numberProp.form != -1 && numberProp.form != numberCell.form)
			numberProp.form = -1;
		if(numberProp.showAsChinese && !numberCell.showAsChinese)
			numberProp.showAsChinese = false;
		if(numberProp.showCapitalChar && !numberCell.showCapitalChar)
			numberProp.showCapitalChar = false;
		if(numberProp.showSeparator && !numberCell.showSeparator)
			numberProp.showSeparator = false;
		if(numberProp.bracketNegtive && !numberCell.bracketNegtive)
			numberProp.bracketNegtive = false;
		if(numberProp.warnNegative && !numberCell.warnNegative)
			numberProp.warnNegative = false;
	}
	
	/**
	 * Applies a template such as the one from getContentProp. Each cell gets its own clone of the
	 * template, with that cell's previous cellData and cellObj copied over, so the format changes
	 * while the stored value is kept. The template must not be null, and every cell must already
	 * have content.
	 */
	public void setContentProp(AbstractCellContent content){
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				AbstractCellContent prop = (AbstractCellContent)content.clone();
				prop.cellData = cellModel.getContent().cellData;
				prop.cellObj = cellModel.getContent().cellObj;
				cellModel.setContent(prop);
			}
		}
	}
	
	/**
	 * Copies the first non-null background found in row-major order. As soon as a later cell's
	 * background is not equal to that copy, the copy is returned with patternStyle -1 to mark it
	 * mixed. Cells with no background before the first non-null one are not compared. The result
	 * is null when no cell has a background.
	 */
	public CellBackground getBackground(){
		CellBackground cellBack = null;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				CellBackground back = getCellModel(c, r).getBackground();
				if(cellBack == null && back != null){
					cellBack = new CellBackground(back.backColor, back.patternStyle, back.patternColor);
				}else if(cellBack != null && !cellBack.equals(back)){
					cellBack.patternStyle = -1;
					return cellBack;
				}
			}
		}
		return cellBack;
	}
	
	/**
	 * The argument is cloned once, and that single clone is assigned to every cell, so all cells
	 * share one instance afterwards. Passing null clears every cell's background.
	 */
	public void setBackground(CellBackground background){
		if(background != null)
			background = (CellBackground)background.clone();
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				cellModel.setBackground(background);
			}
		}
	}
	
	/**
	 * Reads only column 0, the block's outer left edge. It uses the same first-non-null and style
	 * -1 rule as getBackground.
	 */
	public CellBorder getLeftBorder(){
		CellBorder cellBorder = null;
		for(int r = 0; r < rowCount; r++){
			CellBorder border = getCellModel(0, r).getLeftBorder();
			if(cellBorder == null && border != null){
				cellBorder = new CellBorder(border.style, border.color);
			}else if(cellBorder != null && !cellBorder.equals(border)){
				cellBorder.style = -1;
				return cellBorder;
			}
		}
		return cellBorder;
	}
	
	/**
	 * Only the cells in column 0 receive the border, and they share one clone.
	 */
	public void setLeftBorder(CellBorder border){
		if(border != null)
			border = (CellBorder)border.clone();
		for(int r = 0; r < rowCount; r++){
			ICellModel cellModel = getCellModel(0, r);
			cellModel.setLeftBorder(border);
		}
	}
	
	/**
	 * Reads the right border of the last column (colCount - 1), the block's outer right edge.
	 */
	public CellBorder getRightBorder(){
		CellBorder cellBorder = null;
		for(int r = 0; r < rowCount; r++){
			CellBorder border = getCellModel(colCount - 1, r).getRightBorder();
			if(cellBorder == null && border != null){
				cellBorder = new CellBorder(border.style, border.color);
			}else if(cellBorder != null && !cellBorder.equals(border)){
				cellBorder.style = -1;
				return cellBorder;
			}
		}
		return cellBorder;
	}
	
	public void setRightBorder(CellBorder border){
		if(border != null)
			border = (CellBorder)border.clone();
		for(int r = 0; r < rowCount; r++){
			ICellModel cellModel = getCellModel(colCount - 1, r);
			cellModel.setRightBorder(border);
		}
	}
	
	/**
	 * Reads the top border of row 0 only, the block's outer top edge.
	 */
	public CellBorder getTopBorder(){
		CellBorder cellBorder = null;
		for(int c = 0; c < colCount; c++){
			CellBorder border = getCellModel(c, 0).getTopBorder();
			if(cellBorder == null && border != null){
				cellBorder = new CellBorder(border.style, border.color);
			}else if(cellBorder != null && !cellBorder.equals(border)){
				cellBorder.style = -1;
				return cellBorder;
			}
		}
		return cellBorder;
	}
	
	public void setTopBorder(CellBorder border){
		if(border != null)
			border = (CellBorder)border.clone();
		for(int c = 0; c < colCount; c++){
			ICellModel cellModel = getCellModel(c, 0);
			cellModel.setTopBorder(border);
		}
	}
	
	/**
	 * Reads the bottom border of the last row only, the block's outer bottom edge.
	 */
	public CellBorder getBottomBorder(){
		CellBorder cellBorder = null;
		for(int c = 0; c < colCount; c++){
			CellBorder border = getCellModel(c, rowCount - 1).getBottomBorder();
			if(cellBorder == null && border != null){
				cellBorder = new CellBorder(border.style, border.color);
			}else if(cellBorder != null && !cellBorder.equals(border)){
				cellBorder.style = -1;
				return cellBorder;
			}
		}
		return cellBorder;
	}
	
	public void setBottomBorder(CellBorder border){
		if(border != null)
			border = (CellBorder)border.clone();
		for(int c = 0; c < colCount; c++){
			ICellModel cellModel = getCellModel(c, rowCount - 1);
			cellModel.setBottomBorder(border);
		}
	}
	
	/**
	 * The horizontal lines between rows are read from the bottom borders of every row except the
	 * last. With a single row the loop does not run and the result is null.
	 */
	public CellBorder getInnerHoriBorder(){
		CellBorder cellBorder = null;
		for(int r = 0; r < rowCount - 1; r++){
			for(int c = 0; c < colCount; c++){
				CellBorder border = getCellModel(c, r).getBottomBorder();
				if(cellBorder == null && border != null){
					cellBorder = new CellBorder(border.style, border.color);
				}else if(cellBorder != null && !cellBorder.equals(border)){
					cellBorder.style = -1;
					return cellBorder;
				}
			}
		}
		return cellBorder;
	}
	
	/**
	 * Each inner line is written on both sides: the bottom border of every row but the last, and
	 * the top border of every row but the first. Example: with 3 rows, row 0 gets a bottom border,
	 * row 1 gets both, and row 2 gets a top border. The outer top and bottom edges are left
	 * untouched.
	 */
	public void setInnerHoriBorder(CellBorder border){
		if(border != null)
			border = (CellBorder)border.clone();
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				if(r != rowCount - 1)
					cellModel.setBottomBorder(border);
				if(r != 0)
					cellModel.setTopBorder(border);
			}
		}
	}
	
	/**
	 * The vertical lines between columns are read from the right borders of every column except
	 * the last. A one-column block returns null.
	 */
	public CellBorder getInnerVertBorder(){
		CellBorder cellBorder = null;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount - 1; c++){
				CellBorder border = getCellModel(c, r).getRightBorder();
				if(cellBorder == null && border != null){
					cellBorder = new CellBorder(border.style, border.color);
				}else if(cellBorder != null && !cellBorder.equals(border)){
					cellBorder.style = -1;
					return cellBorder;
				}
			}
		}
		return cellBorder;
	}
	
	/**
	 * Mirrors setInnerHoriBorder across columns: the right border of every column but the last and
	 * the left border of every column but the first. The outer left and right edges are left
	 * untouched.
	 */
	public void setInnerVertBorder(CellBorder border){
		if(border != null)
			border = (CellBorder)border.clone();
		for(int c = 0; c < colCount; c++){
			for(int r = 0; r < rowCount; r++){
				ICellModel cellModel = getCellModel(c, r);
				if(c != colCount - 1)
					cellModel.setRightBorder(border);
				if(c != 0)
					cellModel.setLeftBorder(border);
			}
		}
	}
	
	/**
	 * Unlike the border getters, a mismatch here returns null rather than a marked copy, so null
	 * means either that no cell has a colour or that the cells differ.
	 */
	public RGB getForeground(){
		RGB rgb = null;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				RGB foreground = getCellModel(c, r).getForeground();
				if(rgb == null && foreground != null){
					rgb = new RGB(foreground.red, foreground.green, foreground.blue);
				}else if(rgb != null && !rgb.equals(foreground)){
					return null;
				}
			}
		}
		return rgb;
	}
	
	/**
	 * A fresh RGB is made once and shared by every cell; null clears the foreground everywhere.
	 */
	public void setForeground(RGB foreground){
		if(foreground != null)
			foreground = new RGB(foreground.red, foreground.green, foreground.blue);
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				getCellModel(c, r).setForeground(foreground);
			}
		}
	}
	
	/**
	 * Once a name is found, a later cell with no font data also counts as a mismatch and makes the
	 * result null.
	 */
	public String getFontName(){
		String name = null;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				FontData fontData = getCellModel(c, r).getFontData();
				if(name == null && fontData != null){
					name = fontData.getName();
				}else if(name != null && (fontData == null || !name.equals(fontData.getName()))){
					return null;
				}
			}
		}
		return name;
	}
	
	/**
	 * Each cell's own FontData object is changed in place and then written back with setFontData.
	 * Cells without font data are skipped rather than given a new font.
	 */
	public void setFontName(String name){
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				FontData fontData = cellModel.getFontData();
				if(fontData != null){
					fontData.setName(name);
					cellModel.setFontData(fontData);
				}
			}
		}
	}
	
	/**
	 * Cells without font data are ignored. The result is -1 when no cell has a font or when any
	 * two heights differ.
	 */
	public int getFontHeight(){
		int height = -1;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				FontData fontData = getCellModel(c, r).getFontData();
				if(fontData != null){
					if(height == -1)
						height = fontData.getHeight();
					else {
						if(fontData.getHeight() != height)
							return -1;
					}
				}
			}
		}
		return height;
	}
	
	/**
	 * Heights of zero or below are ignored, and so are cells without font data.
	 */
	public void setFontHeight(int height){
		if(height > 0){
			for(int r = 0; r < rowCount; r++){
				for(int c = 0; c < colCount; c++){
					ICellModel cellModel = getCellModel(c, r);
					FontData fontData = cellModel.getFontData();
					if(fontData != null){
						fontData.setHeight(height);
						cellModel.setFontData(fontData);
					}
				}
			}
		}
	}
	
	/**
	 * Returns 0 for not bold, 1 for bold, and 2 for mixed. The expected state is seeded from cell
	 * (0, 0), or 0 if that cell has no font. Example: (0, 0) bold and another cell not bold
	 * returns 2 at that cell.
	 */
	public int getFontBold(){
		int fontBold = 0; //0：非粗体；1：粗体；2：部分粗体
		FontData fontData = getCellModel(0, 0).getFontData();
		if(fontData != null){
			if((fontData.getStyle() & SWT.BOLD) != 0)
				fontBold = 1;
		}
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				FontData cellFontData = getCellModel(c, r).getFontData();
				if(cellFontData != null){
					boolean cellFontBold = (cellFontData.getStyle() & SWT.BOLD) != 0 ? true : false;
					if(cellFontBold && fontBold == 0)
						return 2;
					if(!cellFontBold && fontBold == 1)
						return 2;
				}
			}
		}
		return fontBold;
	}
	
	public void setFontBold(boolean fontBold){
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				FontData fontData = cellModel.getFontData();
				if(fontData != null){
					int style = fontData.getStyle();
					// Only the BOLD bit is set or cleared; other style bits are kept. Example:
					// BOLD | ITALIC with fontBold false becomes ITALIC.
					style = fontBold ? (style | SWT.BOLD) : (style & ~SWT.BOLD);
					fontData.setStyle(style);
					cellModel.setFontData(fontData);
				}
			}
		}
	}
	
	/**
	 * Same seeding and 0/1/2 result as getFontBold, but tested on the ITALIC bit.
	 */
	public int getFontItalic(){
		int fontItalic = 0; //0：非斜体；1：斜体；2：部分斜体
		FontData fontData = getCellModel(0, 0).getFontData();
		if(fontData != null){
			if((fontData.getStyle() & SWT.ITALIC) != 0)
				fontItalic = 1;
		}
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				FontData cellFontData = getCellModel(c, r).getFontData();
				if(cellFontData != null){
					boolean cellFontBold = (cellFontData.getStyle() & SWT.ITALIC) != 0 ? true : false;
					if(cellFontBold && fontItalic == 0)
						return 2;
					if(!cellFontBold && fontItalic == 1)
						return 2;
				}
			}
		}
		return fontItalic;
	}
	
	public void setFontItalic(boolean fontItalic){
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				FontData fontData = cellModel.getFontData();
				if(fontData != null){
					int style = fontData.getStyle();
					// Only the ITALIC bit is set or cleared; other style bits are kept.
					style = fontItalic ? (style | SWT.ITALIC) : (style & ~SWT.ITALIC);
					fontData.setStyle(style);
					cellModel.setFontData(fontData);
				}
			}
		}
	}
	
	/**
	 * Every cell is compared, and -1 means mixed. The other int getters below (alignment, indent,
	 * edit mode) follow the same seed-then-compare rule.
	 */
	public int getContentDirection(){
		int direction = -1;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				int dir = cellModel.getContentDirection();
				if(direction == -1)
					direction = dir;
				else if(direction != dir)
					return -1;
			}
		}
		return direction;
	}
	
	public void setContentDirection(int direction){
		// Directions outside 0 to 4 are ignored without error.
		if(direction >= 0 && direction <= 4){
			for(int r = 0; r < rowCount; r++){
				for(int c = 0; c < colCount; c++){
					ICellModel cellModel = getCellModel(c, r);
					cellModel.setContentDirection(direction);
				}
			}
		}
	}
	
	public int getHoriAlign(){
		int horiAlign = -1;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				int hori = cellModel.getHoriAlign();
				if(horiAlign == -1)
					horiAlign = hori;
				else {
					if(horiAlign != hori)
						return -1;
				}
			}
		}
		return horiAlign;
	}
	
	public void setHoriAlign(int horiAlign){
		// Values outside 0 to 5 are ignored.
		if(horiAlign >= 0 && horiAlign <= 5){
			for(int r = 0; r < rowCount; r++){
				for(int c = 0; c < colCount; c++){
					ICellModel cellModel = getCellModel(c, r);
					cellModel.setHoriAlign(horiAlign);
				}
			}
		}
	}
	
	public int getVertAlign(){
		int vertAlign = -1;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				int vert = cellModel.getVertAlign();
				if(vertAlign == -1)
					vertAlign = vert;
				else {
					if(vertAlign != vert)
						return -1;
				}
			}
		}
		return vertAlign;
	}
	
	public void setVertAlign(int vertAlign){
		// Values outside 0 to 5 are ignored.
		if(vertAlign >= 0 && vertAlign <= 5){
			for(int r = 0; r < rowCount; r++){
				for(int c = 0; c < colCount; c++){
					ICellModel cellModel = getCellModel(c, r);
					cellModel.setVertAlign(vertAlign);
				}
			}
		}
	}
	
	public int getIndent(){
		int indent = -1;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				int ind = cellModel.getIndent();
				if(indent == -1)
					indent = ind;
				else {
					if(indent != ind)
						return -1;
				}
			}
		}
		return indent;
	}
	
	public void setIndent(int indent){
		// Negative indents are ignored.
		if(indent >= 0){
			for(int r = 0; r < rowCount; r++){
				for(int c = 0; c < colCount; c++){
					ICellModel cellModel = getCellModel(c, r);
					cellModel.setIndent(indent);
				}
			}
		}
	}
	
	/**
	 * The expected state comes from cell (0, 0). The check works because && binds tighter than ||,
	 * so any cell that disagrees with that state returns PARTLY at once.
	 */
	public int isContentAutoWrap(){
		int state = NONE;
		if(getCellModel(0, 0).isContentAutoWrap())
			state = ALL;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				boolean b = getCellModel(c, r).isContentAutoWrap();
				// Reads as (b && state == NONE) || (!b && state == ALL).
				if(b && state == NONE || !b && state == ALL)
					return PARTLY;
			}
		}
		return state;
	}
	
	public void setContentAutoWrap(boolean autoWrap){
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				cellModel.setContentAutoWrap(autoWrap);
			}
		}
	}
	
	public int isContentAutoShrink(){
		int state = NONE;
		if(getCellModel(0, 0).isContentAutoShrink())
			state = ALL;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				boolean b = getCellModel(c, r).isContentAutoShrink();
				if(b && state == NONE || !b && state == ALL)
					return PARTLY;
			}
		}
		return state;
	}
	
	public void setContentAutoShrink(boolean autoShrink){
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				cellModel.setContentAutoShrink(autoShrink);
			}
		}
	}
	
	public int isSelectable(){
		int state = NONE;
		if(getCellModel(0, 0).isSelectable())
			state = ALL;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				boolean b = getCellModel(c, r).isSelectable();
				if(b && state == NONE || !b && state == ALL)
					return PARTLY;
			}
		}
		return state;
	}
	
	public void setSelectable(boolean selectable){
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				cellModel.setSelectable(selectable);
			}
		}
	}
	
	public int isEditable(){
		int state = NONE;
		if(getCellModel(0, 0).isEditable())
			state = ALL;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				boolean b = getCellModel(c, r).isEditable();
				if(b && state == NONE || !b && state == ALL)
					return PARTLY;
			}
		}
		return state;
	}
	
	public void setEditable(boolean editable){
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				cellModel.setEditable(editable);
			}
		}
	}
	
	public int getEditMode(){
		int mode = -1;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				int tempMode = getCellModel(c, r).getEditMode();
				if(mode == -1)
					mode = tempMode;
				else {
					if(mode != tempMode)
						return -1;
				}
			}
		}
		return mode;
	}
	
	public void setEditMode(int mode){
		// Negative modes are ignored; there is no upper bound here.
		if(mode >= 0){
			for(int r = 0; r < rowCount; r++){
				for(int c = 0; c < colCount; c++){
					ICellModel cellModel = getCellModel(c, r);
					cellModel.setEditMode(mode);
				}
			}
		}
	}
	
	public int getSilverHead(){
		int state = NONE;
		if(getCellModel(0, 0).isSilverHead())
			state = ALL;
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				boolean b = getCellModel(c, r).isSilverHead();
				if(b && state == NONE || !b && state == ALL)
					return PARTLY;
			}
		}
		return state;
	}
	
	public void setSilverHead(boolean silverHead){
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				ICellModel cellModel = getCellModel(c, r);
				cellModel.setSilverHead(silverHead);
			}
		}
	}
	
	/**
	 * 序列化为二进制流
	 * @return byte[]
	 * @throws Exception
	 */
	public byte[] toBIFFBytes() throws Exception{
		// The version record uses tag 1 and must match what fromBIFFBytes accepts. The cell array
		// is written as one nested record whose body is a complete BIFF stream of its own.
		BIFFWriter w = new BIFFWriter();
		w.write((byte) 1, "1.0"); //版本
		w.write(COL_COUNT_SIGN, colCount);
		w.write(ROW_COUNT_SIGN, rowCount);
		w.write(CELL_ARRAY_SIGN, cellArrayToBytes());
		w.writeEOF();
		return w.getStream().getBytes();
	}
	
	/**
	 * 从二进制流反序列化
	 * @param b
	 * @throws Exception
	 */
	public void fromBIFFBytes(byte[] b) throws Exception{
		// The input is copied into a MemStream so BIFFReader can walk it record by record. Tags it
		// does not recognise are skipped by the switch. The array size comes from the nested count
		// record, not from colCount * rowCount.
		MemStream ms = new MemStream();
		ms.write(b, 0, b.length);
		BIFFReader r = new BIFFReader(ms);
		r.first();
		while(!r.getEOF()){
			BIFF biff = r.getBIFF();
			Stream data = biff.getData();
			switch(biff.getSign()){
				case 1: //版本
					// The version string is read using the record's own size as its length; any
					// value other than "1.0" aborts with an exception.
					String version = data.readString(biff.getSize());
					if(!version.equals("1.0"))
						throw new Exception("版本" + version + "，不能解析高于1.0版本的二进制流！");
					break;
				case COL_COUNT_SIGN:
					colCount = data.readInt();
					break;
				case ROW_COUNT_SIGN:
					rowCount = data.readInt();
					break;
				case CELL_ARRAY_SIGN:
					byte[] b1 = new byte[biff.getSize()];
					data.read(b1, 0, biff.getSize());
					bytesToCellArray(b1);
					break;
			}
			r.next();
		}
	}
	
	/**
	 * Writes the slot count first, then one CELL record per slot in row-major order. A null
	 * cellArray yields a stream with no records.
	 */
	private byte[] cellArrayToBytes() throws Exception{
		BIFFWriter w = new BIFFWriter();
		if(cellArray != null){
			w.write(CELL_COUNT_SIGN, cellArray.length);
			for(int i = 0; i < cellArray.length; i++)
				w.write(CELL_SIGN, cellToBytes(cellArray[i]));
		}
		return w.getStream().getBytes();
	}
	
	/**
	 * The count record must come before any cell record, because it allocates the array that the
	 * cell records then fill in order through index.
	 */
	private void bytesToCellArray(byte[] b) throws Exception{
		MemStream ms = new MemStream();
		ms.write(b, 0, b.length);
		BIFFReader r = new BIFFReader(ms);
		r.first();
		int index = 0;
		while(!r.getEOF()){
			BIFF biff = r.getBIFF();
			Stream data = biff.getData();
			switch(biff.getSign()){
				case CELL_COUNT_SIGN:
					cellArray = new SimpleCellModel[data.readInt()];
					break;
				case CELL_SIGN:
					byte[] b1 = new byte[biff.getSize()];
					data.read(b1, 0, biff.getSize());
					cellArray[index] = (SimpleCellModel)bytesToCell(b1);
					index++;
					break;
			}
			r.next();
		}
	}

	/**
	 * The content type is written before the content so that bytesToCell knows which class to
	 * build. Content, background, borders, foreground, font and extension data are written only
	 * when non-null, so on reading an absent record leaves the SimpleCellModel default in place.
	 */
	private static byte[] cellToBytes(ICellModel cellModel) throws Exception{
		BIFFWriter w = new BIFFWriter();
		w.write(CONTENT_TYPE_SIGN, cellModel.getContentType());
		AbstractCellContent content = cellModel.getContent();
		if(content != null)
			w.write(CONTENT_SIGN, content.toBIFFBytes());
		w.write(COL_INDEX_SIGN, cellModel.getColIndex());
		w.write(ROW_INDEX_SIGN, cellModel.getRowIndex());
		w.write(COL_SPAN_SIGN, cellModel.getColSpan());
		w.write(ROW_SPAN_SIGN, cellModel.getRowSpan());
		CellBackground background = cellModel.getBackground();
		if(background != null)
			w.write(BACKGROUND_SIGN, background.toBytes());
		CellBorder leftBorder = cellModel.getLeftBorder();
		if(leftBorder != null)
			w.write(LEFT_BORDER_SIGN, leftBorder.toBytes());
		CellBorder rightBorder = cellModel.getRightBorder();
		if(rightBorder != null)
			w.write(RIGHT_BORDER_SIGN, rightBorder.toBytes());
		CellBorder topBorder = cellModel.getTopBorder();
		if(topBorder != null)
			w.write(TOP_BORDER_SIGN, topBorder.toBytes());
		CellBorder bottomBorder = cellModel.getBottomBorder();
		if(bottomBorder != null)
			w.write(BOTTOM_BORDER_SIGN, bottomBorder.toBytes());
		RGB foreGround = cellModel.getForeground();
		if(foreGround != null)
			w.write(FOREGROUND_SIGN, BIFFUtil.RGBToBytes(foreGround));
		FontData fontData = cellModel.getFontData();
		if(fontData != null)
			w.write(FONT_SIGN, BIFFUtil.fontDataToBytes(fontData));
		w.write(CONTENT_DIR_SIGN, cellModel.getContentDirection());
		w.write(HORI_ALIGN_SIGN, cellModel.getHoriAlign());
		w.write(VERT_ALIGN_SIGN, cellModel.getVertAlign());
		w.write(INDENT_SIGN, cellModel.getIndent());
		w.write(AUTO_WRAP_SIGN, cellModel.isContentAutoWrap());
		w.write(AUTO_SHRINK_SIGN, cellModel.isContentAutoShrink());
		w.write(SELECTABLE_SIGN, cellModel.isSelectable());
		w.write(EDITABLE_SIGN, cellModel.isEditable());
		w.write(EDIT_MODE_SIGN, cellModel.getEditMode());
		w.write(SILVER_HEAD_SIGN, cellModel.isSilverHead());
		Hashtable extData = cellModel.getExtData();
		if(extData != null)
			w.write(EXT_DATA_SIGN, BIFFUtil.hashtableToBIFFBytes(extData));
		w.writeEOF();
		return w.getStream().getBytes();
	}
	
	/**
	 * Reads the records of one cell stream into a fresh SimpleCellModel, dispatching on each
	 * record's tag.
	 */
	private static ICellModel bytesToCell(byte[] b) throws Exception{
		SimpleCellModel cell = new SimpleCellModel();
		MemStream ms = new MemStream();
		ms.write(b, 0, b.length);
		BIFFReader r = new BIFFReader(ms);
		r.first();
		while(!r.getEOF()){
			BIFF biff = r.getBIFF();
			Stream data = biff.getData();
			switch(biff.getSign()){
				case CONTENT_TYPE_SIGN:
					cell.setContentType(data.readInt());
					break;
				case CONTENT_SIGN:
					AbstractCellContent content = null;
					// Relies on the content-type record having come earlier in the stream. Types 0
					// to 7 map to the content classes below; any other type leaves content null,
					// and null is then set on the cell.
					switch(cell.getContentType()){
						case 0:
							content = new DefaultCellContent();
							break;
						case 1:
							content = new TextCellContent(); 
							break;
						case 2:
							content = new NumberCellContent();
							break;
						case 3:
							content = new CurrencyCellContent();
							break;
						case 4:
							content = new DateTimeCellContent();
							break;
						case 5:
							content = new ImageCellContent();
							break;
						case 6:
							content = new BooleanCellContent();
							break;
						case 7:
							content = new HyperLinkCellContent();
							break;
					}
					if(content != null)
						content.fromBIFFBytes(data.getBytes());
					cell.setContent(content);
					break;
				case COL_INDEX_SIGN:
					cell.setColIndex(data.readInt());
					break;
				case ROW_INDEX_SIGN:
					cell.setRowIndex(data.readInt());
					break;
				case COL_SPAN_SIGN:
					cell.setColSpan(data.readInt());
					break;
				case ROW_SPAN_SIGN:
					cell.setRowSpan(data.readInt());
					break;
				case BACKGROUND_SIGN:
					CellBackground cellBack = new CellBackground();
					cellBack.fromBytes(data.getBytes());
					cell.setBackground(cellBack);
					break;
				case LEFT_BORDER_SIGN:
					CellBorder leftBorder = new CellBorder();
					leftBorder.fromBytes(data.getBytes());
					cell.setLeftBorder(leftBorder);
					break;
				case RIGHT_BORDER_SIGN:
					CellBorder rightBorder = new CellBorder();
					rightBorder.fromBytes(data.getBytes());
					cell.setRightBorder(rightBorder);
					break;
				case TOP_BORDER_SIGN:
					CellBorder topBorder = new CellBorder();
					topBorder.fromBytes(data.getBytes());
					cell.setTopBorder(topBorder);
					break;
				case BOTTOM_BORDER_SIGN:
					CellBorder bottomBorder = new CellBorder();
					bottomBorder.fromBytes(data.getBytes());
					cell.setBottomBorder(bottomBorder);
					break;
				case FOREGROUND_SIGN:
					cell.setForeground(BIFFUtil.bytesToRGB(data.getBytes()));
					break;
				case FONT_SIGN:
					cell.setFontData(BIFFUtil.bytesToFontData(data.getBytes()));
					break;
				case CONTENT_DIR_SIGN:
					cell.setContentDirection(data.readInt());
					break;
				case HORI_ALIGN_SIGN:
					cell.setHoriAlign(data.readInt());
					break;
				case VERT_ALIGN_SIGN:
					cell.setVertAlign(data.readInt());
					break;
				case INDENT_SIGN:
					cell.setIndent(data.readInt());
					break;
				case AUTO_WRAP_SIGN:
					cell.setContentAutoWrap(data.readBool());
					break;
				case AUTO_SHRINK_SIGN:
					cell.setContentAutoShrink(data.readBool());
					break;
				case SELECTABLE_SIGN:
					cell.setSelectable(data.readBool());
					break;
				case EDITABLE_SIGN:
					cell.setEditable(data.readBool());
					break;
				case EDIT_MODE_SIGN:
					cell.setEditMode(data.readInt());
					break;
				case SILVER_HEAD_SIGN:
					cell.setSilverHead(data.readBool());
					break;
				case EXT_DATA_SIGN:
					cell.setExtData(BIFFUtil.BIFFBytesToHashtable(data.getBytes()));
					break;
			}
			r.next();
		}
		return cell;
	}
	
	/**
	 * Compares the column and row counts, then each slot in order by its own equals; left and top
	 * are not compared.
	 */
	public boolean equals(Object obj){
		if(this == obj)
			return true;
		if(!(obj instanceof CellModelRect))
			return false;
		CellModelRect cmr = (CellModelRect)obj;
		if(colCount != cmr.colCount || rowCount != cmr.rowCount)
			return false;
		for(int i = 0; i < cellArray.length; i++){
			if(!cellArray[i].equals(cmr.cellArray[i]))
				return false;
		}
		return true;
	}
	
	public int hashCode(){
		return super.hashCode();
	}
	
	/**
	 * Renders the block as tab-separated text, with tabs between cells and CRLF after each row. A
	 * cell whose shown string contains a tab, CR or LF is wrapped in double quotes with inner
	 * quotes doubled. Example: a"b<TAB>c becomes "a""b<TAB>c". A cell with null content or a null
	 * string leaves an empty field.
	 */
	public String toString(){
		StringBuffer rectString = new StringBuffer();
		for(int r = 0; r < rowCount; r++){
			for(int c = 0; c < colCount; c++){
				AbstractCellContent content = cellArray[r * colCount + c].getContent();
				String cellString;
				if(content != null){
					cellString = content.getShowString();
					if(cellString != null){
						char[] data = cellString.toCharArray();
						boolean position = false;
						for(int k = 0; k < data.length; k++){
							// Only tab, CR and LF trigger quoting; a string that merely contains
							// quotes is appended as is.
							if(data[k] == '\t' || data[k] == '\r' || data[k] == '\n'){
								position = true;
								break;
							}
						}
						if(position){
							cellString = cellString.replaceAll("\"", "\"\"");
							rectString.append("\"").append(cellString).append("\"");
						}else
							rectString.append(cellString);
					}
				}
				if(c != colCount - 1)
					rectString.append("\t");
				else
					rectString.append("\r\n");
			}
		}
		return rectString.toString();
	}
}
