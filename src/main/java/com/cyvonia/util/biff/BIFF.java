/*
 * A record as BIFFReader returns it; the payload array is kept as passed, and getData reads it
 * through a fresh stream.
 */
package com.cyvonia.util.biff;

import com.cyvonia.util.MemStream;
import com.cyvonia.util.Stream;

/**
 * One record of a BIFF stream: a one-byte sign (its tag), the payload's size in bytes and the
 * payload.
 */
public class BIFF {
	/** The sign of the record that closes a stream. */
	public static final byte EOF_SIGN = 0;

	private final byte sign;
	private final byte[] data;

	public BIFF(byte sign, byte[] data) {
		this.sign = sign;
		this.data = data;
	}

	public byte getSign() {
		return sign;
	}

	public int getSize() {
		return data.length;
	}

	/** A new stream positioned at the start of the payload, holding exactly the payload. */
	public Stream getData() {
		// Each call gives an independent stream at position 0, so reading one does not move
		// another.
		return new MemStream(data);
	}
}
