/*
 * Holds a cell's fill as three public fields: a background RGB, a pattern RGB and a pattern style
 * code taken from the constants below. getData turns a style code into the class's shared static
 * pattern array, and returns null for NONE or any unlisted code. toBytes and fromBytes move the
 * fields to and from a tagged BIFF record stream in which tags 11, 12 and 13 mark back colour,
 * pattern colour and style; null colours are left out, and the reader resets the fields before
 * applying the records it finds. equals, hashCode and clone all work on the same three fields, and
 * toString renders the style as a Chinese label.
 */
package com.cyvonia.swt.widgets.grid.models;

import com.cyvonia.swt.util.BIFFUtil;
import com.cyvonia.util.MemStream;
import com.cyvonia.util.StreamException;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

import org.eclipse.swt.graphics.RGB;

/**
 * 单元格的背景属性。 <p>
 * 单元格的背景属性包括：背景色、前景填充图案、填充图案颜色。
 * 该类实现了 {@link Cloneable} 接口。
 * @see Cloneable
 * @see CellBorder
 */

public class CellBackground implements Cloneable {
	//
	// 背景属性内部数据变量区
	//
	/** 单元格背景色。一般通过单元格背景色的 {@link RGB} 对象表示。 */
	public RGB backColor;
	/** 单元格背景填充色。一般通过{@link #patternColor} 和 {@link #patternStyle} 填充单元格。 */
	public RGB patternColor;
	/** 单元格背景填充样式。取值为本类定义的样式常量。 <p>
	 * 需要表示未定义的单元格背景填充样式时，可将本变量设置为 <b>-1</b>。
	 */
	public int patternStyle;
	//
	// 背景属性常量定义区
	//
	/** 无填充。 */
	public static final int NONE = 0;
	/** 十六分之一灰度。 */
	public static final int SIXTEENTH = 1;
	/** 八分之一灰度。 */
	public static final int EIGHTH = 2;
	/** 四分之一灰度。 */
	public static final int QUARTER = 3;
	/** 二分之一灰度。 */
	public static final int HALF = 4;
	/** 四分之三灰度。 */
	public static final int THREE_QUATERS = 5;
	/** 水平线。 */
	public static final int HORIZONTAL = 10;
	/** 垂直线。 */
	public static final int VERTICAL = 11;
	/** 斜线。 */
	public static final int BDIAGONAL = 12;
	/** 反斜线。 */
	public static final int FDIAGONAL = 13;
	/** 剖面线。 */
	public static final int CROSS = 14;
	/** 对角剖面线。 */
	public static final int DIAGCROSS = 15;
	/** 粗水平线。 */
	public static final int THICK_HORI = 16;
	/** 粗垂直线。 */
	public static final int THICK_VERT = 17;
	/** 粗斜线。 */
	public static final int THICK_BDIAGONAL = 18;
	/** 粗反斜线。 */
	public static final int THICK_FDIAGONAL = 19;
	/** 粗剖面线。 */
	public static final int THICK_CROSS = 20;
	/** 粗对角剖面线。 */
	public static final int THICK_DIAGCROSS = 21;
	/** 小方块。 */
	public static final int SQUARE = 30;
	/** 小圆圈。 */
	public static final int CIRCLE = 31;
	/** 小菱形。 */
	public static final int DIAMOND = 32;
	/** 砖墙。 */
	public static final int WALL = 33;

	/** 单元格背景填充十六分之一灰色的数据。 */
	private static final byte[] SIXTEENTH_DATA = //
		{ (byte) 0x80, (byte) 0x00, (byte) 0x08, (byte) 0x00, //
		(byte) 0x80, (byte) 0x00, (byte) 0x08, (byte) 0x00 };

	/** 单元格背景填充八分之一灰色的数据。 */
	private static final byte[] EIGHTH_DATA = //
		{ (byte) 0x88, (byte) 0x00, (byte) 0x22, (byte) 0x00, //
		(byte) 0x88, (byte) 0x00, (byte) 0x22, (byte) 0x00 };

