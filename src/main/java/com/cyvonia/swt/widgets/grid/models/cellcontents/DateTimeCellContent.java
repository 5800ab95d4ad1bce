/*
 * Keeps a date cell's value as text in one fixed storage pattern, with a separate format code that
 * chooses how it is shown. setDateTimeValue and setEditString always store the full storage
 * pattern. getDateTimeValue reads the value back and also accepts text in the current show
 * pattern. toBIFFBytes and fromBIFFBytes save and restore the text and the code as tagged records.
 */
package com.cyvonia.swt.widgets.grid.models.cellcontents;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;
import com.cyvonia.util.StreamException;
import com.cyvonia.util.biff.BIFF;
import com.cyvonia.util.biff.BIFFReader;
import com.cyvonia.util.biff.BIFFWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time cell content. cellData holds the date as "yyyy-MM-dd HH:mm:ss"; the date format
 * code picks the pattern of {@link #PATTERNS} that getShowString uses (-1 stands for several
 * formats at once in a block of cells).
 */
public class DateTimeCellContent extends AbstractCellContent {

	/** The show patterns by date format code; code 5 has no form of its own and shows like 0. */
	public static final String[] PATTERNS = { "yyyy-MM-dd", "yyyy-MM-dd h:mma", "yyyy-MM-dd HH:mm", "yy-MM-dd",
			"MM-dd-yy", "yyyy-MM-dd", "MM-dd", "yyyy年MM月dd日", "yyyy年MM月", "MM月dd日", "dd-MMM-yy", "dd-MMMM-yy",
			"MMM-yy", "dd-MMM" };

	/**
	 * Every stored date is normalised to this form, so a value typed without a time is stored with
	 * midnight as its time.
	 */
	private static final String STORE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Record tag for the format code; it must differ from CELL_DATA_SIGN, since both are case
	 * labels of one switch in fromBIFFBytes.
	 */
	protected static final byte DATE_FORMAT_SIGN = 12;

	/**
	 * Defaults to 0; codes outside PATTERNS, such as -1, show with PATTERNS[0].
	 */
	private int dateFormat;

	public DateTimeCellContent() {
		super(null);
	}

	public DateTimeCellContent(String data) {
		super(data);
	}

	public int getContentType() {
		return 4;
	}

	public int getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(int dateFormat) {
		this.dateFormat = dateFormat;
	}

	private static SimpleDateFormat format(String pattern) {
		// A new formatter for each use, since SimpleDateFormat keeps parse state and is not
		// thread-safe; the English locale fixes the month names for MMM and MMMM and the AM/PM
		// marker.
		return new SimpleDateFormat(pattern, Locale.ENGLISH);
	}

	/** The date cellData holds (stored form or the current show form), null when it holds none. */
	public Date getDateTimeValue() {
		if (cellData == null || cellData.length() == 0) {
			return null;
		}
		try {
			return format(STORE_PATTERN).parse(cellData);
		} catch (ParseException e) {
			try {
				// Text not in storage form, such as data passed to the constructor, is tried in
				// the show pattern before giving up with null.
				return format(pattern()).parse(cellData);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	public void setDateTimeValue(Date date) {
		cellData = date == null ? null : format(STORE_PATTERN).format(date);
	}

	private String pattern() {
		return dateFormat >= 0 && dateFormat < PATTERNS.length ? PATTERNS[dateFormat] : PATTERNS[0];
	}

	/** The date in the format's pattern; text that is no date shows as it is. */
	public String getShowString() {
		Date date = getDateTimeValue();
		// With formatting off, or text that parses as no date, the base class display is used.
		if (formatContent && date != null) {
			return format(pattern()).format(date);
		}
		return super.getShowString();
	}

	/** Takes a date typed in the stored form, the show form or "yyyy-MM-dd"; else throws. */
	public void setEditString(String str) throws ParseException {
		if (str == null || str.length() == 0) {
			cellData = null;
			return;
		}
		// Order matters: storage form first, then the show pattern, then plain year-month-day, and
		// the first that parses is stored. SimpleDateFormat is lenient by default and
		// parse(String) need not use the whole text, so characters after a valid date are
		// accepted.
		String[] patterns = { STORE_PATTERN, pattern(), PATTERNS[0] };
		for (int i = 0; i < patterns.length; i++) {
			try {
				setDateTimeValue(format(patterns[i]).parse(str));
				return;
			} catch (ParseException e) {
				// try the next form
			}
		}
		// The error offset is always 0; it does not point at the failing character.
		throw new ParseException(str, 0);
	}

	public byte[] toBIFFBytes() throws StreamException {
		BIFFWriter writer = new BIFFWriter();
		// A null value writes no data record, and fromBIFFBytes then leaves cellData null.
		if (this.cellData != null)
			writer.write(CELL_DATA_SIGN, this.cellData);
		writer.write(DATE_FORMAT_SIGN, this.dateFormat);
		writer.writeEOF();
		return writer.getStream().getBytes();
	}

	public void fromBIFFBytes(byte[] bytes) throws StreamException {
		// Reset before reading, so a record missing from the bytes leaves the default rather than
		// the earlier value; records with other signs are skipped.
		this.cellData = null;
		this.dateFormat = 0;
		MemStream stream = new MemStream();
		stream.write(bytes, 0, bytes.length);
		BIFFReader reader = new BIFFReader(stream);
		reader.first();
		while (!reader.getEOF()) {
			BIFF biff = reader.getBIFF();
			Stream str = biff.getData();
			switch (biff.getSign()) {
			case CELL_DATA_SIGN:
				this.cellData = str.readString(biff.getSize());
				break;
			case DATE_FORMAT_SIGN:
				this.dateFormat = str.readInt();
				break;
			}
			reader.next();
		}
	}

	public Object clone() {
		DateTimeCellContent clone = new DateTimeCellContent(this.cellData);
		// cellObj is shared with the copy, not cloned.
		clone.cellObj = this.cellObj;
		clone.dateFormat = this.dateFormat;
		return clone;
	}

	public boolean equals(Object obj) {
		// Two contents with the same data but different format codes are not equal.
		return super.equals(obj) && ((DateTimeCellContent) obj).dateFormat == this.dateFormat;
	}

	public int hashCode() {
		return (cellData == null ? 0 : cellData.hashCode()) ^ dateFormat;
	}
}
