/*
 * Stores every property of a grid cell in three index-addressed arrays (ints, bools, strs) plus
 * image bytes and an untyped object, with plain getters and setters over the slots. Merge queries
 * go through the owning GridData, set when the grid creates or stores the cell, so a cell with no
 * owner always reports no merge. toBytes writes the cell as signed BIFF records and fromBytes
 * rebuilds it, each record's sign being its slot index plus a per-array base. GridData uses both
 * to save cells and to spot cells still at their defaults.
 */
package com.cyvonia.grid;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.StreamException;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

/**
 * One cell of a {@link GridData}: its data and data type, look (colours as 0xRRGGBB ints or the
 * negative system colour codes, edge styles, font, alignment), protection, and the text, number and
 * currency properties seen through {@link #toTextCell()}, {@link #toNumberCell()} and
 * {@link #toCurrencyCell()}. Data types: 1 text, 2 number, 3 currency, 4 boolean, 5 date, 6 image,
 * 9 hyperlink, others general. The shown text is the cell data.
 */
public class GridCell implements TextCellPropertyIntf, CurrencyCellPropertyIntf {
	/**
	 * Slot indexes into ints; each must stay below ints.length (28), and its BIFF sign is
	 * INT_SIGN_BASE plus the index, so reordering them changes the byte format.
	 */
	private static final int DATA_TYPE = 0;
	private static final int DATA_PROPERTY = 1;
	private static final int DATA_FORMAT = 2;
	private static final int DATA_FLAG = 3;
	private static final int OUTPUT_KIND = 4;
	private static final int IME_MODE = 5;
	private static final int BACK_COLOR = 6;
	private static final int BACK_STYLE = 7;
	private static final int L_EDGE_STYLE = 8;
	private static final int T_EDGE_STYLE = 9;
	private static final int R_EDGE_STYLE = 10;
	private static final int B_EDGE_STYLE = 11;
	private static final int L_EDGE_COLOR = 12;
	private static final int T_EDGE_COLOR = 13;
	private static final int R_EDGE_COLOR = 14;
	private static final int B_EDGE_COLOR = 15;
	private static final int FONT_COLOR = 16;
	private static final int FONT_SIZE = 17;
	private static final int HORZ_ALIGN = 18;
	private static final int VERT_ALIGN = 19;
	private static final int INDENT = 20;
	private static final int EDIT_MODE = 21;
	private static final int CHAR_CASE = 22;
	private static final int MAX_LENGTH = 23;
	private static final int DECIMAL = 24;
	private static final int PRECISION = 25;
	private static final int UNIT_INDEX = 26;
	private static final int UNIT_SHOW_TYPE = 27;
	/**
	 * Slot indexes into bools, a separate index space from the int slots; their BIFF signs are
	 * BOOL_SIGN_BASE plus the index, 50..65.
	 */
	private static final int MULTI_LINE = 0;
	private static final int FONT_BOLD = 1;
	private static final int FONT_ITALIC = 2;
	private static final int VERT_TEXT = 3;
	private static final int WRAP_LINE = 4;
	private static final int FIT_FONT_SIZE = 5;
	private static final int CAN_SELECT = 6;
	private static final int CAN_MODIFY = 7;
	private static final int SILVER_HEAD = 8;
	private static final int THOUNDS_MARK = 9;
	private static final int IS_PERCENT = 10;
	private static final int CHINESE_NUMBER = 11;
	private static final int BIG_CHINESE_CHAR = 12;
	private static final int BRACKET_NEGATIVE = 13;
	private static final int WARNING_NEGATIVE = 14;
	private static final int SHOW_CURRENCY_BOX = 15;
	/**
	 * Slot indexes into strs, with signs 80..88; the image format and the link parts live here
	 * too, so they are saved along with the other strings.
	 */
	private static final int CELL_DATA = 0;
	private static final int SCRIPT = 1;
	private static final int CSS_CLASS = 2;
	private static final int FONT_NAME = 3;
	private static final int IMAGE_REFERENCE = 4;
	private static final int IMAGE_FORMAT = 5;
	private static final int LINK_TEXT = 6;
	private static final int LINK_HREF = 7;
	private static final int LINK_TARGET = 8;

