/*
 * List box of font sizes: numeric point sizes first, then the Chinese named sizes from 初号 to 七号,
 * with "9" selected at start. Two static tables, filled once by the first instance and shared by
 * all, translate a shown item to its point size and a point size to the item index to select. Each
 * instance adds its own items, in the order the index table assumes.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import java.util.HashMap;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

//列表框，列出可设的字体大小
public class FontSizeList extends List {
	/**
	 * Maps each item label to its point size as a string, e.g. "小四" to "12".
	 */
	private static HashMap fontSizeMapping = new HashMap();
	//HashMap的key类型是Integer
	private static HashMap fotnSizeIndex = new HashMap();

	public FontSizeList (Composite composite, int style) {
		super (composite, style);
		createFontSize();
		createFontSizeMapping();
		createFontSizeIndexMapping();
	}
	
	/**
	 * Each size maps to the index of the first item with that size. Numeric items come first, so
	 * 12 points selects "12" at index 4, not "小四". Sizes with no numeric item point at their named
	 * item: 42 to 初号 at 16, 15 to 小三 at 23, 7 to 小六 at 29, 6 to 七号 at 30.
	 */
	private void createFontSizeIndexMapping() {
		if (fotnSizeIndex.size() == 0) {
			fotnSizeIndex.put(new Integer(8), "0");
			fotnSizeIndex.put(new Integer(9), "1");
			fotnSizeIndex.put(new Integer(10), "2");
			fotnSizeIndex.put(new Integer(11), "3");
			fotnSizeIndex.put(new Integer(12), "4");
			fotnSizeIndex.put(new Integer(14), "5");
			fotnSizeIndex.put(new Integer(16), "6");
			fotnSizeIndex.put(new Integer(18), "7");
			fotnSizeIndex.put(new Integer(20), "8");
			fotnSizeIndex.put(new Integer(22), "9");
			fotnSizeIndex.put(new Integer(24), "10");
			fotnSizeIndex.put(new Integer(26), "11");
			fotnSizeIndex.put(new Integer(28), "12");
			fotnSizeIndex.put(new Integer(36), "13");
			fotnSizeIndex.put(new Integer(48), "14");
			fotnSizeIndex.put(new Integer(72), "15");					
			fotnSizeIndex.put(new Integer(42), "16");
			fotnSizeIndex.put(new Integer(15), "23");
			fotnSizeIndex.put(new Integer(7), "29");
			fotnSizeIndex.put(new Integer(6), "30");			
		}
	}
	
	private void createFontSizeMapping() {
		if (fontSizeMapping.size() == 0) {
			fontSizeMapping.put("8", "8");
			fontSizeMapping.put("9", "9");
			fontSizeMapping.put("10", "10");
			fontSizeMapping.put("11", "11");
			fontSizeMapping.put("12", "12");
			// Adds 14, 16, ..., 28, which is eight entries.
			for (int index = 14; index <= 28; index = index + 2) {
				fontSizeMapping.put(Integer.toString(index), Integer.toString(index));
			}
			fontSizeMapping.put("36", "36");
			fontSizeMapping.put("48", "48");
			fontSizeMapping.put("72", "72");
			fontSizeMapping.put("初号", "42");
			fontSizeMapping.put("小初", "36");
			fontSizeMapping.put("一号", "26");
			fontSizeMapping.put("小一", "24");
			fontSizeMapping.put("二号", "22");
			fontSizeMapping.put("小二", "18");
			fontSizeMapping.put("三号", "16");
			fontSizeMapping.put("小三", "15");
			fontSizeMapping.put("四号", "14");
			fontSizeMapping.put("小四", "12");
			fontSizeMapping.put("五号", "10");
			fontSizeMapping.put("小五", "9");
			fontSizeMapping.put("六号", "8");
			fontSizeMapping.put("小六", "7");
			fontSizeMapping.put("七号", "6");
		}
	}
	
	protected void createFontSize () {
		add ("8");
		add ("9");
		add ("10");
		add ("11");
		add ("12");
		// These eight items take indices 5 to 12, so "36" lands at index 13 and 初号 at 16.
		for (int index = 14; index <= 28; index = index + 2) {
			add (Integer.toString(index));
		}		
		add ("36");
		add ("48");
		add ("72");
		add ("初号");
		add ("小初");
		add ("一号");
		add ("小一");
		add ("二号");
		add ("小二");
		add ("三号");
		add ("小三");
		add ("四号");
		add ("小四");
		add ("五号");
		add ("小五");
		add ("六号");
		add ("小六");
		add ("七号");
		select (1);
	}
	
	public int getSelectedFontSize() {
		// Relies on an item being selected; e.g. selecting "五号" returns 10.
		return Integer.parseInt((String) (fontSizeMapping.get(this.getItem(this.getSelectionIndex()))));
	}
	
	/**
	 * When size has no entry, e.g. 13, returns 0 and leaves the selection unchanged; this is the
	 * same result as for size 8.
	 */
	public int setSelectedIndex(int size) {
		if (fotnSizeIndex.get(new Integer(size)) != null) {
			int index = Integer.parseInt((String) fotnSizeIndex.get(new Integer(size)));
			this.setSelection(index);
			return index;
		} 
		return 0;
	}

	protected void checkSubclass () {
	}
}
