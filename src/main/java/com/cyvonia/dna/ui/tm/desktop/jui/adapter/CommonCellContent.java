/*
 * Carries a cell's edited text. The text is passed to the base content as its initial text and is
 * also kept, unchanged, as the edit text.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.swt.widgets.grid.models.cellcontents.DefaultCellContent;

/**
 * The content a thin-client grid cell gets from its editor: the text the user typed is its edit
 * text, and it shows that text until the server (or a client formatter) gives the show text.
 */
public class CommonCellContent extends DefaultCellContent {

	private final String editText;

	public CommonCellContent(String editText) {
		super(editText);
		this.editText = editText;
	}

	public String getEditText() {
		return editText;
	}

	/**
	 * The clone is built from editText and receives the same cellData and cellObj references, not
	 * copies of them.
	 */
	public Object clone() {
		CommonCellContent clone = new CommonCellContent(editText);
		clone.cellData = this.cellData;
		clone.cellObj = this.cellObj;
		return clone;
	}
}
