/*
 * Describes one border line of a cell as a style code and an RGB colour. getWidth maps the style
 * to a width from 0 to 3 and raises an SWT invalid-argument error for any code its cases do not
 * list. setGCLineStyle and setGCLineWidth apply the style to a GC and return the previous setting,
 * so a caller can restore it after drawing. toBytes and fromBytes use the same tagged BIFF scheme
 * as CellBackground, here with tags 11 for colour and 12 for style. equals, hashCode and clone
 * work on both fields.
 */
package com.cyvonia.swt.widgets.grid.models;

import com.cyvonia.swt.util.BIFFUtil;
import com.cyvonia.util.MemStream;
import com.cyvonia.util.StreamException;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;

/**
 * 单元格的边界。 <p>
 * 单元格的边界包括：边界样式、边界线的颜色。
 * 该类实现了 {@link Cloneable} 接口。
 * @see Cloneable
 * @see CellBackground
 */

public class CellBorder implements Cloneable {
	//
	// 边界属性内部数据变量区
	//
	/** 单元格边界线的颜色。一般通过 {@link RGB} 对象表示。 */
	public RGB color;
	/** 单元格边界线的样式。 <p>
	 * 边界线的样式包括；0:无线，1:自动，2:单实线.... 详细的边界线的样式请查阅类常量。 <p>
	 * 未定义边界样式时，属性取值为-1。
	 */
	public int style;
	//
	// 边界属性常量定义区
	//
	public static final int BS_NONE = SWT.NONE;
	/**
	 * Style codes 1 to 17 follow BS_NONE, which is SWT.NONE (0). These are the values that toBytes
	 * stores, so renumbering them changes how earlier saved bytes read back.
	 */
	public static final int BS_AUTO = 1;
	public static final int BS_SOLID = 2;
	public static final int BS_DASH = 3;
	public static final int BS_DOT = 4;
	public static final int BS_DASHDOT = 5;
	public static final int BS_DASHDOTDOT = 6;
	public static final int BS_THICK_SOLID = 7;
	public static final int BS_THICK_DASH = 8;
	public static final int BS_THICK_DOT = 9;
	public static final int BS_THICK_DASHDOT = 10;
	public static final int BS_THICK_DASHDOTDOT = 11;
	public static final int BS_STRONG_SOLID = 12;
	public static final int BS_STRONG_DASH = 13;
	public static final int BS_STRONG_DOT = 14;
	public static final int BS_STRONG_DASHDOT = 15;
	public static final int BS_STRONG_DASHDOTDOT = 16;
	public static final int BS_DOUBLE_SOLID = 17;
	//
	// 边界方位常量定义区。
	//
	public static final int BP_LEFT = 1;
	public static final int BP_TOP = 2;
	public static final int BP_RIGHT = 3;
	public static final int BP_BOTTOM = 4;

	//
	// 边界属性序列化和反序列化标签区
	//
	/** 边界线颜色属性在二进制流的标识。<b>uint8</b>。 */
	private static final byte COLOR_SIGN = 11;

	/** 边界线样式属性在二进制流的标识。<b>uint8</b>。 */
	private static final byte STYLE_SIGN = COLOR_SIGN + 1;

	//
	// 类接口实现区
	//
	/**
	 * 构造函数。 <p>
	 * 默认的构造函数，将构造一个边框样式为 {@link #BS_NONE}、线条颜色为 null 的边界
	 * 属性实例。
	 */
	public CellBorder() {
		// to nothing
	}

	/**
	 * 构造函数。
	 */
	public CellBorder(int style, RGB color) {
		// The RGB reference is stored without copying, and the style is not checked. The
		// no-argument constructor leaves style at 0, which equals BS_NONE.
		this.style = style;
		this.color = color;
	}

