/*
 * Number cell content that adds a currency unit to the displayed value. getShowString takes the
 * inherited number text and, when the raw text parses as a double, adds a name, title or sign from
 * three parallel tables chosen by currencyType and currencyShowType. The byte form writes the
 * inherited number settings under tags 12 to 20 and the currency fields under 21 to 23, and
 * fromBIFFBytes restores them by tag after resetting every field. clone, equals, hashCode and
 * toString each cover the inherited fields plus the three currency fields.
 */
package com.cyvonia.swt.widgets.grid.models.cellcontents;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;
import com.cyvonia.util.StreamException;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

public class CurrencyCellContent extends NumberCellContent {

	/**
	 * The three tables are indexed by currencyType; index 0 holds empty strings, so type 0 adds
	 * only a space.
	 */
	public static final String[] CURRENCY_UNIT_NAMES = new String[] { "", "CNY", "USD", "EUR", "JPY", "HKD", "GBP", "CHF", "SUR", "CAD" };
	public static final String[] CURRENCY_UNIT_TITLES = new String[] { "", "人民币元", "美元", "欧元", "日圆", "港元", "英鎊", "瑞士法郎", "俄罗斯卢布", "加拿大元" };
	public static final String[] CURRENCY_UNIT_SIGNS = new String[] { "", "￥", "＄", "EUR", "J.￥", "HK＄", "￡", "SF.", "Rbs.", "Can.＄" };

	/**
	 * Values for currencyShowType, selecting which table is used and whether the unit goes before
	 * or after the number.
	 */
	public static final int CST_PREFIX_SIGN = 0;
	public static final int CST_PREFIX_NAME = 1;
	public static final int CST_SUFFIX_NAME = 2;
	public static final int CST_PREFIX_TITLE = 3;

	public int currencyType;

	public int currencyShowType;

	public boolean showCurrencyBox;

	public CurrencyCellContent() {

	}

	public CurrencyCellContent(String cellData) {
		super(cellData);
	}

	public int getContentType() {
		return 3;
	}

	public String getShowString() {
		String s = super.getShowString();
		if (cellData != null) {
			try {
				Double.parseDouble(cellData);
				// The parse only decides whether to decorate. Example: cellData "12.5",
				// currencyType 2 and CST_SUFFIX_NAME give the inherited text followed by " USD"; a
				// show type matching no case leaves the text as is.
				if (currencyType >= 0) {
					switch (currencyShowType) {
					case CST_PREFIX_NAME:
						s = CURRENCY_UNIT_NAMES[currencyType] + " " + s;
						break;
					case CST_SUFFIX_NAME:
						s = s + " " + CURRENCY_UNIT_NAMES[currencyType];
						break;
					case CST_PREFIX_TITLE:
						s = CURRENCY_UNIT_TITLES[currencyType] + " " + s;
						break;
					case CST_PREFIX_SIGN:
						s = CURRENCY_UNIT_SIGNS[currencyType] + " " + s;
						break;
					}
				}
			} catch (NumberFormatException e) {
				// not a number: show the plain text without currency unit
			}
		}
		return s;
	}

	/**
	 * Records are read back by tag, not by position, so their order doesn't matter but each tag
	 * must match fromBIFFBytes; tag 18 is not used.
	 */
	public byte[] toBIFFBytes() throws StreamException {
		BIFFWriter biffWriter = new BIFFWriter();
		if (cellData != null) {
			biffWriter.write(CELL_DATA_SIGN, cellData);
		}
		biffWriter.write((byte) 12, decimal);
		biffWriter.write((byte) 13, precision);
		biffWriter.write((byte) 14, form);
		biffWriter.write((byte) 15, showAsChinese);
		biffWriter.write((byte) 16, showSeparator);
		biffWriter.write((byte) 17, showCapitalChar);
		biffWriter.write((byte) 19, bracketNegtive);
		biffWriter.write((byte) 20, warnNegative);
		biffWriter.write(CURRENCY_SIGN, currencyType);
		biffWriter.write(SHOW_TYPE_SIGN, currencyShowType);
		biffWriter.write(CURRENCY_BOX_SIGN, showCurrencyBox);
		biffWriter.writeEOF();
		return biffWriter.getStream().getBytes();
	}

