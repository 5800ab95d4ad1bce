/*
 * Stand-in for the UI server, which this repository doesn't hold: a plain HTTP server on 127.0.0.1
 * that hosts the desktop client's descriptor at /<app type>/<UI type> (/dnaui/desktop), hands each
 * request to the service its serviceId names and reports failures through the descriptor. It prints
 * every request it receives.
 *
 * Start: java -cp ... com.cyvonia.dna.ui.engine.UIServer PORT PAGE_FOLDER
 */
package com.cyvonia.dna.ui.engine;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UIServer {

	static final String DESCRIPTOR = "com.cyvonia.dna.ui.tm.desktop.DesktopDNAUIDescriptor";

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: UIServer PORT PAGE_FOLDER");
			System.exit(2);
		}
		start(Integer.parseInt(args[0]), new File(args[1]));
	}

	/** Starts serving; port 0 takes a free port (see the returned server's address). */
	public static HttpServer start(int port, File pageFolder) throws Exception {
		ClientDescriptor descriptor = (ClientDescriptor) Class.forName(DESCRIPTOR)
				.getDeclaredConstructor().newInstance();
		String path = "/" + descriptor.getAppType() + "/" + descriptor.getUIType();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(path, exchange -> handle(descriptor, pageFolder, exchange));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("UI server: http://127.0.0.1:" + server.getAddress().getPort() + path
				+ ", pages from " + pageFolder.getAbsolutePath());
		return server;
	}

	private static void handle(ClientDescriptor descriptor, File pageFolder, HttpExchange exchange)
			throws IOException {
		try {
			Map<String, String> parameters = new LinkedHashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					if (pair.isEmpty())
						continue;
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					parameters.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
							URLDecoder.decode(value, StandardCharsets.UTF_8));
				}
			}
			String requestType = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] body = exchange.getRequestBody().readAllBytes();
			UIChannel channel = new UIChannel(parameters, requestType, body, pageFolder);
			String serviceId = parameters.get("serviceId");
			print(exchange.getRequestMethod(), serviceId, parameters, channel);

			Service service = descriptor.getDefaultService();
			for (Service s : descriptor.getServices())
				if (s.getId().equals(serviceId))
					service = s;
			try {
				service.service(channel);
			} catch (Throwable t) {
				channel.reset();
				descriptor.processExcpetion(channel, t);
				System.out.println("  failed: " + t + " -> " + new String(channel.getReply(), StandardCharsets.UTF_8).trim());
			}
			byte[] reply = channel.getReply();
			exchange.getResponseHeaders().set("Content-Type", channel.getContentType());
			exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			throw e;
		} finally {
			exchange.close();
		}
	}

	private static synchronized void print(String method, String serviceId, Map<String, String> parameters,
			UIChannel channel) {
		System.out.println(method + " serviceId=" + (serviceId == null ? "(entry)" : serviceId) + " " + parameters);
		if (channel.getBody().length == 0)
			return;
		String type = channel.getRequestType();
		if (type != null && type.startsWith("multipart/"))
			System.out.println("  body: " + type + ", " + channel.getBody().length + " bytes");
		else
			System.out.println("  body: " + channel.getBodyText());
	}
}