	/**
	 * 得到指定边框样式下的边框线宽度。
	 * @return 指定边框样式下的边框线宽度。
	 */
	public int getWidth() {
		// For example, BS_THICK_DASH (8) returns 2 and BS_DOUBLE_SOLID (17) returns 3, while -1
		// and BS_AUTO reach the default branch.
		switch (style) {
		case BS_NONE:
			return 0;
		case BS_SOLID:
		case BS_DASH:
		case BS_DOT:
		case BS_DASHDOT:
		case BS_DASHDOTDOT:
			return 1;
		case BS_THICK_SOLID:
		case BS_THICK_DASH:
		case BS_THICK_DOT:
		case BS_THICK_DASHDOT:
		case BS_THICK_DASHDOTDOT:
			return 2;
		case BS_STRONG_SOLID:
		case BS_STRONG_DASH:
		case BS_STRONG_DOT:
		case BS_STRONG_DASHDOT:
		case BS_STRONG_DASHDOTDOT:
		case BS_DOUBLE_SOLID:
			return 3;
		default:
			// SWT.error with ERROR_INVALID_ARGUMENT throws an IllegalArgumentException, so the
			// return below exists only to satisfy the compiler.
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
			return 0;
		}
	}

	/**
	 * 设置指定的图形上下文的线条样式。 <p>
	 * 将图形上下文的线条样式按当前边框样式分别来设置。
	 * @param gc 指定的图形上下文。
	 * @return 重新设置图形上下文的线条样式之前的值。
	 */
	public int setGCLineStyle(GC gc) {
		// The old style is read before any change so the caller can hand it back to
		// gc.setLineStyle after drawing. For BS_NONE, BS_AUTO and unlisted codes no case matches
		// and the GC is left as it was.
		int save = gc.getLineStyle();
		switch (style) {
		case BS_SOLID:
		case BS_THICK_SOLID:
		case BS_STRONG_SOLID:
		case BS_DOUBLE_SOLID:
			gc.setLineStyle(SWT.LINE_SOLID);
			break;
		case BS_DASH:
		case BS_THICK_DASH:
		case BS_STRONG_DASH:
			gc.setLineStyle(SWT.LINE_DASH);
			break;
		case BS_DOT:
		case BS_THICK_DOT:
		case BS_STRONG_DOT:
			gc.setLineStyle(SWT.LINE_DOT);
			break;
		case BS_DASHDOT:
		case BS_THICK_DASHDOT:
		case BS_STRONG_DASHDOT:
			gc.setLineStyle(SWT.LINE_DASHDOT);
			break;
		case BS_DASHDOTDOT:
		case BS_THICK_DASHDOTDOT:
		case BS_STRONG_DASHDOTDOT:
			gc.setLineStyle(SWT.LINE_DASHDOTDOT);
			break;
		}
		return save;
	}

	/**
	 * 设置指定的图形上下文的线条宽度。 <p>
	 * 将图形上下文的线条宽度按当前边框样式分别来设置。
	 * @param gc 指定的图形上下文。
	 * @return 重新设置图形上下文的线条宽度之前的值。
	 */
	public int setGCLineWidth(GC gc) {
		// The same save-and-return pattern applies to width: the thick and strong styles set 2,
		// the single styles and BS_DOUBLE_SOLID set 1, and unlisted codes leave the GC width
		// unchanged.
		int save = gc.getLineWidth();
		switch (style) {
		case BS_SOLID:
		case BS_DASH:
		case BS_DOT:
		case BS_DASHDOT:
		case BS_DASHDOTDOT:
		case BS_DOUBLE_SOLID:
			gc.setLineWidth(1);
			break;
		case BS_THICK_SOLID:
		case BS_THICK_DASH:
		case BS_THICK_DOT:
		case BS_THICK_DASHDOT:
		case BS_THICK_DASHDOTDOT:
		case BS_STRONG_SOLID:
		case BS_STRONG_DASH:
		case BS_STRONG_DOT:
		case BS_STRONG_DASHDOT:
		case BS_STRONG_DASHDOTDOT:
			gc.setLineWidth(2);
			break;
		}
		return save;
	}

	/**
	 * 序列化单元格边界属性的数据。 <p>
	 * 将单元格的边界属性序列化为二进制字节数组。 <p>
	 * 序列化时的属性以 if 判断指定，对为 null 的属性不序列化；而对于非 null 的属性则序列化。
	 * @return 序列化后的单元格边界属性的二进制字节数组。
	 * @throws StreamException
	 */
	public byte[] toBytes() throws StreamException {
		BIFFWriter bw = new BIFFWriter();
		if (color != null) {
			bw.write(COLOR_SIGN, BIFFUtil.RGBToBytes(color));
		}
		// The style record is always written, even for -1, while the colour record is written only
		// when the colour is non-null.
		bw.write(STYLE_SIGN, style);
		bw.writeEOF();
		return bw.getStream().getBytes();
	}

