/*
 * Holds a style font's name, size and server style code in mutable fields. The no-argument
 * constructor leaves the name null and the size and style zero until the setters fill them.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.graphics;

/**
 * A style font. The style is the server's code: the font bits (1 bold, 2 italic, 4 underline,
 * 8 strikeout) shifted left by one.
 */
public class CFont {

	private String name;
	private int size;
	private int style;

	public CFont() {
	}

	/**
	 * The arguments come in the order size, name, style, which differs from the order of the
	 * fields.
	 */
	public CFont(int size, String name, int style) {
		this.size = size;
		this.name = name;
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}
}