	/** Record signs: column and row, then a block for each kind of value. */
	private static final byte COL_SIGN = 2;
	private static final byte ROW_SIGN = 3;
	private static final byte IMAGE_DATA_SIGN = 4;
	/**
	 * The bases keep the ranges apart: ints use signs 10..37, bools 50..65, strings 80..88, all
	 * clear of the column, row and image signs 2..4. An int table of more than 40 slots would
	 * reach sign 50, and fromBytes would read those records back as bools.
	 */
	private static final int INT_SIGN_BASE = 10;
	private static final int BOOL_SIGN_BASE = 50;
	private static final int STRING_SIGN_BASE = 80;

	/** The Windows system colour codes of the window background and the window text. */
	public static final int DEFAULT_COLOR = -16777211;

	/**
	 * Position in the owning grid; GridData keeps these in step with the cell's list slot through
	 * moveTo.
	 */
	private int colNum;
	private int rowNum;
	/**
	 * The array lengths fix both the slot counts and the sign ranges that toBytes writes and
	 * fromBytes accepts.
	 */
	private int[] ints = new int[28];
	private boolean[] bools = new boolean[16];
	private String[] strs = new String[9];
	private byte[] imageData;
	/**
	 * Attached object that toBytes never writes, so it does not survive a save and does not stop
	 * GridData treating the cell as default.
	 */
	private Object cellObj;
	/**
	 * Grid that holds the cell, set by GridData.getCell and setCell; it stays null for a cell made
	 * directly or read by fromBytes until a grid stores it, and getCellField then returns null.
	 */
	GridData owner;

	/**
	 * Non-zero defaults: system colour for background and font, back style 1, font size 9, two
	 * decimals, a font name, selectable and modifiable. Every other slot starts at 0, false or
	 * null, and gridToBytes compares cells against exactly these defaults.
	 */
	public GridCell(int col, int row) {
		this.colNum = col;
		this.rowNum = row;
		ints[BACK_COLOR] = DEFAULT_COLOR;
		ints[BACK_STYLE] = 1;
		ints[FONT_COLOR] = DEFAULT_COLOR;
		ints[FONT_SIZE] = 9;
		ints[DECIMAL] = 2;
		strs[FONT_NAME] = "宋体";
		bools[CAN_SELECT] = true;
		bools[CAN_MODIFY] = true;
	}

	public int getDataType() {
		return ints[DATA_TYPE];
	}

	public void setDataType(int value) {
		ints[DATA_TYPE] = value;
	}

	public int getDataProperty() {
		return ints[DATA_PROPERTY];
	}

	public void setDataProperty(int value) {
		ints[DATA_PROPERTY] = value;
	}

	public int getDataFormat() {
		return ints[DATA_FORMAT];
	}

	public void setDataFormat(int value) {
		ints[DATA_FORMAT] = value;
	}

	public int getDataFlag() {
		return ints[DATA_FLAG];
	}

	public void setDataFlag(int value) {
		ints[DATA_FLAG] = value;
	}

	public int getOutputKind() {
		return ints[OUTPUT_KIND];
	}

	public void setOutputKind(int value) {
		ints[OUTPUT_KIND] = value;
	}

	public int getImeMode() {
		return ints[IME_MODE];
	}

	public void setImeMode(int value) {
		ints[IME_MODE] = value;
	}

	public int getBackColor() {
		return ints[BACK_COLOR];
	}

	public void setBackColor(int value) {
		ints[BACK_COLOR] = value;
	}

	public int getBackStyle() {
		return ints[BACK_STYLE];
	}

	public void setBackStyle(int value) {
		ints[BACK_STYLE] = value;
	}

	public int getLEdgeStyle() {
		return ints[L_EDGE_STYLE];
	}

	public void setLEdgeStyle(int value) {
		ints[L_EDGE_STYLE] = value;
	}

	public int getTEdgeStyle() {
		return ints[T_EDGE_STYLE];
	}

	public void setTEdgeStyle(int value) {
		ints[T_EDGE_STYLE] = value;
	}

	public int getREdgeStyle() {
		return ints[R_EDGE_STYLE];
	}

	public void setREdgeStyle(int value) {
		ints[R_EDGE_STYLE] = value;
	}

	public int getBEdgeStyle() {
		return ints[B_EDGE_STYLE];
	}

