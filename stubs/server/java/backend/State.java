/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's state, kept in memory as JSON: the seed (seed.json) plus what the requests added.
 * Dates in the seed are given as {@code day} offsets from today and become {@code date}
 * (yyyy-MM-dd) when the state is seeded, so the calendar always has classes around now.
 */
final class State {

	/** Code for a request whose token is unknown or missing. */
	static final int NOT_LOGGED_IN = 401;

	private final String seedPath;
	private final SecureRandom random = new SecureRandom();
	private JSONObject root;
	/** Uploaded files by name (avatars); bytes are kept apart from the JSON. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	State(String seedPath) throws IOException, JSONException {
		this.seedPath = seedPath;
		reset();
	}

	void reset() {
		try {
			root = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
			for (String name : new String[] {"sms", "tokens", "resetTokens"}) {
				if (!root.has(name)) {
					root.put(name, new JSONObject());
				}
			}
			for (String name : new String[] {"users", "orders", "classes", "ratings", "complaints", "examSchedules",
					"notices", "noticeReads", "stores", "failedQuestions", "mockExams", "examResults", "suggestions"}) {
				if (!root.has(name)) {
					root.put(name, new JSONArray());
				}
			}
			datesFromOffsets(array("classes"));
			datesFromOffsets(array("notices"));
			datesFromOffsets(array("examSchedules"));
			datesFromOffsets(array("orders"));
			datesFromOffsets(array("users"));
			datesFromOffsets(array("examResults"));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + seedPath, e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad seed " + seedPath, e);
		}
		uploads.clear();
	}

	JSONObject copy() {
		try {
			return new JSONObject(root.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	JSONObject root() {
		return root;
	}

	JSONArray array(String name) {
		return root.optJSONArray(name);
	}

	/** The objects of an array, for iteration. */
	List<JSONObject> list(String name) {
		JSONArray array = array(name);
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			result.add(array.optJSONObject(i));
		}
		return result;
	}

	/** The first object of the array whose key has the given value (compared as text), or null. */
	JSONObject find(String name, String key, Object value) {
		if (value == null) {
			return null;
		}
		for (JSONObject item : list(name)) {
			if (String.valueOf(value).equals(item.optString(key, null))) {
				return item;
			}
		}
		return null;
	}

	/** Like {@link #find}, but a missing object ends the request with the message. */
	JSONObject get(String name, String key, Object value, String message) {
		JSONObject item = find(name, key, value);
		if (item == null) {
			throw new Reply.Failure(1, message);
		}
		return item;
	}

	/** A new id for the array: one more than the largest {@code key} it holds. */
	int nextId(String name, String key) {
		int max = 0;
		for (JSONObject item : list(name)) {
			max = Math.max(max, item.optInt(key));
		}
		return max + 1;
	}

	void add(String name, JSONObject item) {
		array(name).put(item);
	}

	void remove(String name, JSONObject item) {
		JSONArray array = array(name);
		for (int i = 0; i < array.length(); i++) {
			if (array.opt(i) == item) {
				array.remove(i);
				return;
			}
		}
	}

	/** The user the token was given to; a missing or unknown token ends the request. */
	JSONObject user(Request request) {
		JSONObject user = userOrNull(request);
		if (user == null) {
			throw new Reply.Failure(NOT_LOGGED_IN, "登录已失效，请重新登录");
		}
		return user;
	}

	/** The user the request's token was given to, or null when it has none (or an unknown one). */
	JSONObject userOrNull(Request request) {
		String token = request.param("token");
		if (token == null) {
			return null;
		}
		return find("users", "user_id", root.optJSONObject("tokens").opt(token));
	}

	/** A new random token for the user, kept under the given table ("tokens" or "resetTokens"). */
	String newToken(String table, JSONObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		try {
			root.getJSONObject(table).put(token, user.getInt("user_id"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return token;
	}

	/** Sends a new 6-digit code to the phone through the SMS gateway stand-in (the server's log). */
	void sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		try {
			root.getJSONObject("sms").put(phone, code);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("[sms] to " + phone + ": 您的验证码是 " + code);
	}

	String smsCode(String phone) {
		return root.optJSONObject("sms").optString(phone, null);
	}

	/** Checks the code last sent to the phone and uses it up; a wrong or missing one ends the request. */
	void useSms(String phone, String code) {
		if (code == null || code.trim().length() == 0) {
			throw new Reply.Failure(2, "请输入验证码");
		}
		if (!code.trim().equals(smsCode(phone))) {
			throw new Reply.Failure(2, "验证码错误");
		}
		root.optJSONObject("sms").remove(phone);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/** Turns each item's {@code day} offset into {@code date}, and its {@code days} into {@code dates}. */
	private static void datesFromOffsets(JSONArray items) throws JSONException {
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (item.has("day")) {
				item.put("date", day(item.getInt("day")));
				item.remove("day");
			}
			if (item.has("days")) {
				JSONArray days = item.getJSONArray("days");
				JSONArray dates = new JSONArray();
				for (int j = 0; j < days.length(); j++) {
					dates.put(day(days.getInt(j)));
				}
				item.put("dates", dates);
				item.remove("days");
			}
		}
	}
}