	/**
	 * Resetting first means a record absent from the bytes leaves its default, e.g. decimal -1 and
	 * currencyType 0.
	 */
	public void fromBIFFBytes(byte[] bytes) throws StreamException {
		cellData = null;
		decimal = -1;
		precision = 0;
		form = 0;
		showAsChinese = false;
		showCapitalChar = false;
		showSeparator = false;
		bracketNegtive = false;
		warnNegative = false;
		currencyType = 0;
		currencyShowType = 0;
		showCurrencyBox = false;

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
			case 12:
				decimal = data.readInt();
				break;
			case 13:
				precision = data.readInt();
				break;
			case 14:
				form = data.readInt();
				break;
			case 15:
				showAsChinese = data.readBool();
				break;
			case 16:
				showSeparator = data.readBool();
				break;
			case 17:
				showCapitalChar = data.readBool();
				break;
			case 19:
				bracketNegtive = data.readBool();
				break;
			case 20:
				warnNegative = data.readBool();
				break;
			case CURRENCY_SIGN:
				currencyType = data.readInt();
				break;
			case SHOW_TYPE_SIGN:
				currencyShowType = data.readInt();
				break;
			case CURRENCY_BOX_SIGN:
				showCurrencyBox = data.readBool();
				break;
			}
			stream2.next();
		}
	}

	/**
	 * Copies each field by value; cellObj is shared, not copied.
	 */
	public Object clone() {
		CurrencyCellContent cc = new CurrencyCellContent();
		cc.cellData = cellData;
		cc.cellObj = cellObj;
		cc.decimal = decimal;
		cc.precision = precision;
		cc.form = form;
		cc.showAsChinese = showAsChinese;
		cc.showSeparator = showSeparator;
		cc.showCapitalChar = showCapitalChar;
		cc.bracketNegtive = bracketNegtive;
		cc.warnNegative = warnNegative;
		cc.currencyType = currencyType;
		cc.currencyShowType = currencyShowType;
		cc.showCurrencyBox = showCurrencyBox;
		return cc;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof CurrencyCellContent == false) {
			return false;
		}
		if (super.equals(obj)) {
			CurrencyCellContent o = (CurrencyCellContent) obj;
			return this.currencyType == o.currencyType && this.currencyShowType == o.currencyShowType && this.showCurrencyBox == o.showCurrencyBox;
		}
		return false;
	}

	public int hashCode() {
		int c = super.hashCode();
		// Packs currencyType into the low bits, currencyShowType shifted left by 8, and bit 9 set
		// when showCurrencyBox is false. Example: type 2, show type 1 and box false give 2 | 256 |
		// 512 = 770, XORed into the inherited hash.
		c ^= this.currencyType | this.currencyShowType << 8 | (this.showCurrencyBox ? 0 : 1) << 9;
		return c;
	}

	public String toString() {
		String a = super.toString();
		// 去除尾巴
		a = a.substring(0, a.length() - 1);
		// currencyType is shown by its title, so it must index the tables.
		a = a + " currencyType=" + CURRENCY_UNIT_TITLES[currencyType];
		a = a + " currencyShowType=";
		// The show type is rendered as a descriptive label; a value outside the four constants
		// adds nothing after the equals sign.
		switch (currencyShowType) {
		case CST_PREFIX_SIGN:
			a = a + "货币符号前置";
			break;
		case CST_PREFIX_NAME:
			a = a + "货币名称前置";
			break;
		case CST_SUFFIX_NAME:
			a = a + "货币名称后置";
			break;
		case CST_PREFIX_TITLE:
			a = a + "货币中文名称前置";
			break;
		}
		a = a + " showCurrencyBox=" + showCurrencyBox;
		a = a + "}";
		return a;
	}

	/**
	 * These tags follow the inherited ones (12 to 20), so the two sets never overlap in one record
	 * stream.
	 */
	protected static final byte CURRENCY_SIGN = 21;
	protected static final byte SHOW_TYPE_SIGN = 22;
	protected static final byte CURRENCY_BOX_SIGN = 23;
}
