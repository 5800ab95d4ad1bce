/*
 * Holds plain cell text and, when formatContent is set, shows it cut to maxLength characters and
 * converted to upper or lower case. The text and three settings are written as tagged records,
 * sign 11 for the text and 12 to 14 for settings. These signs overlap those of NumberCellContent,
 * so bytes must be read back by the class that wrote them. clone, equals and hashCode include the
 * same settings.
 */
package com.cyvonia.swt.widgets.grid.models.cellcontents;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;
import com.cyvonia.util.StreamException;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

public class TextCellContent extends DefaultCellContent {

	public static final int CAP_DEFAULT = 0;

	public static final int CAP_UPPER = 1;

	public static final int CAP_LOWER = 2;

	/**
	 * Positive values cap the shown length; 0 or less shows the whole text.
	 */
	public int maxLength;

	/**
	 * One of the CAP_ constants; any other value leaves the case unchanged.
	 */
	public int capital;

	public boolean drawMultiline;

	protected static final byte MAX_LENGTH_SIGN = 12;

	protected static final byte CAPITAL_SIGN = 13;

	protected static final byte DRAW_MULTILINE_SIGN = 14;

	public TextCellContent() {
		super();
	}

	public TextCellContent(String content) {
		super(content);
	}

	/**
	 * Type code 1 marks text content.
	 */
	public int getContentType() {
		return 1;
	}

	public String getShowString() {
		if (!formatContent) {
			return super.getShowString();
		}
		String text = this.cellData;
		if (text != null) {
			// Truncation happens before the case change: "abcdef" with maxLength 4 and CAP_UPPER
			// shows "ABCD".
			if (maxLength > 0 && maxLength < this.cellData.length()) {
				text = this.cellData.substring(0, maxLength);
			}

			// toUpperCase and toLowerCase without a Locale follow the default locale.
			switch (capital) {
			case CAP_DEFAULT:
				break;
			case CAP_UPPER:
				text = text.toUpperCase();
				break;
			case CAP_LOWER:
				text = text.toLowerCase();
				break;
			}
		}
		// Null text is returned as null even when formatting is on.
		return text;
	}

	public byte[] toBIFFBytes() throws StreamException {
		BIFFWriter writer = new BIFFWriter();
		// Record 11 is left out for null text, and fromBIFFBytes then leaves cellData null.
		if (this.cellData != null)
			writer.write((byte) 11, this.cellData);
		writer.write(MAX_LENGTH_SIGN, this.maxLength);
		writer.write(CAPITAL_SIGN, this.capital);
		writer.write(DRAW_MULTILINE_SIGN, this.drawMultiline);
		writer.writeEOF();
		return writer.getStream().getBytes();
	}

	public void fromBIFFBytes(byte[] bytes) throws StreamException {
		// Resetting first means a record missing from the stream yields its default (null text, no
		// length limit, CAP_DEFAULT, drawMultiline false) rather than the previous value.
		this.cellData = null;
		this.maxLength = 0;
		this.capital = CAP_DEFAULT;
		this.drawMultiline = false;

		MemStream stream = new MemStream();
		stream.write(bytes, 0, bytes.length);
		BIFFReader reader = new BIFFReader(stream);
		reader.first();
		while (!reader.getEOF()) {
			BIFF biff = reader.getBIFF();
			Stream str = biff.getData();
			// Unrecognised signs are skipped and repeated ones overwrite earlier values.
			switch (biff.getSign()) {
			case 11:
				this.cellData = str.readString(biff.getSize());
				break;
			case MAX_LENGTH_SIGN:
				this.maxLength = str.readInt();
				break;
			case CAPITAL_SIGN:
				this.capital = str.readInt();
				break;
			case DRAW_MULTILINE_SIGN:
				this.drawMultiline = str.readBool();
				break;
			}
			reader.next();
		}
	}

	public Object clone() {
		// The copy shares the cellObj reference.
		TextCellContent clone = new TextCellContent(this.cellData);
		clone.cellObj = this.cellObj;
		clone.maxLength = this.maxLength;
		clone.capital = this.capital;
		clone.drawMultiline = this.drawMultiline;
		return clone;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof TextCellContent)) {
			return false;
		}

		if (super.equals(obj)) {
			TextCellContent cellContent = (TextCellContent) obj;
			return this.maxLength == cellContent.maxLength && this.capital == cellContent.capital
					&& this.drawMultiline == cellContent.drawMultiline;
		}
		return false;
	}

	public int hashCode() {
		int hash = super.hashCode();
		// Each setting adds a multiple of 37 to the base hash, so maxLength 2 with CAP_UPPER adds
		// 74 + 37 = 111.
		hash += this.maxLength * 37;
		hash += this.capital * 37;
		hash += (this.drawMultiline ? 1 : 0) * 37;
		return hash;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(getClassName()).append("{");
		builder.append("content=").append(this.cellData).append(" maxLength=").append(this.maxLength)
				.append(" captail=").append(this.capital).append(" drawMultiline=").append(this.drawMultiline);
		builder.append("}");
		return builder.toString();
	}
}