	public void setBEdgeStyle(int value) {
		ints[B_EDGE_STYLE] = value;
	}

	public int getLEdgeColor() {
		return ints[L_EDGE_COLOR];
	}

	public void setLEdgeColor(int value) {
		ints[L_EDGE_COLOR] = value;
	}

	public int getTEdgeColor() {
		return ints[T_EDGE_COLOR];
	}

	public void setTEdgeColor(int value) {
		ints[T_EDGE_COLOR] = value;
	}

	public int getREdgeColor() {
		return ints[R_EDGE_COLOR];
	}

	public void setREdgeColor(int value) {
		ints[R_EDGE_COLOR] = value;
	}

	public int getBEdgeColor() {
		return ints[B_EDGE_COLOR];
	}

	public void setBEdgeColor(int value) {
		ints[B_EDGE_COLOR] = value;
	}

	public int getFontColor() {
		return ints[FONT_COLOR];
	}

	public void setFontColor(int value) {
		ints[FONT_COLOR] = value;
	}

	public int getFontSize() {
		return ints[FONT_SIZE];
	}

	public void setFontSize(int value) {
		ints[FONT_SIZE] = value;
	}

	public int getHorzAlign() {
		return ints[HORZ_ALIGN];
	}

	public void setHorzAlign(int value) {
		ints[HORZ_ALIGN] = value;
	}

	public int getVertAlign() {
		return ints[VERT_ALIGN];
	}

	public void setVertAlign(int value) {
		ints[VERT_ALIGN] = value;
	}

	public int getIndent() {
		return ints[INDENT];
	}

	public void setIndent(int value) {
		ints[INDENT] = value;
	}

	public int getEditMode() {
		return ints[EDIT_MODE];
	}

	public void setEditMode(int value) {
		ints[EDIT_MODE] = value;
	}

	public int getCharCase() {
		return ints[CHAR_CASE];
	}

	public void setCharCase(int value) {
		ints[CHAR_CASE] = value;
	}

	public int getMaxLength() {
		return ints[MAX_LENGTH];
	}

	public void setMaxLength(int value) {
		ints[MAX_LENGTH] = value;
	}

	public int getDecimal() {
		return ints[DECIMAL];
	}

	public void setDecimal(int value) {
		ints[DECIMAL] = value;
	}

	public int getPrecision() {
		return ints[PRECISION];
	}

	public void setPrecision(int value) {
		ints[PRECISION] = value;
	}

	public int getUnitIndex() {
		return ints[UNIT_INDEX];
	}

	public void setUnitIndex(int value) {
		ints[UNIT_INDEX] = value;
	}

	public int getUnitShowType() {
		return ints[UNIT_SHOW_TYPE];
	}

	public void setUnitShowType(int value) {
		ints[UNIT_SHOW_TYPE] = value;
	}

	public boolean getMultiLine() {
		return bools[MULTI_LINE];
	}

	public void setMultiLine(boolean value) {
		bools[MULTI_LINE] = value;
	}

	public boolean getFontBold() {
		return bools[FONT_BOLD];
	}

	public void setFontBold(boolean value) {
		bools[FONT_BOLD] = value;
	}

	public boolean getFontItalic() {
		return bools[FONT_ITALIC];
	}

	public void setFontItalic(boolean value) {
		bools[FONT_ITALIC] = value;
	}

	public boolean getVertText() {
		return bools[VERT_TEXT];
	}

	public void setVertText(boolean value) {
		bools[VERT_TEXT] = value;
	}

	public boolean getWrapLine() {
		return bools[WRAP_LINE];
	}

	public void setWrapLine(boolean value) {
		bools[WRAP_LINE] = value;
	}

	public boolean getFitFontSize() {
		return bools[FIT_FONT_SIZE];
	}

	public void setFitFontSize(boolean value) {
		bools[FIT_FONT_SIZE] = value;
	}

	public boolean getCanSelect() {
		return bools[CAN_SELECT];
	}

	public void setCanSelect(boolean value) {
		bools[CAN_SELECT] = value;
	}

	public boolean getCanModify() {
		return bools[CAN_MODIFY];
	}

	public void setCanModify(boolean value) {
		bools[CAN_MODIFY] = value;
	}

