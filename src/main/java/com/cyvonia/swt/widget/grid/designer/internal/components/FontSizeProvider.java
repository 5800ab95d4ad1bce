/*
 * Editable combo with the same font size labels as FontSizeList: numeric sizes, then Chinese named
 * sizes, with "9" selected at start. Its static label-to-size table is filled by the first
 * instance and shared by all. The size is read from the combo text, so typed values work too.
 */
package com.cyvonia.swt.widget.grid.designer.internal.components;

import java.util.HashMap;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class FontSizeProvider extends Combo {
	private static HashMap fontSizeMapping = new HashMap();

	public FontSizeProvider (Composite composite, int style) {
		super (composite, style);
		createFontSize();
		createFontSizeMapping();
	}
	
	protected void createFontSize () {
		add ("8");
		add ("9");
		add ("10");
		add ("11");
		add ("12");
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
	
	private void createFontSizeMapping() {
		if (fontSizeMapping.size() == 0) {
			fontSizeMapping.put("8", "8");
			fontSizeMapping.put("9", "9");
			fontSizeMapping.put("10", "10");
			fontSizeMapping.put("11", "11");
			fontSizeMapping.put("12", "12");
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

	public int getSelectedFontSize() {
		// Text that matches a label is translated, e.g. "小三" gives 15. Other text is parsed as a
		// number, so "13" gives 13. Text that is not an integer, such as "abc" or an empty box,
		// prints the stack trace and gives 10.
		Object obj = fontSizeMapping.get(this.getText());
		if (obj != null) {
			return Integer.parseInt((String) (fontSizeMapping.get(this.getText())));		
		} else {
			try {
				return Integer.parseInt(this.getText());
			} catch (Exception e) {
				e.printStackTrace();
				return 10;//默认为10,以避免产生异常
		 }	
		}
	}		
	
	/**
	 * This empty override is needed for SWT to allow subclassing Combo.
	 */
	protected void checkSubclass () {
	}	
	
}
