/*
 * Stand-in for SWT's Windows-only OLE Variant (org.eclipse.swt.ole.win32): a typed value passed to
 * and returned from the stand-in OleAutomation, with the constructors and getters the project
 * calls. A getter converts the value the way OLE would, or throws when it can't.
 */
package org.eclipse.swt.ole.win32;

import org.eclipse.swt.SWTException;

public final class Variant {

	static final short VT_NULL = 1;
	static final short VT_I2 = 2;
	static final short VT_I4 = 3;
	static final short VT_R4 = 4;
	static final short VT_R8 = 5;
	static final short VT_BSTR = 8;
	static final short VT_DISPATCH = 9;
	static final short VT_BOOL = 11;
	static final short VT_I8 = 20;

	private final short type;

	private final Object value;

	Variant(short type, Object value) {
		this.type = type;
		this.value = value;
	}

	public Variant(String string) {
		this(VT_BSTR, string);
	}

	public Variant(boolean val) {
		this(VT_BOOL, Boolean.valueOf(val));
	}

	public Variant(short val) {
		this(VT_I2, Short.valueOf(val));
	}

	public Variant(int val) {
		this(VT_I4, Integer.valueOf(val));
	}

	public Variant(long val) {
		this(VT_I8, Long.valueOf(val));
	}

	public Variant(float val) {
		this(VT_R4, Float.valueOf(val));
	}

	public Variant(double val) {
		this(VT_R8, Double.valueOf(val));
	}

	public Variant(OleAutomation automation) {
		this(VT_DISPATCH, automation);
	}

	public short getType() {
		return type;
	}

	/** Nothing native is held by this stand-in, so there is nothing to free. */
	public void dispose() {
	}

	Object getValue() {
		return value;
	}

	public OleAutomation getAutomation() {
		if (!(value instanceof OleAutomation)) {
			throw cannotChange();
		}
		return (OleAutomation) value;
	}

	public String getString() {
		if (value == null || value instanceof OleAutomation) {
			throw cannotChange();
		}
		return String.valueOf(value);
	}

	public boolean getBoolean() {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof String && ("true".equalsIgnoreCase((String) value)
				|| "false".equalsIgnoreCase((String) value))) {
			return Boolean.parseBoolean((String) value);
		}
		return number().doubleValue() != 0;
	}

	/**
	 * In this stub, this getter and the other number getters wrap or cut a value that is out of
	 * range (Number.byteValue turns 300 into 44). SWT's Variant throws there, because OLE's type
	 * change reports the overflow.
	 */
	public byte getByte() {
		return number().byteValue();
	}

	public char getChar() {
		return (char) number().intValue();
	}

	public short getShort() {
		return number().shortValue();
	}

	public int getInt() {
		return number().intValue();
	}

	public long getLong() {
		return number().longValue();
	}

	public float getFloat() {
		return number().floatValue();
	}

	public double getDouble() {
		return number().doubleValue();
	}

	private Number number() {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			// OLE's true is -1.
			return Integer.valueOf(((Boolean) value).booleanValue() ? -1 : 0);
		}
		if (value instanceof String) {
			try {
				return Double.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				// falls through to the error below
			}
		}
		throw cannotChange();
	}

	private SWTException cannotChange() {
		return new SWTException("Cannot change the type of " + value + " (" + type + ")");
	}
}
