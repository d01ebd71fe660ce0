/*
 * Stand-in for the apps' own HTTP API server, which can't be had here. It listens on 127.0.0.1 and
 * answers each request, by its message name (the "messagename" parameter, else the last path segment),
 * with the document that a test or a start command gave it for that name, and a 404 for a name it was
 * given nothing for. It keeps each request (name and parameters) so that a test can read what was sent.
 */
package com.solvivo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

	/** One request as the server got it. */
	public static class Request {
		public final String name;
		public final String path;
		public final Map<String, String> params;

		Request(String name, String path, Map<String, String> params) {
			this.name = name;
			this.path = path;
			this.params = params;
		}
	}

	private final Map<String, String> documents = new ConcurrentHashMap<String, String>();
	private final List<Request> requests = new ArrayList<Request>();
	private HttpServer server;

	/** Starts on 127.0.0.1 at a free port; returns this server. */
	public ApiServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** The address to point the apps' server setting at, ending with '/'. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Answers requests named {@code name} with {@code document} from now on. */
	public ApiServer answer(String name, String document) {
		documents.put(name.toLowerCase(), document);
		return this;
	}

	public synchronized List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	/** The last request of that name, or null. */
	public synchronized Request last(String name) {
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (name.equalsIgnoreCase(requests.get(i).name)) {
				return requests.get(i);
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = read(exchange.getRequestBody());
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(body, params);
		}
		String path = exchange.getRequestURI().getPath();
		String name = null;
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getKey().equalsIgnoreCase("messagename")) {
				name = e.getValue();
			}
		}
		if (name == null) {
			name = path.substring(path.lastIndexOf('/') + 1);
		}
		synchronized (this) {
			requests.add(new Request(name, path, params));
		}
		String document = documents.get(name.toLowerCase());
		byte[] out = document == null ? new byte[0] : document.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		// no connection is kept for a next request: a later test's server may get this port, where a kept one is reset
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(document == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toString("UTF-8");
	}
}
