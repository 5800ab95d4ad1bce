/*
 * Holds a numeric cell value as text and turns it into display text from its format fields: digit
 * count, percent or per-mille scaling, grouping, parenthesised negatives, or rendering through
 * ChineseDouble. getShowString reads those fields only when formatContent is set, and
 * setEditString accepts only text that parses as a double. toBIFFBytes and fromBIFFBytes store the
 * text and each setting as a tagged record, with sign 11 for the text and 12 onward for settings.
 * fromBIFFBytes resets the text and all format fields before reading. clone, equals and hashCode
 * cover the same settings.
 */
package com.cyvonia.swt.widgets.grid.models.cellcontents;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;
import com.cyvonia.util.StreamException;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;
import com.cyvonia.util.chinese.ChineseDouble;

import java.text.DecimalFormat;

public class NumberCellContent extends AbstractCellContent {
	public static final int FORM_DEFAULT = 0;

	public static final int FORM_PERCENT = 1;

	public static final int FORM_PERMILLAGE = 2;

	/**
	 * Number of fraction digits shown, used as both minimum and maximum, so 2 turns "3" into
	 * "3.00"; a negative value allows any number of digits and forces none.
	 */
	public int decimal = 2;

	public int precision;

	/**
	 * One of FORM_DEFAULT, FORM_PERCENT or FORM_PERMILLAGE; other values display like default in
	 * the DecimalFormat branch but throw IllegalStateException in the Chinese branch.
	 */
	public int form;

	/**
	 * When true, getShowString hands the text to ChineseDouble instead of DecimalFormat.
	 */
	public boolean showAsChinese;

	public boolean showSeparator;

	/**
	 * Only passed on to ChineseDouble.
	 */
	public boolean showCapitalChar;

	/**
	 * Wraps negative values in parentheses instead of a leading minus; only the DecimalFormat
	 * branch reads it.
	 */
	public boolean bracketNegtive;

	public boolean warnNegative;

	/**
	 * Record signs that follow sign 11, which holds the cell text; toBIFFBytes and fromBIFFBytes
	 * must use the same values.
	 */
	protected static final byte DECIMAL_SIGN = 12;

	protected static final byte PRECISION_SIGN = 13;

	protected static final byte FORM_SIGN = 14;

	protected static final byte SHOW_AS_CHINESE_SIGN = 15;

	protected static final byte SHOW_SEPARATOR_SIGN = 16;

	protected static final byte SHOW_CAPITAL_CHAR_SIGN = 17;

	protected static final byte SHOW_ZERO_SIGN = 18;

	protected static final byte BRACKET_NAGTIVE_SIGN = 19;

	protected static final byte WARN_NAGTIVE_SIGN = 20;

	public NumberCellContent() {
		super(null);
	}

	public NumberCellContent(String data) {
		super(data);
	}

	/**
	 * Type code 2 marks number content; TextCellContent returns 1.
	 */
	public int getContentType() {
		return 2;
	}

	public String getShowString() {
		// Without formatContent, or with null text, display falls back to the superclass.
		if (formatContent && (cellData != null)) {
			try {
				if (!showAsChinese) {
					double value = Double.parseDouble(this.cellData);
					DecimalFormat fmt = new DecimalFormat();
					fmt.setGroupingUsed(showSeparator);
					if (this.decimal >= 0) {
						fmt.setMinimumFractionDigits(decimal);
						fmt.setMaximumFractionDigits(decimal);
					} else {
						fmt.setMinimumFractionDigits(0);
						fmt.setMaximumFractionDigits(Integer.MAX_VALUE);
					}
					// Percent multiplies by 100 and per-mille by 1000 before rounding, so "0.125"
					// with decimal 1 and FORM_PERCENT shows "12.5%". Only the positive suffix is
					// set, which is enough because the absolute value is formatted.
					switch (form) {
					case FORM_DEFAULT:
						break;
					case FORM_PERCENT:
						fmt.setMultiplier(100);
						fmt.setPositiveSuffix("%");
						break;
					case FORM_PERMILLAGE:
						fmt.setMultiplier(1000);
						fmt.setPositiveSuffix("‰");
						break;
					}
					// The sign is added after formatting the absolute value so bracketNegtive can
					// choose the wrapper: "-1234.5" with decimal 2, separators on and
					// bracketNegtive set gives "(1,234.50)" in a locale that groups with commas.
					String str = fmt.format(Math.abs(value));
					if (value < 0) {
						if (this.bracketNegtive) {
							return "(" + str + ")";
						} else {
							return "-" + str;
						}
					} else {
						return str;
					}
				} else {
					// The decimal, separator and capital settings pass straight to ChineseDouble,
					// which decides how they render.
					ChineseDouble cd = new ChineseDouble(this.cellData);
					switch (this.form) {
					case FORM_DEFAULT:
						return cd.chineseValue(this.decimal, this.showSeparator, this.showCapitalChar);
					case FORM_PERCENT:
						return cd.getPercentForm(this.decimal, this.showSeparator, this.showCapitalChar);
					case FORM_PERMILLAGE:
						return cd.getPermillageForm(this.decimal, this.showSeparator, this.showCapitalChar);
					default:
						throw new IllegalStateException("数字的显示形式被错误设置！");
					}
				}
			} catch (NumberFormatException e) {
				// A NumberFormatException while formatting, as for text like "abc", shows the raw
				// text instead of failing.
				return cellData;
			}
		} else {
			return super.getShowString();
		}

	}

	/**
	 * Parsing checks the text before it is stored, so bad input throws and leaves cellData
	 * unchanged; accepted text such as "1e3" is kept exactly as typed, not normalised.
	 */
	public void setEditString(String str) throws NumberFormatException {
		Double.parseDouble(str);
		this.cellData = str;
	}

