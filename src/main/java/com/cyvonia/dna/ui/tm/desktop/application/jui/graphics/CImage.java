/*
 * Holds a server image's id, type and placeholder width and height in mutable fields, all unset
 * until the setters run.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.graphics;

/**
 * A server image: its id (the key of the image service and of the caches), its type and the size
 * of its placeholder.
 */
public class CImage {

	private String ID;
	private String type;
	private int w;
	private int h;

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		this.ID = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	/**
	 * Example: id a, type png and size 16 by 8 print as CImage[a,png,16x8]; unset fields print as
	 * null and 0.
	 */
	public String toString() {
		return "CImage[" + ID + "," + type + "," + w + "x" + h + "]";
	}
}
