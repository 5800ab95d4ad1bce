package com.cyvonia.dna.ui.tm.desktop.application.jui.graphics;

/**
 * A style border: line style (0 solid, 1 dot, 2 dash), thickness in pixels and colour 0xRRGGBB.
 */
public class CBorder {

	private int style;
	private int thick;
	private int color;

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getThick() {
		return thick;
	}

	public void setThick(int thick) {
		this.thick = thick;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
