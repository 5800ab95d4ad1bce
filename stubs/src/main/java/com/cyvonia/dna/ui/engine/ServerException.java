/*
 * Stand-in for the UI server engine, which this repository doesn't hold: a failure with the error code
 * the client is told (552 unknown service id, 553 unknown entry name, 557 unknown session, ...).
 */
package com.cyvonia.dna.ui.engine;

public class ServerException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public ServerException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
