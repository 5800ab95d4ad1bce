/*
 * Backs the BIFF records with a byte array whose used length, size, can be smaller than its
 * capacity.
 */
package com.cyvonia.util;

import java.util.Arrays;

/**
 * A growable in-memory stream. Writes go to the current position (extending the stream) and
 * reads continue from it; {@link #setPosition(int)} moves it.
 */
public class MemStream extends Stream {
	private byte[] buf;
	private int size;
	private int pos;

	public MemStream() {
		buf = new byte[64];
	}

	public MemStream(byte[] bytes) {
		// Copies the array so later writes never change the caller's bytes; the position starts at
		// 0, ready for reading.
		buf = bytes.clone();
		size = bytes.length;
	}

	public int getSize() {
		return size;
	}

	public int getPosition() {
		return pos;
	}

	public void setPosition(int pos) {
		// Clamped to [0, size], so a position past the data cannot be set.
		this.pos = Math.max(0, Math.min(pos, size));
	}

	public int read(byte[] b, int off, int len) {
		if (pos >= size) {
			// At the end, a zero-length read returns 0 and any other read returns -1, which
			// readFully treats as an error.
			return len == 0 ? 0 : -1;
		}
		int n = Math.min(len, size - pos);
		System.arraycopy(buf, pos, b, off, n);
		pos += n;
		return n;
	}

	public void write(byte[] b, int off, int len) {
		if (pos + len > buf.length) {
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, pos + len));
		}
		System.arraycopy(b, off, buf, pos, len);
		pos += len;
		// Writing inside the data overwrites it; size only grows.
		size = Math.max(size, pos);
	}

	public byte[] getBytes() {
		return Arrays.copyOf(buf, size);
	}
}