	public boolean getSilverHead() {
		return bools[SILVER_HEAD];
	}

	public void setSilverHead(boolean value) {
		bools[SILVER_HEAD] = value;
	}

	public boolean getThoundsMark() {
		return bools[THOUNDS_MARK];
	}

	public void setThoundsMarks(boolean value) {
		bools[THOUNDS_MARK] = value;
	}

	public boolean getIsPercent() {
		return bools[IS_PERCENT];
	}

	public void setIsPercent(boolean value) {
		bools[IS_PERCENT] = value;
	}

	public boolean getChineseNumber() {
		return bools[CHINESE_NUMBER];
	}

	public void setChineseNumber(boolean value) {
		bools[CHINESE_NUMBER] = value;
	}

	public boolean getBigChineseChar() {
		return bools[BIG_CHINESE_CHAR];
	}

	public void setBigChineseChar(boolean value) {
		bools[BIG_CHINESE_CHAR] = value;
	}

	public boolean getBracketNegative() {
		return bools[BRACKET_NEGATIVE];
	}

	public void setBracketNegative(boolean value) {
		bools[BRACKET_NEGATIVE] = value;
	}

	public boolean getWarningNegative() {
		return bools[WARNING_NEGATIVE];
	}

	public void setWarningNegative(boolean value) {
		bools[WARNING_NEGATIVE] = value;
	}

	public boolean getShowCurrencyBox() {
		return bools[SHOW_CURRENCY_BOX];
	}

	public void setShowCurrencyBox(boolean value) {
		bools[SHOW_CURRENCY_BOX] = value;
	}

	public String getCellData() {
		return strs[CELL_DATA];
	}

	public void setCellData(String value) {
		strs[CELL_DATA] = value;
	}

	public String getScript() {
		return strs[SCRIPT];
	}

	public void setScript(String value) {
		strs[SCRIPT] = value;
	}

	public String getCssClass() {
		return strs[CSS_CLASS];
	}

	public void setCssClass(String value) {
		strs[CSS_CLASS] = value;
	}

	public String getFontName() {
		return strs[FONT_NAME];
	}

	public void setFontName(String value) {
		strs[FONT_NAME] = value;
	}

	public String getImageReference() {
		return strs[IMAGE_REFERENCE];
	}

	public void setImageReference(String value) {
		strs[IMAGE_REFERENCE] = value;
	}

	/** The text the cell shows, which is its data. */
	public String getShowText() {
		return getCellData();
	}

	public void setShowText(String text) {
		setCellData(text);
	}

	public byte[] getImageData() {
		return imageData;
	}

	/** Embedded image bytes and their format name (null when the bytes say it themselves). */
	public void setImageData(byte[] data, String format) {
		imageData = data;
		strs[IMAGE_FORMAT] = format;
	}

	/** {shown text, link address, target window}. */
	public String[] getLinkInformation() {
		// A new array is built on each call, so writing into it leaves the cell unchanged;
		// setLinkInformation is the only way to change the link.
		return new String[] { strs[LINK_TEXT], strs[LINK_HREF], strs[LINK_TARGET] };
	}

	public void setLinkInformation(String text, String href, String target) {
		strs[LINK_TEXT] = text;
		strs[LINK_HREF] = href;
		strs[LINK_TARGET] = target;
	}

	public Object getCellObj() {
		return cellObj;
	}

	public void setCellObj(Object obj) {
		cellObj = obj;
	}

	public int getColNum() {
		return colNum;
	}

	public int getRowNum() {
		return rowNum;
	}

	/**
	 * Package-private so that only GridData relocates a cell; it changes the coordinates alone,
	 * and the caller must move the cell's list slot to match.
	 */
	void moveTo(int col, int row) {
		colNum = col;
		rowNum = row;
	}

	/** The merge area that holds this cell, or null when it is not merged. */
	public CellField getCellField() {
		// Looked up again on every call, so the spans and corner below follow later merges and
		// structural edits with no cached state.
		return owner == null ? null : owner.expandCell(colNum, rowNum);
	}

	/** The column of the top-left cell of this cell's merge area (its own when not merged). */
	public int getCellLeft() {
		CellField f = getCellField();
		return f == null ? colNum : f.left;
	}