	/** 单元格背景填充四分之一灰色的数据。 */
	private static final byte[] QUARTER_DATA = //
		{ (byte) 0x88, (byte) 0x22, (byte) 0x88, (byte) 0x22, //
		(byte) 0x88, (byte) 0x22, (byte) 0x88, (byte) 0x22 };

	/** 单元格背景填充二分之一灰色的数据。 */
	private static final byte[] HALF_DATA = //
		{ (byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55, //
		(byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55 };

	/** 单元格背景填充四分之三灰色的数据。 */
	private static final byte[] THREE_QUATERS_DATA = //
		{ (byte) 0xEE, (byte) 0xBB, (byte) 0xEE, (byte) 0xBB, //
		(byte) 0xEE, (byte) 0xBB, (byte) 0xEE, (byte) 0xBB };

	/** 单元格背景填充水平线的数据。 */
	private static final byte[] HORIZONTAL_DATA = //
		{ (byte) 0xFF, (byte) 0x00, (byte) 0x00, (byte) 0x00, //
		(byte) 0xFF, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

	/** 单元格背景填充垂直线的数据。 */
	private static final byte[] VERTICAL_DATA = //
		{ (byte) 0x88, (byte) 0x88, (byte) 0x88, (byte) 0x88, //
		(byte) 0x88, (byte) 0x88, (byte) 0x88, (byte) 0x88 };

	/** 单元格背景填充斜线的数据。 */
	private static final byte[] BDIAGONAL_DATA = //
		{ (byte) 0x11, (byte) 0x22, (byte) 0x44, (byte) 0x88, //
		(byte) 0x11, (byte) 0x22, (byte) 0x44, (byte) 0x88 };

	/** 单元格背景填充反斜线的数据。 */
	private static final byte[] FDIAGONAL_DATA = //
		{ (byte) 0x88, (byte) 0x44, (byte) 0x22, (byte) 0x11, //
		(byte) 0x88, (byte) 0x44, (byte) 0x22, (byte) 0x11 };

	/** 单元格背景填充剖面线的数据。 */
	private static final byte[] CROSS_DATA = //
		{ (byte) 0xFF, (byte) 0x88, (byte) 0x88, (byte) 0x88, //
		(byte) 0xFF, (byte) 0x88, (byte) 0x88, (byte) 0x88 };

	/** 单元格背景填充对角剖面线的数据。 */
	private static final byte[] DIAGCROSS_DATA = //
		{ (byte) 0x88, (byte) 0x55, (byte) 0x22, (byte) 0x55, //
		(byte) 0x88, (byte) 0x55, (byte) 0x22, (byte) 0x55 };

	/** 单元格背景填充粗水平线的数据。 */
	private static final byte[] THICK_HORI_DATA = //
		{ (byte) 0xFF, (byte) 0xFF, (byte) 0x00, (byte) 0x00, //
		(byte) 0xFF, (byte) 0xFF, (byte) 0x00, (byte) 0x00 };

	/** 单元格背景填充粗垂直线的数据。 */
	private static final byte[] THICK_VERT_DATA = //
		{ (byte) 0xCC, (byte) 0xCC, (byte) 0xCC, (byte) 0xCC, //
		(byte) 0xCC, (byte) 0xCC, (byte) 0xCC, (byte) 0xCC };

	/** 单元格背景填充粗斜线的数据。 */
	private static final byte[] THICK_BDIAGONAL_DATA = //
		{ (byte) 0x33, (byte) 0x66, (byte) 0xCC, (byte) 0x99, //
		(byte) 0x33, (byte) 0x66, (byte) 0xCC, (byte) 0x99 };

	/** 单元格背景填充粗反斜线的数据。 */
	private static final byte[] THICK_FDIAGONAL_DATA = //
		{ (byte) 0xCC, (byte) 0x66, (byte) 0x33, (byte) 0x99, //
		(byte) 0xCC, (byte) 0x66, (byte) 0x33, (byte) 0x99, };

	/** 单元格背景填充粗剖面线的数据。 */
	private static final byte[] THICK_CROSS_DATA = //
		{ (byte) 0xFF, (byte) 0xFF, (byte) 0xCC, (byte) 0xCC, //
		(byte) 0xFF, (byte) 0xFF, (byte) 0xCC, (byte) 0xCC, };

	/** 单元格背景填充粗对角剖面线的数据。 */
	private static final byte[] THICK_DIAGCROSS_DATA = //
		{ (byte) 0xCC, (byte) 0xCC, (byte) 0x33, (byte) 0x33, //
		(byte) 0xCC, (byte) 0xCC, (byte) 0x33, (byte) 0x33, };

	/** 单元格背景填充小方块的数据。 */
	private static final byte[] SQUARE_DATA = //
		{ (byte) 0x00, (byte) 0x7C, (byte) 0x44, (byte) 0x44, //
		(byte) 0x44, (byte) 0x7C, (byte) 0x00, (byte) 0x00 };

	/** 单元格背景填充小圆圈的数据。 */
	private static final byte[] CIRCLE_DATA = //
		{ (byte) 0x00, (byte) 0x38, (byte) 0x44, (byte) 0x44, //
		(byte) 0x44, (byte) 0x38, (byte) 0x00, (byte) 0x00 };

	/** 单元格背景填充小菱形的数据。 */
	private static final byte[] DIAMOND_DATA = //
		{ (byte) 0x10, (byte) 0x28, (byte) 0x44, (byte) 0x82, //
		(byte) 0x44, (byte) 0x28, (byte) 0x10, (byte) 0x00 };

	/** 单元格背景填充砖墙的数据。 */
	private static final byte[] WALL_DATA =
	//
	{ (byte) 0xFF, (byte) 0x80, (byte) 0x80, (byte) 0x80, //
		(byte) 0xFF, (byte) 0x08, (byte) 0x08, (byte) 0x08 };

	//
	// 单元格背景属性序列化和反序列化标签区
	//
	/** 单元格背景色的标签。<b>uint8</b>。 */
	private static final byte BACK_COLOR_SIGN = 11;

	/** 单元格背景填充色的标签。<b>uint8</b>。 */
	private static final byte PATTERN_COLOR_SIGN = BACK_COLOR_SIGN + 1;

	/** 单元格背景填充色样式数据的标签。<b>uint8</b>。 */
	private static final byte PATTERN_STYLE_SIGN = PATTERN_COLOR_SIGN + 1;

	//
	// 类接口实现区
	//
	/**
	 * 构造函数。 <p>
	 * 默认的构造函数，构造一个各属性均未设置的单元格背景属性实例。
	 */
	public CellBackground() {
		// to nothing
	}

	/**
	 * 构造函数。
	 */
	public CellBackground(RGB backColor, int patternStyle, RGB patternColor) {
		// The given RGB references are stored as they are, so they stay shared with the caller,
		// unlike clone, which builds new RGB objects. Null colours are accepted, and patternStyle
		// is not checked against the constants; the no-argument constructor instead leaves both
		// colours null and the style at 0, which is NONE.
		this.backColor = backColor;
		this.patternStyle = patternStyle;
		this.patternColor = patternColor;
	}

	/**
	 * 得到单元格背景填充样式数据。 <p>
	 * 静态属性的单元格背景填充样式数据，将是指定 style 的对应的填充数据。
	 * @param style
	 *            单元格背景填充样式。
	 * @return 指定样式的单元格背景填充图案数据；未知样式返回 null。
	 */
	public static byte[] getData(int style) {
		// NONE (0), -1 and any value without a constant fall to default and yield null, so a
		// caller must treat null as no pattern. The arrays returned are the class's own static
		// instances, so writing into one changes what every later call returns for that style.
		switch (style) {
		case SIXTEENTH:
			return SIXTEENTH_DATA;
		case EIGHTH:
			return EIGHTH_DATA;
		case QUARTER:
			return QUARTER_DATA;
		case HALF:
			return HALF_DATA;
		case THREE_QUATERS:
			return THREE_QUATERS_DATA;
		case HORIZONTAL:
			return HORIZONTAL_DATA;
		case VERTICAL:
			return VERTICAL_DATA;
		case BDIAGONAL:
			return BDIAGONAL_DATA;
		case FDIAGONAL:
			return FDIAGONAL_DATA;
		case CROSS:
			return CROSS_DATA;
		case DIAGCROSS:
			return DIAGCROSS_DATA;
		case THICK_HORI:
			return THICK_HORI_DATA;
		case THICK_VERT:
			return THICK_VERT_DATA;
		case THICK_BDIAGONAL:
			return THICK_BDIAGONAL_DATA;
		case THICK_FDIAGONAL:
			return THICK_FDIAGONAL_DATA;
		case THICK_CROSS:
			return THICK_CROSS_DATA;
		case THICK_DIAGCROSS:
			return THICK_DIAGCROSS_DATA;
		case SQUARE:
			return SQUARE_DATA;
		case CIRCLE:
			return CIRCLE_DATA;
		case DIAMOND:
			return DIAMOND_DATA;
		case WALL:
			return WALL_DATA;
		default:
			return null;
		}
	}

	/**
	 * 序列化单元格背景属性的数据。 <p>
	 * 将单元格的背景属性序列化为二进制字节数组。 <p>
	 * 序列化时的属性以 if 判断指定，对为 null 的属性不序列化；而对于非 null 的属性则序列化。
	 * @return 序列化后的单元格背景属性的二进制字节数组。
	 * @throws StreamException
	 */
	public byte[] toBytes() throws StreamException {
		// Records are written in the order back colour, pattern colour, style, then an EOF marker.
		// fromBytes dispatches on each record's tag, so it does not rely on this order.
		BIFFWriter bw = new BIFFWriter();
		if (backColor != null) {
			bw.write(BACK_COLOR_SIGN, BIFFUtil.RGBToBytes(backColor));
		}
		// A null colour produces no record at all, so after a round trip through fromBytes that
		// field is null again rather than some default colour.
		if (patternColor != null) {
			bw.write(PATTERN_COLOR_SIGN, BIFFUtil.RGBToBytes(patternColor));
		}
		// The style record is written whatever the value, so new CellBackground() still produces a
		// style record holding 0 and an instance read back from an empty stream produces one
		// holding -1.
		bw.write(PATTERN_STYLE_SIGN, patternStyle);
		bw.writeEOF();
		return bw.getStream().getBytes();
	}

	/**
	 * 反序列化单元格背景属性的数据。 <p>
	 * 从二进制字节数组反序列化，并设置单元格的背景属性。
	 * @throws StreamException
	 */
	public void fromBytes(byte[] bytes) throws StreamException {
		// The fields are reset first so that tags missing from the stream leave null colours and
		// style -1, rather than values left over from before the call. A stream written by toBytes
		// always restores the style, because it always carries that record.
		backColor = null;
		patternColor = null;
		patternStyle = -1;
		// The input is copied into a MemStream for the BIFFReader; a null array fails here with a
		// NullPointerException when bytes.length is read.
		MemStream ms = new MemStream();
		ms.write(bytes, 0, bytes.length);
		BIFFReader br = new BIFFReader(ms);
		// first() places the reader on the first record, and the loop then moves with next() until
		// getEOF() reports the end marker written by writeEOF.
		br.first();
		while (!br.getEOF()) {
			BIFF bf = br.getBIFF();
			byte[] bs;
			switch (bf.getSign()) {
			// 颜色数据先读到字节数组再转换
			case BACK_COLOR_SIGN:
				// The colour record's length comes from the record itself, and its raw bytes go to
				// BIFFUtil.bytesToRGB, the counterpart of the RGBToBytes call used in toBytes.
				bs = new byte[bf.getSize()];
				bf.getData().read(bs, 0, bf.getSize());
				backColor = BIFFUtil.bytesToRGB(bs);
				break;
			case PATTERN_COLOR_SIGN:
				bs = new byte[bf.getSize()];
				bf.getData().read(bs, 0, bf.getSize());
				patternColor = BIFFUtil.bytesToRGB(bs);
				break;
			case PATTERN_STYLE_SIGN:
				// The style is read as an int, which matches the int value that toBytes passes for
				// PATTERN_STYLE_SIGN.
				patternStyle = bf.getData().readInt();
				break;
			// Unknown tags are skipped, so a stream that carries extra records still loads the
			// three known fields.
			default:
				// 不处理，忽略
				break;
			}
			// This advances past the current record whatever its tag, including the ones the
			// switch ignored.
			br.next();
		}
	}

	//
	// Object类的equals和hashCode方法的重载区
	//
	/**
	 * 重写此对象的 equals 方法。
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof CellBackground == false) {
			return false;
		} else {
			CellBackground b = (CellBackground) obj;
			// Colours are compared with RGB.equals, and a null colour matches only null. Two
			// instances holding distinct RGB objects with the same components are therefore equal,
			// as a clone is to its source.
			return ((b.backColor == null
					? backColor == null
					: b.backColor.equals(backColor))
					&& (b.patternColor == null
							? patternColor == null
							: b.patternColor.equals(patternColor)) //
					&& (b.patternStyle == patternStyle));
		}
	}

	/**
	 * 重写此对象的 hashCode 方法。 <p>
	 * hashCode 根据 patternStyle 的值放入前一字节，backColor 和 patternColor 组合其剩
	 * 余的三个字节。
	 */
	public int hashCode() {
		// The style is shifted into the top byte and ORed with the back colour's hash, then the
		// result is XORed with the pattern colour's hash, with null colours counting as 0. For
		// example, HALF (4) with both colours null gives 4 << 24 = 0x04000000. Equal instances
		// share all three fields and so hash alike.
		int hashCode = 0x00000000;
		hashCode |= patternStyle << 24;
		hashCode |= backColor == null ? 0 : backColor.hashCode();
		return hashCode ^ (patternColor == null ? 0 : patternColor.hashCode());
	}

	/**
	 * 克隆单元格的背景属性。 <p>
	 * 各颜色属性将逐一新建，并被复制到克隆对象新实例的每个变量。
	 * @return 克隆得到的单元格的背景属性。
	 */
	public Object clone() {
		// Each colour is rebuilt from its components, so changing the clone's RGB objects leaves
		// the original untouched. The style is a plain int copy.
		CellBackground b = new CellBackground();
		b.backColor = backColor == null
				? null
				: new RGB(backColor.red, backColor.green, backColor.blue);
		b.patternStyle = patternStyle;
		b.patternColor = patternColor == null
				? null
				: new RGB(patternColor.red, patternColor.green, patternColor.blue);
		return b;
	}

	/**
	 * 重写此对象的 toString() 方法。
	 */
	public String toString() {
		String result = "CellBackground{";
		result += "backColor=" + backColor;
		result += " patternStyle=";
		// Every constant from NONE to WALL has its own label here; -1 and any unlisted code print
		// the undefined-style label. Colours print through RGB.toString, and a null colour prints
		// as "null".
		switch (patternStyle) {
		case NONE:
			result += "无花纹";
			break;
		case SIXTEENTH:
			result += "十六分之一灰度";
			break;
		case EIGHTH:
			result += "八分之一灰度";
			break;
		case QUARTER:
			result += "四分之一灰度";
			break;
		case HALF:
			result += "二分之一灰度";
			break;
		case THREE_QUATERS:
			result += "四分之三灰度";
			break;
		case HORIZONTAL:
			result += "水平线";
			break;
		case VERTICAL:
			result += "垂直线";
			break;
		case BDIAGONAL:
			result += "斜线";
			break;
		case FDIAGONAL:
			result += "反斜线";
			break;
		case CROSS:
			result += "剖面线";
			break;
		case DIAGCROSS:
			result += "对角剖面线";
			break;
		case THICK_HORI:
			result += "粗水平线";
			break;
		case THICK_VERT:
			result += "粗垂直线";
			break;
		case THICK_BDIAGONAL:
			result += "粗斜线";
			break;
		case THICK_FDIAGONAL:
			result += "粗反斜线";
			break;
		case THICK_CROSS:
			result += "粗剖面线";
			break;
		case THICK_DIAGCROSS:
			result += "粗对角剖面线";
			break;
		case SQUARE:
			result += "小方块";
			break;
		case CIRCLE:
			result += "小圆圈";
			break;
		case DIAMOND:
			result += "小菱形";
			break;
		case WALL:
			result += "砖墙";
			break;
		default:
			result += "未定义的样式";
		}
		result += " patternColor=" + patternColor;
		result += "}";
		return result;
	}
}
