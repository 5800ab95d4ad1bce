/*
 * Checked exception from the stream and BIFF readers, for example when a read runs past the end or
 * a record length is out of range.
 */
package com.cyvonia.util;

/**
 * Raised when a stream cannot be read or written: reading past its end, or a file that cannot
 * be opened.
 */
public class StreamException extends Exception {
	private static final long serialVersionUID = 1L;

	public StreamException(String message) {
		super(message);
	}

	public StreamException(String message, Throwable cause) {
		super(message, cause);
	}
}
