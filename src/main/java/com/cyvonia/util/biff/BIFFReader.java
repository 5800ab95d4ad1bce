/*
 * Parses records one at a time from a private copy of the bytes; current holds the last record
 * read and is null once the data runs out. getBIFF returns null until first has been called.
 */
package com.cyvonia.util.biff;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;
import com.cyvonia.util.StreamException;

/**
 * Reads the records that a {@link BIFFWriter} wrote, from the start of the given stream:
 * <code>first(); while (!getEOF()) { getBIFF(); ...; next(); }</code>. The EOF record, or the end
 * of the bytes, ends the loop.
 */
public class BIFFReader {
	private final MemStream stream;
	private BIFF current;

	public BIFFReader(Stream stream) {
		// Copies the source bytes, so later writes to the source are not seen and its position is
		// left alone.
		this.stream = new MemStream(stream.getBytes());
	}

	public void first() throws StreamException {
		stream.setPosition(0);
		next();
	}

	public boolean getEOF() {
		return current == null || current.getSign() == BIFF.EOF_SIGN;
	}

	public BIFF getBIFF() {
		return current;
	}

	public void next() throws StreamException {
		// Bytes that end without an EOF record are not an error: current becomes null and getEOF
		// is true.
		if (stream.getPosition() >= stream.getSize()) {
			current = null;
			return;
		}
		byte[] sign = new byte[1];
		stream.read(sign, 0, 1);
		int size = stream.readInt();
		// Checked before allocating, so a corrupt length cannot ask for more bytes than remain;
		// readInt has already thrown if fewer than four length bytes were left.
		if (size < 0 || size > stream.getSize() - stream.getPosition()) {
			throw new StreamException("记录长度" + size + "超出了数据范围！");
		}
		byte[] data = new byte[size];
		stream.read(data, 0, size);
		current = new BIFF(sign[0], data);
	}
}