	public int getCellTop() {
		CellField f = getCellField();
		return f == null ? rowNum : f.top;
	}

	public int getColSpan() {
		CellField f = getCellField();
		// Inclusive bounds give the count: a merge {1,2,3,4} spans 3 - 1 + 1 = 3 columns, and an
		// unmerged cell counts as 1.
		return f == null ? 1 : f.right - f.left + 1;
	}

	public int getRowSpan() {
		CellField f = getCellField();
		return f == null ? 1 : f.bottom - f.top + 1;
	}

	/**
	 * All three views return this cell itself, so a setter called through any of them changes the
	 * same slots.
	 */
	public TextCellPropertyIntf toTextCell() {
		return this;
	}

	public NumberCellPropertyIntf toNumberCell() {
		return this;
	}

	public CurrencyCellPropertyIntf toCurrencyCell() {
		return this;
	}

	/** Swaps the red and blue bytes of a BGR colour; negative codes pass unchanged. */
	public static int BGR2RGB(int color) {
		// Negative values are system colour codes; without this check the shifts would scramble
		// their sign bits into an unrelated colour.
		if (color < 0) {
			return color;
		}
		// Example: BGR 0x0000FF gives (0xFF << 16) | 0 | 0 = 0xFF0000, red in RGB; the green byte
		// stays where it is.
		return ((color & 0xFF) << 16) | (color & 0xFF00) | ((color >> 16) & 0xFF);
	}


	/**
	 * Records go out as column, row, every int, every bool, the non-null strings, the image, then
	 * EOF. Because ints and bools are always written in full, two cells with equal properties and
	 * position give identical bytes, which is how gridToBytes detects cells left at their
	 * defaults.
	 */
	byte[] toBytes() {
		BIFFWriter w = new BIFFWriter();
		w.write(COL_SIGN, colNum);
		w.write(ROW_SIGN, rowNum);
		for (int i = 0; i < ints.length; i++) {
			w.write((byte) (INT_SIGN_BASE + i), ints[i]);
		}
		for (int i = 0; i < bools.length; i++) {
			w.write((byte) (BOOL_SIGN_BASE + i), bools[i]);
		}
		for (int i = 0; i < strs.length; i++) {
			// Null strings are left out rather than written empty, which is why fromBytes must
			// clear the default font name before reading.
			if (strs[i] != null) {
				w.write((byte) (STRING_SIGN_BASE + i), strs[i]);
			}
		}
		if (imageData != null) {
			w.write(IMAGE_DATA_SIGN, imageData);
		}
		w.writeEOF();
		return w.getStream().getBytes();
	}

	/**
	 * Rebuilds a cell by overwriting a default cell's slots record by record; records whose signs
	 * fall outside the known ranges are skipped, and the owner stays null until a grid stores the
	 * cell.
	 */
	static GridCell fromBytes(byte[] bytes) throws StreamException {
		GridCell cell = new GridCell(0, 0);
		// The font name is the only non-null default string; a cell saved with a null font name
		// has no record for it, so keeping the default here would bring back a name the cell never
		// had.
		cell.strs[FONT_NAME] = null;
		BIFFReader r = new BIFFReader(new MemStream(bytes));
		r.first();
		while (!r.getEOF()) {
			BIFF b = r.getBIFF();
			int sign = b.getSign();
			if (sign == COL_SIGN) {
				cell.colNum = b.getData().readInt();
			} else if (sign == ROW_SIGN) {
				cell.rowNum = b.getData().readInt();
			} else if (sign == IMAGE_DATA_SIGN) {
				cell.imageData = b.getData().getBytes();
			} else if (sign >= STRING_SIGN_BASE && sign < STRING_SIGN_BASE + cell.strs.length) {
				cell.strs[sign - STRING_SIGN_BASE] = b.getData().readString(b.getSize());
			} else if (sign >= BOOL_SIGN_BASE && sign < BOOL_SIGN_BASE + cell.bools.length) {
				cell.bools[sign - BOOL_SIGN_BASE] = b.getData().readBool();
			} else if (sign >= INT_SIGN_BASE && sign < INT_SIGN_BASE + cell.ints.length) {
				cell.ints[sign - INT_SIGN_BASE] = b.getData().readInt();
			}
			r.next();
		}
		return cell;
	}
}
