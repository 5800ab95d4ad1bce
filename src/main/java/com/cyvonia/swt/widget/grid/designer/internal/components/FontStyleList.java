/*
 * List of four font styles (regular, bold, italic, bold italic) with regular selected at start;
 * the style value is the selected index.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

public class FontStyleList extends List {
	
	public FontStyleList (Composite composite, int style) {
		super (composite, style);
		createFontStyle();
	}
	
	protected void createFontStyle () {
		add ("常规");
		add ("粗体");
		add ("斜体");
		add ("粗斜体");
		select (0);
	}
	
	public int getSelectedFontStyle() {
		int fsty;
    // Index 1 means bold and 2 means italic, so 3 is both; no selection (-1) falls back to 0.
    switch (this.getSelectionIndex()) {
      case 0: //常规
        fsty = 0;
        break;
      case 1: //粗体
        fsty = 1;
        break;
      case 2: //斜体
        fsty = 2;
        break;
      case 3: //粗体斜体
        fsty = 3;
        break;
      default: //选择的是常规
        fsty = 0;
        break;
    }
    return fsty;
	}		
	
	protected void checkSubclass () {
	}

	/**
	 * Indices outside 0 to 3 are ignored and leave the current selection as it is.
	 */
	public void setSelection(int index) {
		if (index == 0) {
			select(0);
		} else if (index == 1) {
			select(1);
		} else if (index == 2) {
			select(2);
		} else if (index == 3) {
			select(3);
		}		
	}	
}
