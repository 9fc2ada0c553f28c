package com.lorrotec.students;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Makes the running server replacement answer one path as a broken server would, until closed: a
 * context of the test's own on the server (the longer path wins over the server's own "/").
 */
final class Replies implements AutoCloseable {

	private final List<HttpContext> contexts = new ArrayList<HttpContext>();

	private Replies() {
	}

	/** The path (on http and https) answers 200 with a page that is no JSON, as a proxy's error page. */
	static Replies unreadable(String path) {
		return on(path, exchange -> answer(exchange, 200, "<html><body>502 Bad Gateway</body></html>"), 0, 1);
	}

	/** The path (on http and https) answers 500, which the app reads as its network failure. */
	static Replies failing(String path) {
		return on(path, exchange -> answer(exchange, 500, ""), 0, 1);
	}

	/** Plain http answers every path under /trainee and /version with 403: only https is served. */
	static Replies httpsOnly() {
		HttpHandler refuse = exchange -> answer(exchange, 403, "");
		Replies replies = on("/trainee", refuse, 0);
		replies.contexts.add(servers()[0].createContext("/version", refuse));
		return replies;
	}

	private static Replies on(String path, HttpHandler handler, int... which) {
		Replies replies = new Replies();
		for (int i : which) {
			replies.contexts.add(servers()[i].createContext(path, handler));
		}
		return replies;
	}

	private static HttpServer[] servers() {
		Backend.start();
		return (HttpServer[]) System.getProperties().get("backend.servers");
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		exchange.getRequestBody().readAllBytes();
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	@Override
	public void close() {
		for (HttpContext context : contexts) {
			context.getServer().removeContext(context);
		}
	}
}
