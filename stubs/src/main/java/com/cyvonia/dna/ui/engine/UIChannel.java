/*
 * Stand-in for the UI server engine, which this repository doesn't hold: one request (its parameters
 * and body) and the reply being written to it. The reply is kept until the service ends, so a failure
 * can replace what was written.
 */
package com.cyvonia.dna.ui.engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UIChannel {

	private static final String TEXT = "text/plain; charset=UTF-8";

	private final Map<String, String> parameters;
	private final String requestType;
	private final byte[] body;
	private final File pageFolder;
	private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
	private PrintWriter writer;
	private String contentType = TEXT;

	public UIChannel(Map<String, String> parameters, String requestType, byte[] body, File pageFolder) {
		this.parameters = parameters;
		this.requestType = requestType;
		this.body = body;
		this.pageFolder = pageFolder;
	}

	/** The URL-decoded query parameter, or null. */
	public String getParameter(String name) {
		return parameters.get(name);
	}

	/** The request's Content-Type header, or null. */
	public String getRequestType() {
		return requestType;
	}

	public byte[] getBody() {
		return body;
	}

	public String getBodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** The folder of page files named on the server's command line. */
	public File getPageFolder() {
		return pageFolder;
	}

	/** The reply as UTF-8 text. */
	public PrintWriter getWriter() {
		if (writer == null)
			writer = new PrintWriter(new OutputStreamWriter(reply, StandardCharsets.UTF_8));
		return writer;
	}

	/** The reply as bytes. */
	public OutputStream getOutputStream() {
		return reply;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	/** Drops what was written so far. */
	public void reset() {
		if (writer != null)
			writer.flush();
		reply.reset();
		contentType = TEXT;
	}

	public byte[] getReply() {
		if (writer != null)
			writer.flush();
		return reply.toByteArray();
	}
}
