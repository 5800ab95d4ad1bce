/*
 * Subclasses supply the raw read, write and getBytes; the typed readers and writers here build on
 * them, so readInt reads exactly what writeInt wrote. The typed readers all go through readFully,
 * which turns a short stream into a StreamException.
 */
package com.cyvonia.util;

import java.nio.charset.StandardCharsets;

/**
 * A byte stream with a read/write position. Numbers are stored big-endian in four bytes, booleans
 * in one byte and strings as their UTF-8 bytes (the reader is told the byte length).
 */
public abstract class Stream {

	/** Reads up to len bytes into buf at off; returns the count read, -1 at the end. */
	public abstract int read(byte[] buf, int off, int len) throws StreamException;

	/** Writes len bytes of buf from off at the current position. */
	public abstract void write(byte[] buf, int off, int len);

	/** All the bytes the stream holds. */
	public abstract byte[] getBytes();

	/**
	 * Loops because read may return fewer bytes than asked.
	 */
	protected void readFully(byte[] buf) throws StreamException {
		int off = 0;
		while (off < buf.length) {
			int n = read(buf, off, buf.length - off);
			// 0 or -1 means no progress; without this check the loop could spin forever.
			if (n <= 0) {
				throw new StreamException("读取数据越过了流的末尾！");
			}
			off += n;
		}
	}

	public int readInt() throws StreamException {
		byte[] b = new byte[4];
		readFully(b);
		// Masking with 0xFF stops sign extension: bytes 00 00 01 02 give 258, and FF FF FF FF
		// gives -1.
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	public boolean readBool() throws StreamException {
		byte[] b = new byte[1];
		readFully(b);
		return b[0] != 0;
	}

	public String readString(int byteLen) throws StreamException {
		byte[] b = new byte[byteLen];
		readFully(b);
		// byteLen must be the UTF-8 byte count, not the character count.
		return new String(b, StandardCharsets.UTF_8);
	}

	public void writeInt(int v) {
		// Each cast keeps the low byte of its shift, most significant byte first.
		write(new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v }, 0, 4);
	}

	public void writeBool(boolean v) {
		write(new byte[] { (byte) (v ? 1 : 0) }, 0, 1);
	}

	public void writeString(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		write(b, 0, b.length);
	}
}
