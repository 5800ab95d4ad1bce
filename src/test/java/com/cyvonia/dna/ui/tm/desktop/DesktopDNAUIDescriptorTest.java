/*
 * Drives UIServer over HTTP, serving the page folders of stubs/pages on one free port shared by
 * all tests of the class. call sends a GET when there is no body and a UTF-8 text POST otherwise,
 * and returns the answer as text. The tests check the error codes and the lines answered to an
 * entry request followed by synchronize requests.
 */
package com.cyvonia.dna.ui.tm.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.cyvonia.dna.ui.engine.UIServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The descriptor hosted by the stand-in UI server, serving the demo page of stubs/pages. */
public class DesktopDNAUIDescriptorTest {

	private static HttpServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = UIServer.start(0, new File("stubs/pages"));
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	private static String call(String query, String body) throws Exception {
		// Every call goes to /dnaui/desktop; the query picks the service, the entry name and the
		// session.
		URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/dnaui/desktop?" + query);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if (body != null) {
			// setDoOutput makes HttpURLConnection send a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws for statuses of 400 and above, so the error answers below must
		// arrive with a success status and a JSON body.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void failuresAnswerTheDescriptorsErrorLine() throws Exception {
		// An unknown entry name gives 553. A session id that was never issued (42) gives 557, and
		// an unknown serviceId on a real session gives 552.
		assertEquals(553, new JSONObject(call("entryName=nowhere&sessionId=&entryArgs=", null)).getInt("error-code"));
		String sync = call("serviceId=synchronize&entryName=demo&sessionId=42", "{\"message-type\":0}");
		assertEquals(557, new JSONObject(sync).getInt("error-code"));
		assertTrue(sync.endsWith("\n"));
		String session = call("entryName=demo&sessionId=&entryArgs=", null);
		assertEquals(552, new JSONObject(call("serviceId=nothing&entryName=demo&sessionId=" + session, null))
				.getInt("error-code"));
	}

	@Test
	public void entryThenSynchronizeAnswerThePageAndItsReactions() throws Exception {
		// An entry request with an empty sessionId answers only the new session id, which must
		// parse as a long.
		String session = call("entryName=demo&sessionId=&entryArgs=", null);
		Long.parseLong(session);
		String query = "serviceId=synchronize&entryName=demo&sessionId=" + session;
		// split drops trailing empty strings, so the answer's final newline adds no line.
		String[] lines = call(query, "{\"validation-code\":\"\",\"message-type\":0,\"client-info\":{}}").split("\n");
		JSONArray page = new JSONObject(new String(java.nio.file.Files.readAllBytes(
				new File("stubs/pages/demo/page.json").toPath()), StandardCharsets.UTF_8)).getJSONArray("lines");
		// The answer has one header line, one line per element of page.json's lines, and a last
		// line whose actions list is empty.
		assertEquals(page.length() + 2, lines.length);
		JSONObject header = new JSONObject(lines[0]);
		assertEquals(-1, header.getInt("monitor-interval"));
		// The header's validation-code is sent back with the next message.
		String code = header.getString("validation-code");
		for (int i = 0; i < page.length(); i++)
			assertTrue(page.getJSONObject(i).similar(new JSONObject(lines[i + 1])));
		assertEquals(0, new JSONObject(lines[lines.length - 1]).getJSONArray("actions").length());

		lines = call(query, "{\"validation-code\":\"" + code + "\",\"message-type\":1,\"update-info\":{\"actions\":["
				+ "{\"eid\":\"e3\",\"name\":\"input_click_event\",\"value\":{}}]}}").split("\n");
		// The click on e3 gets four lines back; the second carries the update that sets the text
		// to Clicked.
		assertEquals(4, lines.length);
		assertEquals("Clicked", new JSONObject(lines[1]).getJSONObject("update").getString("text"));
		// This click sends no validation-code; the answer is two lines, and the first again
		// carries a validation-code.
		lines = call(query, "{\"message-type\":1,\"update-info\":{\"actions\":["
				+ "{\"eid\":\"e2\",\"name\":\"input_click_event\",\"value\":{}}]}}").split("\n");
		assertEquals(2, lines.length);
		assertTrue(new JSONObject(lines[0]).has("validation-code"));
	}
}
