/*
 * Combo box filled with the font family names that AWT's GraphicsEnvironment reports, in the order
 * returned. Two maps translate between a name and its position in the list. Positions are stored
 * as strings and match the combo item indices, since items are appended starting from 0.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import java.awt.GraphicsEnvironment;
import java.util.HashMap;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class FontProvider extends Combo {
	
	private HashMap fontNameIntIndex = new HashMap();
	private HashMap intFontNameIndex = new HashMap();

	public FontProvider(Composite composite, int style) {
		super(composite, style);
		retrieveSystemFonts();
	}

	private void retrieveSystemFonts() {
		int index = 0;
    int systemFontSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames().length;
    String[] systemFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    for (int i = 0; i < systemFontSize; i++) {
      add(systemFonts[i]);
      // A repeated name overwrites its earlier entry here, so the later index is kept.
      fontNameIntIndex.put(systemFonts[i], Integer.toString(index));
      intFontNameIndex.put(Integer.toString(index), systemFonts[i]);
      index++;
    }
  }
  
  public int getFontIndex(String fontName) {
    // Unknown names give 0, the same value as the first font's index.
    if (fontNameIntIndex.get(fontName) !=null)
		return Integer.parseInt(fontNameIntIndex.get(fontName).toString());
	else return 0;	  	
  }
  
  public String getFontName(int index) {
    // Returns null for an index with no font, such as -1 or one past the end.
    if (intFontNameIndex.get(Integer.toString(index)) != null) 
		return intFontNameIndex.get(Integer.toString(index)).toString();
	else return null;
  }
	
  /**
   * This empty override lets the class extend Combo, which SWT otherwise rejects with an
   * exception.
   */
  protected void checkSubclass () {
  }	
	
}
