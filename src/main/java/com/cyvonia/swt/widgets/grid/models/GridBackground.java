/*
 * Value object describing how a grid background is painted: type picks solid, gradient or image,
 * and the other public fields hold the colours, gradient direction, image and fill mode that type
 * uses. Equality, hashing and cloning cover every field whatever the type, and clone gives the
 * copy its own colour and image objects.
 */
package com.cyvonia.swt.widgets.grid.models;

import java.io.Serializable;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

/**
 * 表格背景模型
 */
public class GridBackground implements Cloneable, Serializable {
	private static final long serialVersionUID = 4331655914789986196L;

	//背景类型
	public final static int GB_SOLID = 0;
	public final static int GB_GRADIENT = 1;
	public final static int GB_IMAGE = 2;

	//渐变色类型
	public final static int CGT_T2B = 0;
	public final static int CGT_L2R = 1;
	public final static int CGT_TB2C = 2;
	public final static int CGT_LR2C = 3;

	//图片填充方式
	public final static int IFT_TILE = 0;
	public final static int IFT_STRETCH = 1;
	public final static int IFT_CENTER = 2;

	public int type;
	public RGB mainColor;
	public RGB secondaryColor;
	public int colorGradientType;
	public ImageData imageData;
	public int imageFillType;

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof GridBackground))
			return false;
		GridBackground bg = (GridBackground) o;
		return bg.type == type
				&& (bg.mainColor == null ? mainColor == null
						: bg.mainColor.equals(mainColor))
				&& (bg.secondaryColor == null ? secondaryColor == null
						: bg.secondaryColor.equals(secondaryColor))
				&& bg.colorGradientType == colorGradientType
				&& (bg.imageData == null ? imageData == null : bg.imageData
						.equals(imageData)) && bg.imageFillType == imageFillType;
	}

	public int hashCode() {
		// Packs the three small codes into high bits, ORs in the main colour hash, then XORs in
		// the other hashes; for example type 1, gradient 2 and fill 0 give 0x09000000 before any
		// colour hash is mixed in.
		return (0 | (type << 24) | (colorGradientType << 26)
				| (imageFillType << 28)
				| (mainColor == null ? 0 : mainColor.hashCode()))
				^ (secondaryColor == null ? 0 : secondaryColor.hashCode())
				^ (imageData == null ? 0 : imageData.hashCode());
	}

	public Object clone() {
		GridBackground clone = new GridBackground();
		clone.type = type;
		// New RGB instances are made because RGB fields are public and mutable, so the clone can
		// be edited without touching this object.
		clone.mainColor = mainColor == null ? null : new RGB(mainColor.red,
				mainColor.green, mainColor.blue);
		clone.secondaryColor = secondaryColor == null ? null : new RGB(
				secondaryColor.red, secondaryColor.green, secondaryColor.blue);
		clone.colorGradientType = colorGradientType;
		clone.imageData = imageData == null ? null : (ImageData) imageData.clone();
		clone.imageFillType = imageFillType;
		return clone;
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("GridBackground{");
		s.append("type=");
		// Only the fields that matter for the type are printed; an unrecognised type leaves just
		// "type=" before the closing brace.
		switch (type) {
			case GB_SOLID:
				s.append("solid");
				s.append(" color=" + mainColor);
				break;
			case GB_GRADIENT:
				s.append("grandient");
				s.append(" mianColor=" + mainColor);
				s.append(" secondaryColor=" + secondaryColor);
				break;
			case GB_IMAGE:
				s.append("image");
				s.append(" imageData=" + imageData);
				break;
		}
		s.append("}");
		return s.toString();
	}
}
