/*
 * Adds the currency unit, the unit display type and the currency-box flag to the number-cell
 * properties; GridCell implements it over its int and boolean slot arrays.
 */
package com.cyvonia.grid;

/**
 * The currency properties of a cell on top of its number properties: the currency unit, how the
 * unit shows and whether the amount is drawn in a currency box.
 */
public interface CurrencyCellPropertyIntf extends NumberCellPropertyIntf {
	int getUnitIndex();

	void setUnitIndex(int index);

	int getUnitShowType();

	void setUnitShowType(int type);

	boolean getShowCurrencyBox();

	void setShowCurrencyBox(boolean show);
}
