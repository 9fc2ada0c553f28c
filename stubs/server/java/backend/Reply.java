/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the server sends back: mostly the app's envelope {@code {"code":0,"msg":"...","data":...}},
 * otherwise raw bytes (images, pages, the APK).
 */
final class Reply {

	/** Ends a request with a non-zero code and a message the app shows. */
	static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	final int status;
	final String contentType;
	final byte[] body;

	private Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	static Reply ok(Object data) {
		return envelope(0, "成功", data);
	}

	static Reply ok(String msg, Object data) {
		return envelope(0, msg, data);
	}

	static Reply error(int code, String msg) {
		return envelope(code, msg, null);
	}

	/** A refusal that still carries data the app reads (as for orderCourse's codes 100 and 110). */
	static Reply error(int code, String msg, Object data) {
		return envelope(code, msg, data);
	}

	static Reply raw(String contentType, byte[] body) {
		return new Reply(200, contentType, body);
	}

	static Reply notFound() {
		return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static Reply envelope(int code, String msg, Object data) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			json.put("data", data == null ? JSONObject.NULL : data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}
}
