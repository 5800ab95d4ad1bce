/*
 * Base for grid cell contents that hold a text value (cellData) and an attached object (cellObj).
 * Show and edit strings default to the text, or to an empty string when it is null. Subclasses
 * supply a content type number, cloning, and a tagged-record byte round trip through toBIFFBytes
 * and fromBIFFBytes, with CELL_DATA_SIGN as the tag for the text record.
 */
package com.cyvonia.swt.widgets.grid.models.cellcontents;

public abstract class AbstractCellContent implements Cloneable {

	public String cellData;

	public Object cellObj;
	
	public boolean formatContent = true;

	public AbstractCellContent(String cellData) {
		this.cellData = cellData;
	}

	public abstract int getContentType();

	public String getShowString() {
		if (cellData != null) {
			return cellData;
		}
		return "";
	}

	public String getEditString() {
		if (cellData != null) {
			return cellData;
		}
		return "";
	}

	public void setEditString(String cellValue) throws Exception {
		this.cellData = cellValue;
	}

	public void setObject(Object cellObj) {
		this.cellObj = cellObj;
	}

	public void clearContent() {
		cellData = null;
		cellObj = null;
	}

	public abstract byte[] toBIFFBytes() throws Exception;

	public abstract void fromBIFFBytes(byte[] bytes) throws Exception;

	public abstract Object clone();

	/**
	 * Returns the simple class name for toString output, e.g. a.b.BooleanCellContent gives
	 * BooleanCellContent; a name with no dot is returned whole.
	 */
	protected String getClassName() {
		String className = this.getClass().getName();
		int lastDotPos = className.lastIndexOf('.');
		if (lastDotPos == -1) {
			return className;
		} else {
			return className.substring(lastDotPos + 1, className.length());
		}
	}

	/**
	 * Compares content type, then cellData, then cellObj, where null matches only null; the
	 * concrete subclass is not checked here.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof AbstractCellContent == false) {
			return false;
		}
		AbstractCellContent o = (AbstractCellContent) obj;
		if ((o.getContentType() == this.getContentType()) == false) {
			return false;
		}
		if (this.cellData == null) {
			if (o.cellData != null) {
				return false;
			}
		} else {
			if (!cellData.equals(o.cellData)) {
				return false;
			}
		}
		if (this.cellObj == null) {
			if (o.cellObj != null)
				return false;
		} else {
			if (!cellObj.equals(o.cellObj)) {
				return false;
			}
		}
		return true;
	}

	protected static final byte CELL_DATA_SIGN = 11;
}