	public byte[] toBIFFBytes() throws StreamException {
		BIFFWriter writer = new BIFFWriter();
		// Record 11 is left out for null text, which fromBIFFBytes reads back as null; the
		// settings are always written, so the decimal default of -1 there only applies to streams
		// without record 12.
		if (this.cellData != null)
			writer.write((byte) 11, this.cellData);
		writer.write(DECIMAL_SIGN, this.decimal);
		writer.write(PRECISION_SIGN, this.precision);
		writer.write(FORM_SIGN, this.form);
		writer.write(SHOW_AS_CHINESE_SIGN, this.showAsChinese);
		writer.write(SHOW_SEPARATOR_SIGN, this.showSeparator);
		writer.write(SHOW_CAPITAL_CHAR_SIGN, this.showCapitalChar);
		writer.write(BRACKET_NAGTIVE_SIGN, this.bracketNegtive);
		writer.write(WARN_NAGTIVE_SIGN, this.warnNegative);
		// The end marker is what stops the reading loop in fromBIFFBytes.
		writer.writeEOF();
		return writer.getStream().getBytes();
	}

	public void fromBIFFBytes(byte[] bytes) throws StreamException {
		// Absent records keep these defaults. decimal becomes -1 (unlimited digits), not the field
		// default of 2. cellData becomes null when the stream has no record 11.
		this.cellData = null;
		this.decimal = -1;
		this.precision = 0;
		this.form = FORM_DEFAULT;
		this.showAsChinese = false;
		this.showSeparator = false;
		this.showCapitalChar = false;
		this.bracketNegtive = false;
		this.warnNegative = false;

		MemStream stream = new MemStream();
		// The bytes are copied into a MemStream that BIFFReader walks from first() to EOF.
		stream.write(bytes, 0, bytes.length);
		BIFFReader reader = new BIFFReader(stream);
		reader.first();
		while (!reader.getEOF()) {
			BIFF biff = reader.getBIFF();
			Stream str = biff.getData();
			// Signs with no case are skipped, and a repeated sign overwrites the earlier value.
			switch (biff.getSign()) {
			case 11:
				// The record size gives the length of the string to read.
				this.cellData = str.readString(biff.getSize());
				break;
			case DECIMAL_SIGN:
				this.decimal = str.readInt();
				break;
			case PRECISION_SIGN:
				this.precision = str.readInt();
				break;
			case FORM_SIGN:
				this.form = str.readInt();
				break;
			case SHOW_AS_CHINESE_SIGN:
				this.showAsChinese = str.readBool();
				break;
			case SHOW_SEPARATOR_SIGN:
				this.showSeparator = str.readBool();
				break;
			case SHOW_CAPITAL_CHAR_SIGN:
				this.showCapitalChar = str.readBool();
				break;
			case BRACKET_NAGTIVE_SIGN:
				this.bracketNegtive = str.readBool();
				break;
			case WARN_NAGTIVE_SIGN:
				this.warnNegative = str.readBool();
				break;
			}
			reader.next();
		}
	}

	/**
	 * The copy shares the cellData and cellObj references; every other field is a primitive copied
	 * by value.
	 */
	public Object clone() {
		NumberCellContent clone = new NumberCellContent();
		clone.cellData = this.cellData;
		clone.cellObj = this.cellObj;
		clone.decimal = this.decimal;
		clone.precision = this.precision;
		clone.form = this.form;
		clone.showAsChinese = this.showAsChinese;
		clone.showSeparator = this.showSeparator;
		clone.showCapitalChar = this.showCapitalChar;
		clone.bracketNegtive = this.bracketNegtive;
		clone.warnNegative = this.warnNegative;
		return clone;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof NumberCellContent)) {
			return false;
		}
		// super.equals must hold first; then all eight format fields must match.
		if (super.equals(obj)) {
			NumberCellContent cellContent = (NumberCellContent) obj;
			return this.decimal == cellContent.decimal && this.precision == cellContent.precision
					&& this.form == cellContent.form && this.showAsChinese == cellContent.showAsChinese
					&& this.showSeparator == cellContent.showSeparator
					&& this.showCapitalChar == cellContent.showCapitalChar
					&& this.bracketNegtive == cellContent.bracketNegtive
					&& this.warnNegative == cellContent.warnNegative;
		}
		return false;
	}

	public int hashCode() {
		int hash = super.hashCode();
		if (this.cellData != null) {
			hash ^= this.cellData.hashCode();
		}
		// Packs decimal, precision, form and the flags into one int with shifts and ORs, then XORs
		// it into the hash; decimal 2, form 1 and showSeparator true give 2 | 64 | 256 = 322.
		hash ^= this.decimal | this.precision << 4 | this.form << 6 | (this.showAsChinese ? 1 : 0) << 7
				| (this.showSeparator ? 1 : 0) << 8 | (this.showCapitalChar ? 1 : 0) << 9 | (this.bracketNegtive ? 1 : 0) << 11
				| (this.warnNegative ? 1 : 0) << 12;
		return hash;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClassName()).append("{");
		// Any form other than percent or permillage prints as "default".
		builder.append("content=").append(this.cellData).append(" decimal=").append(this.decimal)
				.append(" precision=").append(this.precision).append(" form=")
				.append(this.form == FORM_PERCENT ? "percent" : this.form == FORM_PERMILLAGE ? "permillage" : "default")
				.append(" showAsChinese=").append(this.showAsChinese).append(" showSeparator=")
				.append(this.showSeparator).append(" showCapitalChar").append(this.showCapitalChar)
				.append(" bracketNegtive").append(this.bracketNegtive).append(" warnNegative").append(this.warnNegative);
		builder.append("}");
		return builder.toString();
	}
}
