/*
 * Declares getter and setter pairs for a cell's text options; the charCase codes are those in the
 * type comment, and no range is set for maxLength.
 */
package com.cyvonia.grid;

/**
 * The text properties of a cell: character case (0 as typed, 1 upper, 2 lower), maximum length
 * and multi-line display.
 */
public interface TextCellPropertyIntf {
	int getCharCase();

	void setCharCase(int charCase);

	int getMaxLength();

	void setMaxLength(int maxLength);

	boolean getMultiLine();

	void setMultiLine(boolean multiLine);
}
