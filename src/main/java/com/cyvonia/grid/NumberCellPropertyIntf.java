/*
 * Declares paired getters and setters for how a cell shows numbers. The interface gives no
 * defaults or ranges for decimal or precision; an implementer decides them and holds each value.
 */
package com.cyvonia.grid;

/**
 * The number properties of a cell: decimals, precision, thousands marks, percent, Chinese
 * numerals (capital or not) and how negatives show.
 */
public interface NumberCellPropertyIntf {
	int getDecimal();

	void setDecimal(int decimal);

	int getPrecision();

	void setPrecision(int precision);

	boolean getThoundsMark();

	void setThoundsMarks(boolean mark);

	boolean getIsPercent();

	void setIsPercent(boolean percent);

	boolean getChineseNumber();

	void setChineseNumber(boolean chinese);

	boolean getBigChineseChar();

	void setBigChineseChar(boolean big);

	boolean getBracketNegative();

	void setBracketNegative(boolean bracket);

	boolean getWarningNegative();

	void setWarningNegative(boolean warning);
}
