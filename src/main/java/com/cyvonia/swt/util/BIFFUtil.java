/*
 * Converts SWT RGB, FontData and ImageData values, and String-to-String Hashtables, to and from
 * byte arrays. Images and tables are written by BIFFWriter as records tagged with a sign and
 * closed by writeEOF. They are read back by copying the bytes into a MemStream and walking the
 * records with BIFFReader. The image and table formats both use signs 11 and 12, so each byte
 * array must be decoded by the method that matches the one that produced it.
 */
package com.cyvonia.swt.util;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;
import com.cyvonia.util.StreamException;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * 基本数据类型 ->biff数据 的转换方法 <br/>
 * 现在只支持为SWT的基本数据对象服务 <br/>
 * 为biff的存储提供接口基础<br/>
 */
public class BIFFUtil {

	/** ImageData的宽度标记判断 */
	private static final byte WIDTH_SIGN = 11;

	/** ImageData的高度标记判断 */
	private static final byte HEIGHT_SIGN = 12;

	/** ImageData的深度标记判断 */
	private static final byte DEPTH_SIGN = 13;

	/** ImageData的palettData中isDirect的判别 */
	private static final byte PALETTE_DIRECT_SIGN = 14;

	/** ImageData的palettData中colors的判别 */
	private static final byte PALETTE_COLORS_SIGN = 15;

	/** ImageData的palettData中redMask的判别 */
	private static final byte PALETTE_RED_MASK_SIGN = 16;

	/** ImageData的palettData中greenMask的判别 */
	private static final byte PALETTE_GREEN_MASK_SIGN = 17;

	/** ImageData的palettData中blueMask的判别 */
	private static final byte PALETTE_BLUE_MASK_SIGN = 18;

	/** 扫描线填充 */
	private static final byte SCANLINE_PAD_SIGN = 19;

	/** 图像数据 */
	private static final byte IMAGE_DATA_SIGN = 20;

	/** Hashtable转BIFF数据，KEY的标记判断 */
	private static final byte KEY_SIGN = 11;

	/** Hashtable转BIFF数据，VALUE的标记判断 */
	private static final byte VALUE_SIGN = 12;

	/**
	 * RGB对象转换为Bytes
	 *
	 * @param rgb
	 * @return byte[]
	 */
	public static byte[] RGBToBytes(RGB rgb) {
		byte[] bytes = new byte[3];
		// Masking keeps the low 8 bits of each channel, so each component in the usual 0 to 255
		// range takes one byte; 200 is stored as the signed byte -56.
		bytes[0] = (byte) (rgb.red & 0xff);
		bytes[1] = (byte) (rgb.green & 0xff);
		bytes[2] = (byte) (rgb.blue & 0xff);
		return bytes;
	}

	/**
	 * Bytes转换为RGB对象
	 *
	 * @param bytes
	 * @return RGB
	 */
	public static RGB bytesToRGB(byte[] bytes) {
		int r = (int) bytes[0];
		// Java bytes are signed, so negative values are moved back into 0 to 255: -56 becomes 256
		// - 56 = 200. Only the first three bytes are read.
		if (r < 0)
			r = 256 + r;
		int g = (int) bytes[1];
		if (g < 0)
			g = 256 + g;

		int b = (int) bytes[2];
		if (b < 0)
			b = 256 + b;
		return new RGB(r, g, b);
	}

	/**
	 * FontData转换为Bytes
	 *
	 * @param fontData
	 * @return byte[]
	 */
	public static byte[] fontDataToBytes(FontData fontData) {
		// Uses the FontData string form and the platform default charset; bytesToFontData parses
		// that string back, so both ends need the same default charset.
		return fontData.toString().getBytes();
	}

	/**
	 * Bytes转换为FontData
	 *
	 * @param bytes
	 * @return FontData
	 */
	public static FontData bytesToFontData(byte[] bytes) {
		String s = new String(bytes);
		return new FontData(s);
	}

	/**
	 * ImageData转换为BIFFBytes
	 *
	 * @param imageData
	 * @return byte[]
	 * @throws StreamException
	 */
	public static byte[] imageDataToBIFFBytes(ImageData imageData)
			throws StreamException {
		BIFFWriter bw = new BIFFWriter();
		// Records go out in a fixed order: the size and depth, the direct flag, then either the
		// colour table or the three masks, then the scanline pad and the pixel bytes.
		bw.write(BIFFUtil.WIDTH_SIGN, imageData.width);
		bw.write(BIFFUtil.HEIGHT_SIGN, imageData.height);
		bw.write(BIFFUtil.DEPTH_SIGN, imageData.depth);
		PaletteData palette = imageData.palette;
		bw.write(BIFFUtil.PALETTE_DIRECT_SIGN, palette.isDirect);
		if (!palette.isDirect) {
			// An indexed palette with no colour array writes no colours record at all.
			if (palette.colors != null) {
				// 每个颜色占3个字节
				byte[] bytes = new byte[palette.colors.length * 3];
				for (int index = 0; index < palette.colors.length; index++) {
					byte[] rgbBytes = RGBToBytes(palette.colors[index]);
					bytes[3 * index] = rgbBytes[0];
					bytes[3 * index + 1] = rgbBytes[1];
					bytes[3 * index + 2] = rgbBytes[2];
				}
				bw.write(BIFFUtil.PALETTE_COLORS_SIGN, bytes);
			}
		} else {
			bw.write(BIFFUtil.PALETTE_RED_MASK_SIGN, palette.redMask);
			bw.write(BIFFUtil.PALETTE_GREEN_MASK_SIGN, palette.greenMask);
			bw.write(BIFFUtil.PALETTE_BLUE_MASK_SIGN, palette.blueMask);
		}
		bw.write(BIFFUtil.SCANLINE_PAD_SIGN, imageData.scanlinePad);
		bw.write(BIFFUtil.IMAGE_DATA_SIGN, imageData.data);
		bw.writeEOF();

		return bw.getStream().getBytes();
	}

