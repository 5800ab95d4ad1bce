/*
 * Appends records to one growing in-memory stream. The typed write methods build a payload and all
 * end in writeRecord. Callers finish with writeEOF and then take getStream().
 */
package com.cyvonia.util.biff;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;

/**
 * Writes records: sign (1 byte), payload size (4 bytes, big-endian), payload. The payload of an
 * int is 4 bytes, of a boolean 1 byte, of a string its UTF-8 bytes. {@link #writeEOF()} closes the
 * stream with the EOF record.
 */
public class BIFFWriter {
	private final MemStream stream = new MemStream();

	public void write(byte sign, int value) {
		MemStream payload = new MemStream();
		payload.writeInt(value);
		// write((byte) 12, 5) appends 0C 00 00 00 04 00 00 00 05, nine bytes.
		write(sign, payload.getBytes());
	}

	public void write(byte sign, boolean value) {
		write(sign, new byte[] { (byte) (value ? 1 : 0) });
	}

	public void write(byte sign, String value) {
		MemStream payload = new MemStream();
		payload.writeString(value);
		write(sign, payload.getBytes());
	}

	public void write(byte sign, byte[] value) {
		// Sign 0 is refused here, so only writeEOF, which calls writeRecord directly, can emit it.
		if (sign == BIFF.EOF_SIGN) {
			throw new IllegalArgumentException("记录标记" + sign + "保留给结束记录！");
		}
		writeRecord(sign, value);
	}

	public void writeEOF() {
		writeRecord(BIFF.EOF_SIGN, new byte[0]);
	}

	private void writeRecord(byte sign, byte[] value) {
		stream.write(new byte[] { sign }, 0, 1);
		stream.writeInt(value.length);
		stream.write(value, 0, value.length);
	}

	public Stream getStream() {
		// Returns the live stream, not a copy; getBytes on it gives the bytes written so far.
		return stream;
	}
}
