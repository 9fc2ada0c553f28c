/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request: its method, host and path, and its parameters from the query string and from a
 * form body (application/x-www-form-urlencoded, or multipart/form-data whose file parts are kept
 * as bytes).
 */
final class Request {

	final String method;
	final String host;
	final String path;
	private final Map<String, String> params = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Request(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod();
		String hostHeader = exchange.getRequestHeaders().getFirst("Host");
		host = hostHeader == null ? "" : hostHeader;
		path = exchange.getRequestURI().getRawPath();
		parseUrlEncoded(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, attribute(type, "boundary"));
		} else if (body.length > 0) {
			String charset = type == null ? null : attribute(type, "charset");
			parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1),
					charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
		}
	}

	/** The parameter's value, or null when it was not sent. */
	String param(String name) {
		return params.get(name);
	}

	/** The parameter's value; a missing or empty one is refused with the given message. */
	String required(String name, String message) {
		String value = params.get(name);
		if (value == null || value.trim().length() == 0) {
			throw new Reply.Failure(1, message);
		}
		return value.trim();
	}

	/** The parameter as a whole number, or the default when it is missing or not a number. */
	int intParam(String name, int otherwise) {
		String value = params.get(name);
		if (value == null) {
			return otherwise;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The bytes of a multipart file part, or null. */
	byte[] file(String name) {
		return files.get(name);
	}

	private void parseUrlEncoded(String text, Charset charset) {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		if (boundary == null) {
			throw new Reply.Failure(1, "请求格式错误");
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0 || partStart > body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
			int contentStart = headerEnd + 4;
			int contentEnd = next - 2;
			String name = attribute(headers, "name");
			if (name != null) {
				byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
				System.arraycopy(body, contentStart, content, 0, content.length);
				if (attribute(headers, "filename") != null) {
					files.put(name, content);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			start = next;
		}
	}

	/** The value of {@code key=value} or {@code key="value"} in a header. */
	private static String attribute(String header, String key) {
		for (String piece : header.split("[;\r\n]")) {
			String trimmed = piece.trim();
			if (trimmed.toLowerCase().startsWith(key + "=")) {
				String value = trimmed.substring(key.length() + 1);
				if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
