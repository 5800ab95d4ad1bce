/*
 * Holds the border images as one array, stored and returned as given with no check on its length.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.graphics;

/**
 * A border drawn from eight images: top-left, top, top-right, right, bottom-right, bottom,
 * bottom-left, left.
 */
public class ImageBorder {

	private CImage[] images;

	public CImage[] getImages() {
		return images;
	}

	public void setImages(CImage[] images) {
		this.images = images;
	}
}
