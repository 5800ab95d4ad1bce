package com.cyvonia.dna.ui.tm.desktop.application.jui.graphics;

/**
 * A style colour as 0xRRGGBB.
 */
public class CColor {

	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