	/**
	 * 反序列化单元格边界属性的数据。 <p>
	 * 从二进制字节数组反序列化，并设置单元格的边界属性。
	 * @throws StreamException
	 */
	public void fromBytes(byte[] bytes) throws StreamException {
		// Both fields are reset before reading so that a missing record yields a null colour and
		// style -1. A null array fails with a NullPointerException when bytes.length is read.
		color = null;
		style = -1;
		MemStream ms = new MemStream();
		ms.write(bytes, 0, bytes.length);
		BIFFReader br = new BIFFReader(ms);
		br.first();
		while (!br.getEOF()) {
			BIFF bf = br.getBIFF();
			switch (bf.getSign()) {
			// 颜色数据先读到字节数组再转换
			case COLOR_SIGN:
				// The colour record's length is taken from the record itself, and its bytes are
				// decoded by BIFFUtil.bytesToRGB.
				byte[] bs = new byte[bf.getSize()];
				bf.getData().read(bs, 0, bf.getSize());
				color = BIFFUtil.bytesToRGB(bs);
				break;
			case STYLE_SIGN:
				style = bf.getData().readInt();
				break;
			// Unrecognised tags are skipped, and next() below still advances past them.
			default:
				// 不处理，忽略
				break;
			}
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
		} else if (obj instanceof CellBorder == false) {
			return false;
		} else {
			CellBorder b = (CellBorder) obj;
			// The style is compared first, and the colour is compared with RGB.equals, where null
			// matches only null.
			return ((b.style == style)
					&& (b.color == null ? color == null : b.color.equals(color)));
		}
	}

	/**
	 * 重写此对象的 hashCode 方法。 <p>
	 * hashCode 根据 style 的值放入前一字节，color 的哈希码组合其剩余的三个字节。
	 */
	public int hashCode() {
		int hashCode = 0x00000000;
		// The style fills the top byte and is ORed with the colour's hash; a null colour counts as
		// 0. For example, BS_SOLID (2) with a null colour gives 0x02000000.
		hashCode |= style << 24;
		return hashCode | (color == null ? 0 : color.hashCode());
	}

	/**
	 * 克隆单元格的边界属性。 <p>
	 * 颜色属性将新建，并被复制到克隆对象新实例。
	 * @return 克隆得到的单元格的边界属性。
	 */
	public Object clone() {
		// The colour is rebuilt from its components, so the clone shares no RGB object with the
		// original.
		CellBorder b = new CellBorder();
		b.style = style;
		b.color = color == null
				? null
				: new RGB(color.red, color.green, color.blue);
		return b;
	}

	/**
	 * 重写此对象的 toString() 方法。
	 */
	public String toString() {
		String result = "CellBorder{";
		result += "borderColor=" + color;
		result += " borderStyle=";
		// BS_AUTO, -1 and any unlisted code fall to the undefined-style label, and the colour
		// prints through RGB.toString.
		switch (style) {
		case BS_NONE:
			result += "无边框";
			break;
		case BS_SOLID:
			result += "单实线边框";
			break;
		case BS_DASH:
			result += "单划线边框";
			break;
		case BS_DOT:
			result += "单点线边框";
			break;
		case BS_DASHDOT:
			result += "单点划线边框";
			break;
		case BS_DASHDOTDOT:
			result += "单点点划线边框";
			break;
		case BS_THICK_SOLID:
			result += "双实线边框";
			break;
		case BS_THICK_DASH:
			result += "双划线边框";
			break;
		case BS_THICK_DOT:
			result += "双点线边框";
			break;
		case BS_THICK_DASHDOT:
			result += "双点划线边框";
			break;
		case BS_THICK_DASHDOTDOT:
			result += "双点点划线边框";
			break;
		case BS_STRONG_SOLID:
			result += "三实线边框";
			break;
		case BS_STRONG_DASH:
			result += "三划线边框";
			break;
		case BS_STRONG_DOT:
			result += "三点线边框";
			break;
		case BS_STRONG_DASHDOT:
			result += "三点划线边框";
			break;
		case BS_STRONG_DASHDOTDOT:
			result += "三点点划线边框";
			break;
		case BS_DOUBLE_SOLID:
			result += "双线边框";
			break;
		default:
			result += "未定义的样式";
		}
		result += "}";
		return result;
	}
}
