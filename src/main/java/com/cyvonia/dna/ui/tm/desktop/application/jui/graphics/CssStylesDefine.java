/*
 * Holds one stylesheet class definition: its int type, its name, the names of the classes it
 * extends and its own CssStyles. The accessors only store and return these values and merge
 * nothing.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.graphics;

/**
 * A named style class of a stylesheet. Its styles extend those of the classes named in
 * extendNames.
 */
public class CssStylesDefine {

	private int type;
	private String name;
	/**
	 * The array is stored and returned as given, so a caller's later change to it shows here.
	 */
	private String[] extendNames;
	private CssStyles value;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getExtendNames() {
		return extendNames;
	}

	public void setExtendNames(String[] extendNames) {
		this.extendNames = extendNames;
	}

	public CssStyles getValue() {
		return value;
	}

	public void setValue(CssStyles value) {
		this.value = value;
	}
}
