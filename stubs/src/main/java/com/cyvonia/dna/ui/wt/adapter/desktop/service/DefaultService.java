/*
 * Stand-in for the UI server's desktop default service, which this repository doesn't hold: the
 * desktop client's sessions and every service it calls with one (the entry call, synchronize,
 * heart-beat, state_monitor, file_export, file_upload, client_remote_invoke, object_visitor,
 * client_script, oleframe-init), and the pages and images it asks for without one (blank-html,
 * oleframe, image). What it answers comes from the page files (see Page and the README).
 */
package com.cyvonia.dna.ui.wt.adapter.desktop.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.cyvonia.dna.ui.engine.ServerException;
import com.cyvonia.dna.ui.engine.UIChannel;
import com.cyvonia.dna.ui.engine.UIService;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultService implements UIService {

	private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();

	// Session numbers go on from the start time, so a session of an earlier run is unknown here (557).
	private static final AtomicLong NEXT_SESSION = new AtomicLong(System.currentTimeMillis());

	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private static final class Session {
		final String id;
		final String entryName;
		int validation;
		String exportingFile;
		boolean monitorSent;
		boolean monitorDue;
		final List<File> uploads = new ArrayList<>();

		Session(String id, String entryName) {
			this.id = id;
			this.entryName = entryName;
		}
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public void service(UIChannel channel) throws Exception {
		String serviceId = channel.getParameter("serviceId");
		if (serviceId == null) {
			entry(channel);
			return;
		}
		switch (serviceId) {
		case "blank-html":
			blankHtml(channel);
			break;
		case "oleframe":
			oleFrame(channel);
			break;
		case "image":
			image(channel);
			break;
		case "synchronize":
			synchronize(channel, session(channel));
			break;
		case "heart-beat": // an empty reply keeps the client beating
		case "oleframe-init": // the reply is ignored
			session(channel);
			break;
		case "state_monitor":
			stateMonitor(channel, session(channel));
			break;
		case "file_export":
			fileExport(channel, session(channel));
			break;
		case "file_upload":
			fileUpload(channel, session(channel));
			break;
		case "client_remote_invoke":
			remoteInvoke(channel, session(channel));
			break;
		case "object_visitor":
			session(channel);
			Runtime runtime = Runtime.getRuntime();
			long used = runtime.totalMemory() - runtime.freeMemory();
			channel.getWriter().print(String.format("%.1fM", used / 1048576.0));
			break;
		case "client_script":
			File script = new File(page(channel, session(channel)).dir, "script.js");
			if (script.isFile())
				channel.getWriter().print(Files.readString(script.toPath()));
			break;
		default:
			throw new ServerException(552, "unknown service id " + serviceId);
		}
	}

	private static Session session(UIChannel channel) throws ServerException {
		String id = channel.getParameter("sessionId");
		Session session = id == null ? null : SESSIONS.get(id);
		if (session == null)
			throw new ServerException(557, "unknown session " + id);
		return session;
	}

	private static Page page(UIChannel channel, Session session) throws Exception {
		Page page = Page.get(channel.getPageFolder(), session.entryName);
		if (page == null)
			throw new ServerException(553, "no page for " + session.entryName);
		return page;
	}

	private static void entry(UIChannel channel) throws Exception {
		String entryName = channel.getParameter("entryName");
		if (Page.get(channel.getPageFolder(), entryName) == null)
			throw new ServerException(553, "unknown entry name " + entryName);
		Session session = new Session(String.valueOf(NEXT_SESSION.incrementAndGet()), entryName);
		SESSIONS.put(session.id, session);
		System.out.println("  new session " + session.id + " on " + entryName);
		channel.getWriter().print(session.id);
	}

	/**
	 * The first message (message-type 0) gets the page; a later one the reactions of the actions it
	 * carries and the state monitor's reaction when that is due. The header always has a new
	 * validation-code and a monitor-interval; the actions line comes last.
	 */
	private static void synchronize(UIChannel channel, Session session) throws Exception {
		JSONObject request = new JSONObject(channel.getBodyText());
		Page page = page(channel, session);
		JSONObject header = new JSONObject().put("monitor-interval", -1);
		JSONArray lines = new JSONArray();
		JSONArray actions = new JSONArray();
		synchronized (session) {
			if (request.optInt("message-type") == 0) {
				add(page.json, header, lines, actions);
			} else {
				JSONObject reactions = page.json.optJSONObject("reactions");
				JSONObject update = request.optJSONObject("update-info");
				JSONArray received = update == null ? null : update.optJSONArray("actions");
				for (int i = 0; received != null && reactions != null && i < received.length(); i++) {
					JSONObject action = received.getJSONObject(i);
					add(reactions.optJSONObject(action.optString("eid") + ":" + action.optString("name")),
							header, lines, actions);
				}
				if (session.monitorDue) {
					session.monitorDue = false;
					add(page.json.optJSONObject("monitor"), header, lines, actions);
				}
			}
			header.put("validation-code", String.valueOf(++session.validation));
			if (header.has("exporting-filename"))
				session.exportingFile = header.getString("exporting-filename");
		}
		PrintWriter out = channel.getWriter();
		out.print(header + "\n");
		for (int i = 0; i < lines.length(); i++)
			out.print(lines.get(i) + "\n");
		out.print(new JSONObject().put("actions", actions) + "\n");
	}

	/** Adds a page's or a reaction's header keys, update lines and client actions to an answer. */
	private static void add(JSONObject part, JSONObject header, JSONArray lines, JSONArray actions) {
		if (part == null)
			return;
		JSONObject keys = part.optJSONObject("header");
		if (keys != null)
			for (String key : keys.keySet())
				header.put(key, keys.get(key));
		JSONArray more = part.optJSONArray("lines");
		for (int i = 0; more != null && i < more.length(); i++)
			lines.put(more.get(i));
		more = part.optJSONArray("actions");
		for (int i = 0; more != null && i < more.length(); i++)
			actions.put(more.get(i));
	}

	/** "true" once a session, when the page has a "monitor" reaction: the next synchronize brings it. */
	private static void stateMonitor(UIChannel channel, Session session) throws Exception {
		boolean due;
		synchronized (session) {
			if (!session.monitorSent && page(channel, session).json.has("monitor")) {
				session.monitorSent = true;
				session.monitorDue = true;
			}
			due = session.monitorDue;
		}
		channel.getWriter().print(new JSONObject().put("monitor-interval", String.valueOf(due)));
	}

	/** The file of files/ that the last exporting-filename named. */
	private static void fileExport(UIChannel channel, Session session) throws Exception {
		File file = page(channel, session).file("files", session.exportingFile);
		if (file == null)
			throw new FileNotFoundException("no export file " + session.exportingFile);
		channel.setContentType("application/octet-stream");
		Files.copy(file.toPath(), channel.getOutputStream());
	}

	/**
	 * Keeps the files of a multipart/form-data body in <tmp>/dnaui-uploads/<session id>/ and answers
	 * the list of the session's uploaded files, one path a line.
	 */
	private static void fileUpload(UIChannel channel, Session session) throws Exception {
		String type = channel.getRequestType();
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0)
			throw new IOException("not multipart/form-data: " + type);
		String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
		byte[] body = channel.getBody();
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		File dir = new File(System.getProperty("java.io.tmpdir"), "dnaui-uploads/" + session.id);
		dir.mkdirs();
		// the first delimiter may start the body without its line break
		int part = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
		while (part >= 0) {
			int head = part + delimiter.length - 2;
			int data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			int end = data < 0 ? -1 : indexOf(body, delimiter, data + 4);
			if (end < 0)
				break;
			Matcher name = FILENAME.matcher(new String(body, head, data - head, StandardCharsets.UTF_8));
			if (name.find() && !name.group(1).isEmpty()) {
				File file = new File(dir, new File(name.group(1).replace('\\', '/')).getName());
				Files.write(file.toPath(), Arrays.copyOfRange(body, data + 4, end));
				synchronized (session) {
					session.uploads.add(file);
				}
				System.out.println("  uploaded " + file + " (" + (end - data - 4) + " bytes)");
			}
			part = end + 2;
		}
		synchronized (session) {
			for (File file : session.uploads)
				channel.getWriter().print(file.getPath() + "\n");
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j])
				j++;
			if (j == pattern.length)
				return i;
		}
		return -1;
	}

	/** The page's "remote" answer for the remoteServiceId: a string as it is, other JSON as JSON. */
	private static void remoteInvoke(UIChannel channel, Session session) throws Exception {
		String id = channel.getParameter("remoteServiceId");
		JSONObject remote = page(channel, session).json.optJSONObject("remote");
		if (id == null || remote == null || !remote.has(id))
			throw new IllegalArgumentException("no remote service " + id);
		Object answer = remote.get(id);
		channel.getWriter().print(answer instanceof String ? answer : JSONObject.valueToString(answer));
	}

	/** The bytes of images/<imageId> of the first page that has it. */
	private static void image(UIChannel channel) throws Exception {
		String imageId = channel.getParameter("imageId");
		File file = Page.find(channel.getPageFolder(), "images", imageId);
		if (file == null)
			throw new FileNotFoundException("no image " + imageId);
		String type = URLConnection.guessContentTypeFromName(file.getName());
		channel.setContentType(type == null ? "application/octet-stream" : type);
		Files.copy(file.toPath(), channel.getOutputStream());
	}

	/** An empty page with setContent(html); its body is editable with contentEditable=true. */
	private static void blankHtml(UIChannel channel) {
		channel.setContentType("text/html; charset=UTF-8");
		boolean editable = "true".equals(channel.getParameter("contentEditable"));
		channel.getWriter().print("<html><head><meta charset=\"UTF-8\"><script>\n"
				+ "function setContent(html) { document.body.innerHTML = html; }\n"
				+ "</script></head><body" + (editable ? " contentEditable=\"true\"" : "") + "></body></html>\n");
	}

	/** A page holding the ActiveX object of the oleId as the element OleFrame. */
	private static void oleFrame(UIChannel channel) {
		String oleId = String.valueOf(channel.getParameter("oleId")).replace("&", "&amp;")
				.replace("\"", "&quot;").replace("<", "&lt;");
		channel.setContentType("text/html; charset=UTF-8");
		channel.getWriter().print("<html><head><meta charset=\"UTF-8\"><script>\n"
				+ "window.oleactiondata = '';\n"
				+ "</script></head><body style=\"margin:0\">"
				+ "<object id=\"OleFrame\" classid=\"clsid:" + oleId + "\" width=\"100%\" height=\"100%\"></object>"
				+ "</body></html>\n");
	}
}
