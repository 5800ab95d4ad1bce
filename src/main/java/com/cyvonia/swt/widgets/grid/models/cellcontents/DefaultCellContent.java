/*
 * Plain text cell content with no formatting: only cellData is shown, edited and written as a
 * tagged byte record.
 */
package com.cyvonia.swt.widgets.grid.models.cellcontents;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.StreamException;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

public class DefaultCellContent extends AbstractCellContent {

	public DefaultCellContent() {
		super(null);
	}

	public DefaultCellContent(String cellData) {
		super(cellData);
	}

	public int getContentType() {
		return 0;
	}

	/**
	 * A null text writes only the end marker, and fromBIFFBytes then leaves cellData null, so null
	 * survives the round trip.
	 */
	public byte[] toBIFFBytes() throws StreamException {
		BIFFWriter biffWriter = new BIFFWriter();
		if (cellData != null) {
			biffWriter.write(CELL_DATA_SIGN, cellData);
		}
		biffWriter.writeEOF();
		return biffWriter.getStream().getBytes();
	}

	/**
	 * cellObj is neither written nor reset here; it keeps whatever it held before reading.
	 */
	public void fromBIFFBytes(byte[] bytes) throws StreamException {
		cellData = null;
		MemStream stream = new MemStream();
		stream.write(bytes, 0, bytes.length);
		BIFFReader stream2 = new BIFFReader(stream);
		stream2.first();
		while (!stream2.getEOF()) {
			BIFF biff = stream2.getBIFF();
			switch (biff.getSign()) {
			case CELL_DATA_SIGN:
				cellData = biff.getData().readString(biff.getSize());
				break;
			}
			stream2.next();
		}
	}

	/**
	 * The copy shares the same cellObj reference.
	 */
	public Object clone() {
		DefaultCellContent cc = new DefaultCellContent(cellData);
		cc.cellObj = this.cellObj;
		return cc;
	}

	/**
	 * Requires the other object to be a DefaultCellContent, then applies the base comparison of
	 * type, text and object.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof DefaultCellContent == false) {
			return false;
		}
		return super.equals(obj);
	}

	public int hashCode() {
		int c = super.hashCode();
		c ^= this.cellData == null ? 0 : this.cellData.hashCode();
		return c;
	}

	/**
	 * Includes cellObj alongside the text.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClassName()).append('{');
		sb.append("content=").append(cellData);
		sb.append(";obj=").append(cellObj);
		sb.append('}');
		return sb.toString();
	}
}
