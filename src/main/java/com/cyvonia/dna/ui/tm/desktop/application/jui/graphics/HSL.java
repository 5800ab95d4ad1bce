/*
 * Holds a colour's hue, saturation and lightness as mutable floats; the constructor and setters
 * store values outside the stated ranges unchanged.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.graphics;

/**
 * A colour as hue (0..360), saturation and lightness (0..255), see util.ColorTools.
 */
public class HSL {

	private float h;
	private float s;
	private float l;

	public HSL(float h, float s, float l) {
		this.h = h;
		this.s = s;
		this.l = l;
	}

	public float getH() {
		return h;
	}

	public void setH(float h) {
		this.h = h;
	}

	public float getS() {
		return s;
	}

	public void setS(float s) {
		this.s = s;
	}

	public float getL() {
		return l;
	}

	public void setL(float l) {
		this.l = l;
	}
}
