/*
 * Cell content for a boolean stored as the text "true" or "false" and shown as one word from a
 * pair of label tables. The format field picks the pair, getBooleanValue parses the text, and
 * getShowString combines the two when formatContent is set. Serialization writes the text and the
 * format as separate tagged records, which fromBIFFBytes reads back.
 */
package com.cyvonia.swt.widgets.grid.models.cellcontents;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

public class BooleanCellContent extends AbstractCellContent {

	/**
	 * TRUE_VALUES and FALSE_VALUES are parallel, and the format constants below (0 to 7) index the
	 * matching pair in both.
	 */
	public static final String[] TRUE_VALUES = new String[] { "True", "T", "Yes", "真", "是", "正确", "男", "1" };

	public static final String[] FALSE_VALUES = new String[] { "False", "F", "No", "假", "否", "错误", "女", "0" };

	public static final int TRUE_FALSE = 0;

	public static final int T_F = 1;

	public static final int YES_NO = 2;

	public static final int ZHEN_JIA = 3;

	public static final int SHI_FOU = 4;

	public static final int DUI_CUO = 5;

	public static final int NAN_NV = 6;

	public static final int ONE_ZERO = 7;

	/**
	 * Index into the label tables; getShowString uses it directly, so it must lie in 0 to 7
	 * whenever the text is a boolean.
	 */
	public int format;

	public BooleanCellContent() {
		super(null);
	}

	public BooleanCellContent(String cellData) {
		super(cellData);
	}

	public int getContentType() {
		return 6;
	}

	@Override
	public String getShowString() {
		 // Example: cellData "TRUE" with format YES_NO (2) shows "Yes"; text that is not true or
		 // false is shown unchanged.
		 if(formatContent) {
			 if (cellData != null) {
				 Boolean b = getBooleanValue();
				 if (b != null) {
					if (b.booleanValue()) {
						return TRUE_VALUES[format];
					} else {
						return FALSE_VALUES[format];
					}
				} else {
					return cellData;
				}
			 }
		}
		return super.getShowString();
	}
	
	/**
	 * Only "true" and "false", ignoring case, are recognized; display words such as "Yes" or "1"
	 * give null.
	 */
	public Boolean getBooleanValue() {
		if ("true".equalsIgnoreCase(cellData)){
			return Boolean.TRUE;
		}
		if ("false".equalsIgnoreCase(cellData)){
			return Boolean.FALSE;
		}
		return null;
	}
	
	public void setBooleanValue(boolean b) {
		cellData = String.valueOf(b);
	}

	public Object clone() {
		BooleanCellContent cc = new BooleanCellContent(cellData);
		cc.cellObj = cellObj;
		cc.format = format;
		return cc;
	}

	public byte[] toBIFFBytes() throws Exception {
		BIFFWriter biffWriter = new BIFFWriter();
		if (cellData != null) {
			biffWriter.write(CELL_DATA_SIGN, cellData);
		}
		biffWriter.write(FORMAT_SIGN, format);
		biffWriter.writeEOF();
		return biffWriter.getStream().getBytes();
	}

	/**
	 * Fields are reset first, so a missing record leaves cellData null and format -1; unknown tags
	 * are skipped.
	 */
	public void fromBIFFBytes(byte[] bytes) throws Exception {
		cellData = null;
		format = -1;
		MemStream stream = new MemStream();
		stream.write(bytes, 0, bytes.length);
		BIFFReader stream2 = new BIFFReader(stream);
		stream2.first();
		while (!stream2.getEOF()) {
			BIFF biff = stream2.getBIFF();
			Stream data = biff.getData();
			switch (biff.getSign()) {
			case CELL_DATA_SIGN:
				cellData = data.readString(biff.getSize());
				break;
			case FORMAT_SIGN:
				format = data.readInt();
				break;
			}
			stream2.next();
		}
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof BooleanCellContent == false) {
			return false;
		}
		if (super.equals(obj)) {
			BooleanCellContent o = (BooleanCellContent) obj;
			return this.format == o.format;
		} else {
			return false;
		}
	}

	/**
	 * XOR of the text hash and format; leaving cellObj out still keeps equal objects hashing
	 * alike.
	 */
	public int hashCode() {
		int c = 0;
		if (cellData != null) {
			c ^= cellData.hashCode();
		}
		c ^= format;
		return c;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClassName()).append('{');
		sb.append("content=").append(cellData);
		sb.append(" format=").append(format);
		sb.append('}');
		return sb.toString();
	}

	protected static final byte FORMAT_SIGN = 12;
}