	/**
	 * BIFF数据转换为ImageData对象
	 *
	 * @param uiBytes
	 * @return ImageData
	 * @throws StreamException
	 */
	public static ImageData BIFFBytesToImageData(byte[] uiBytes)
			throws StreamException {
		// Each field keeps its zero, false or null default when its record is absent.
		int width = 0;
		int height = 0;
		int depth = 0;
		boolean isDirect = false;
		RGB[] colors = null;
		int redMask = 0;
		int greenMask = 0;
		int blueMask = 0;
		int scanlinePad = 0;
		byte[] data = null;

		// The input is copied into a MemStream so BIFFReader can walk it record by record until
		// getEOF reports the end.
		MemStream ms = new MemStream();
		ms.write(uiBytes, 0, uiBytes.length);
		BIFFReader br = new BIFFReader(ms);
		br.first();
		while (!br.getEOF()) {
			BIFF b = br.getBIFF();
			Stream st = b.getData();
			// Records are matched by sign rather than by position, so their order does not matter;
			// a repeated sign overwrites the earlier value and unknown signs are skipped.
			switch (b.getSign()) {
			case BIFFUtil.WIDTH_SIGN:
				width = st.readInt();
				break;
			case BIFFUtil.HEIGHT_SIGN:
				height = st.readInt();
				break;
			case BIFFUtil.DEPTH_SIGN:
				depth = st.readInt();
				break;
			case BIFFUtil.PALETTE_DIRECT_SIGN:
				isDirect = st.readBool();
				break;
			case BIFFUtil.PALETTE_COLORS_SIGN:
				byte[] cBytes = new byte[b.getSize()];
				st.read(cBytes, 0, cBytes.length);
				// The record size divided by three gives the colour count, and leftover bytes are
				// ignored, so a 7-byte record yields 2 colours.
				colors = new RGB[cBytes.length / 3];
				for (int index = 0; index < colors.length; index++) {
					colors[index] = bytesToRGB(new byte[] {
							cBytes[3 * index], cBytes[3 * index + 1],
							cBytes[3 * index + 2] });
				}
				break;
			case BIFFUtil.PALETTE_RED_MASK_SIGN:
				redMask = st.readInt();
				break;
			case BIFFUtil.PALETTE_GREEN_MASK_SIGN:
				greenMask = st.readInt();
				break;
			case BIFFUtil.PALETTE_BLUE_MASK_SIGN:
				blueMask = st.readInt();
				break;
			case BIFFUtil.SCANLINE_PAD_SIGN:
				scanlinePad = st.readInt();
				break;
			case BIFFUtil.IMAGE_DATA_SIGN:
				data = new byte[b.getSize()];
				st.read(data, 0, data.length);
				break;
			default:
				break;
			}
			br.next();
		}
		PaletteData palette = null;
		// The direct flag alone decides which palette is built, so masks read while the flag is
		// false, or colours read while it is true, are discarded.
		if (!isDirect) {
			palette = new PaletteData(colors);
		} else {
			palette = new PaletteData(redMask, greenMask, blueMask);
		}
		return new ImageData(width, height, depth, palette, scanlinePad, data);
	}

	/**
	 * hastable转换为BIFFBytes
	 *
	 * @param h
	 * @return byte[]
	 * @throws Exception
	 */
	public static byte[] hashtableToBIFFBytes(Hashtable h) throws Exception {
		BIFFWriter bw = new BIFFWriter();
		// Entries are written in the table's enumeration order, each as a key record followed by
		// its value record.
		Enumeration ks = h.keys();
		while (ks.hasMoreElements()) {
			Object key = ks.nextElement();
			if (key instanceof String) {
				bw.write(KEY_SIGN, (String) key);
				Object value = h.get(key);
				if (value != null) {
					if (value instanceof String) {
						bw.write(VALUE_SIGN, (String) value);
					} else {
						throw new Exception("哈希表中的value支持String类型的对象！");
					}
				}
			} else {
				throw new Exception("哈希表中的key只支持String类型的对象！");
			}
		}
		bw.writeEOF();
		return bw.getStream().getBytes();
	}

	/**
	 * BIFF数据转换为Hastable
	 *
	 * @param uiBytes
	 * @return Hashtable
	 */
	public static Hashtable BIFFBytesToHashtable(byte[] uiBytes)
			throws Exception {
		Hashtable h = new Hashtable();
		MemStream ms = new MemStream();
		ms.write(uiBytes, 0, uiBytes.length);
		BIFFReader br = new BIFFReader(ms);
		br.first();
		String key = null;
		while (!br.getEOF()) {
			BIFF b = br.getBIFF();
			Stream st = b.getData();
			switch (b.getSign()) {
			case KEY_SIGN:
				// Each key is held until a value record arrives. A value with no key before it is
				// dropped, and a later value for the same key replaces the earlier one.
				key = st.readString(b.getSize());
				break;
			case VALUE_SIGN:
				String value = st.readString(b.getSize());
				if (key != null) {
					h.put(key, value);
				}
				break;
			default:
				break;
			}
			br.next();
		}
		return h;
	}

}
