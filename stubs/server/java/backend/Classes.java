/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The trainee's classes: the course calendar, answering a class notice, practising in a class,
 * finishing it, rating the coach and complaining.
 * <p>
 * A class's status: 0 notified (waits for the trainee's answer), 1 confirmed, 2 refused, 3 under
 * way (the trainee started practising), 4 finished (waits for a rating), 5 rated.
 */
final class Classes {

	static final int NOTIFIED = 0;
	static final int CONFIRMED = 1;
	static final int REFUSED = 2;
	static final int STARTED = 3;
	static final int FINISHED = 4;
	static final int RATED = 5;

	private Classes() {
	}

	static void register(Map<String, Route> routes, final State state) {
		routes.put("/trainee/course/monthClass", request -> {
			int userId = state.user(request).getInt("user_id");
			String month = String.format("%04d-%02d-", request.intParam("year", 0), request.intParam("month", 0));
			TreeSet<String> days = new TreeSet<String>();
			for (JSONObject lesson : lessons(state, userId)) {
				if (lesson.getString("date").startsWith(month)) {
					days.add(lesson.getString("date"));
				}
			}
			JSONObject data = new JSONObject();
			data.put("list", new JSONArray(days));
			return Reply.ok(data);
		});

		routes.put("/trainee/course/courseList", request -> {
			int userId = state.user(request).getInt("user_id");
			String day = request.required("day", "请选择日期");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject lesson : lessons(state, userId)) {
				if (lesson.getString("date").equals(day)) {
					JSONObject item = new JSONObject();
					item.put("begin_time", lesson.getString("begin"));
					item.put("end_time", lesson.getString("end"));
					item.put("title", lesson.getString("desc"));
					item.put("trainees", trainees(state, lesson));
					found.add(item);
				}
			}
			Collections.sort(found, (a, b) -> a.optString("begin_time").compareTo(b.optString("begin_time")));
			JSONObject data = new JSONObject();
			data.put("list", new JSONArray(found));
			return Reply.ok(data);
		});

		routes.put("/trainee/course/confirm", request -> answer(state, request, CONFIRMED));
		routes.put("/trainee/course/reject", request -> answer(state, request, REFUSED));

		routes.put("/trainee/course/practiceCar", request -> {
			JSONObject lesson = lesson(state, request, "schedule_id");
			int status = lesson.getInt("status");
			if (status == FINISHED || status == RATED) {
				return Reply.error(210, "课程已结束");
			}
			if (status == NOTIFIED || status == REFUSED) {
				return Reply.error(-127, "课程未确认，不能练车");
			}
			if (!lesson.getString("date").equals(State.day(0))) {
				return Reply.error(-127, "不在上课时间，不能练车");
			}
			JSONArray sessions = lesson.optJSONArray("practice");
			if (sessions == null) {
				sessions = new JSONArray();
				lesson.put("practice", sessions);
			}
			JSONObject last = sessions.length() == 0 ? null : sessions.getJSONObject(sessions.length() - 1);
			boolean practising = last != null && last.isNull("end");
			if ("1".equals(request.param("action"))) {
				if (practising) {
					return Reply.error(1, "正在练车中");
				}
				JSONObject session = new JSONObject();
				session.put("begin", State.now());
				session.put("end", JSONObject.NULL);
				sessions.put(session);
				lesson.put("status", STARTED);
				return Reply.ok("开始练车", null);
			}
			if ("0".equals(request.param("action"))) {
				if (!practising) {
					return Reply.error(1, "还没有开始练车");
				}
				last.put("end", State.now());
				return Reply.ok("暂停练车", null);
			}
			return Reply.error(1, "参数错误");
		});

		routes.put("/trainee/course/finishClass", request -> {
			JSONObject lesson = lesson(state, request, "class_id");
			int status = lesson.getInt("status");
			if (status != CONFIRMED && status != STARTED) {
				return Reply.error(1, status == FINISHED || status == RATED ? "课程已结束" : "课程未确认");
			}
			if (lesson.getString("date").compareTo(State.day(0)) > 0) {
				return Reply.error(1, "课程还未开始");
			}
			JSONArray sessions = lesson.optJSONArray("practice");
			if (sessions != null && sessions.length() > 0 && sessions.getJSONObject(sessions.length() - 1).isNull("end")) {
				sessions.getJSONObject(sessions.length() - 1).put("end", State.now());
			}
			lesson.put("status", FINISHED);
			return Reply.ok("课程已结束", null);
		});

		routes.put("/trainee/course/comment", request -> {
			JSONObject lesson = lesson(state, request, "class_id");
			if (lesson.getInt("status") == RATED) {
				return Reply.error(1, "您已评价过该课程");
			}
			if (lesson.getInt("status") != FINISHED) {
				return Reply.error(1, "课程还未结束");
			}
			double score;
			try {
				score = Double.parseDouble(request.required("score", "请评分"));
			} catch (NumberFormatException e) {
				return Reply.error(1, "评分不正确");
			}
			if (score < 1 || score > 5) {
				return Reply.error(1, "评分不正确");
			}
			JSONObject rating = new JSONObject();
			rating.put("class_id", lesson.getInt("class_id"));
			rating.put("master_id", lesson.getInt("master_id"));
			rating.put("user_id", lesson.getInt("user_id"));
			rating.put("score", score);
			rating.put("comment", request.param("comment"));
			rating.put("reword", request.param("reword"));
			rating.put("reason_type", request.param("reason_type"));
			rating.put("change_master", request.param("change_master"));
			state.add("ratings", rating);
			lesson.put("status", RATED);
			return Reply.ok("评价成功", null);
		});

		routes.put("/trainee/course/complain", request -> {
			JSONObject user = state.user(request);
			int type = request.intParam("complain_type", 0);
			if (type < 1 || type > 3) {
				return Reply.error(1, "请选择投诉类型");
			}
			String classId = request.param("class_id");
			JSONObject complaint = new JSONObject();
			if (classId != null && !"null".equals(classId)) {
				JSONObject lesson = lesson(state, request, "class_id");
				complaint.put("class_id", lesson.getInt("class_id"));
				complaint.put("master_id", lesson.getInt("master_id"));
			}
			complaint.put("user_id", user.getInt("user_id"));
			complaint.put("complain_type", type);
			complaint.put("comment", request.param("comment"));
			complaint.put("time", State.now());
			state.add("complaints", complaint);
			return Reply.ok("投诉已提交", null);
		});
	}

	/** Makes the classes of an agreed plan: one a date, each waiting for the trainee's answer. */
	static void schedule(State state, JSONObject order) throws Exception {
		JSONArray dates = order.getJSONArray("dates");
		for (int i = 0; i < dates.length(); i++) {
			JSONObject lesson = new JSONObject();
			lesson.put("class_id", state.nextId("classes", "class_id"));
			lesson.put("user_id", order.getInt("user_id"));
			lesson.put("master_id", order.getInt("master_id"));
			lesson.put("order_id", order.getInt("order_id"));
			lesson.put("date", dates.getString(i));
			lesson.put("begin", order.getString("begin"));
			lesson.put("end", order.getString("end"));
			lesson.put("desc", order.getString("class_desc"));
			lesson.put("status", NOTIFIED);
			state.add("classes", lesson);
		}
	}

	/** The classes of the order that are done (finished or rated). */
	static int done(State state, JSONObject order) {
		int count = 0;
		for (JSONObject lesson : state.list("classes")) {
			if (lesson.optInt("order_id") == order.optInt("order_id") && lesson.optInt("status") >= FINISHED) {
				count++;
			}
		}
		return count;
	}

	/**
	 * What the app must open for this trainee at start-up: a class under way (t 250) or a finished
	 * class waiting for its rating (t 210); null when there is none.
	 */
	static JSONObject pending(State state, int userId) throws Exception {
		for (int wanted : new int[] {STARTED, FINISHED}) {
			for (JSONObject lesson : state.list("classes")) {
				if (lesson.optInt("user_id") == userId && lesson.optInt("status") == wanted) {
					JSONObject coach = state.find("coaches", "master_id", lesson.get("master_id"));
					JSONObject data = new JSONObject();
					data.put("t", wanted == STARTED ? 250 : 210);
					data.put("v", 1);
					data.put("now", State.now());
					data.put("class_id", lesson.getInt("class_id"));
					data.put("m_id", String.valueOf(coach.getInt("master_id")));
					data.put("m_name", coach.getString("master_name"));
					if (wanted == STARTED) {
						data.put("desc", lesson.getString("desc"));
						data.put("begin", lesson.getString("date") + " " + lesson.getString("begin"));
						data.put("end", lesson.getString("date") + " " + lesson.getString("end"));
					}
					return data;
				}
			}
		}
		return null;
	}

	/** The trainee's classes that are not refused. */
	private static List<JSONObject> lessons(State state, int userId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject lesson : state.list("classes")) {
			if (lesson.optInt("user_id") == userId && lesson.optInt("status") != REFUSED) {
				found.add(lesson);
			}
		}
		return found;
	}

	/** The nicknames of the trainees in the same class (same coach, day and start). */
	private static String trainees(State state, JSONObject lesson) {
		StringBuilder names = new StringBuilder();
		for (JSONObject other : state.list("classes")) {
			if (other.optInt("master_id") == lesson.optInt("master_id")
					&& other.optString("date").equals(lesson.optString("date"))
					&& other.optString("begin").equals(lesson.optString("begin"))
					&& other.optInt("status") != REFUSED) {
				JSONObject user = state.find("users", "user_id", other.opt("user_id"));
				if (names.length() > 0) {
					names.append("、");
				}
				names.append(user.optString("nickname"));
			}
		}
		return names.toString();
	}

	/** The request user's class named by the parameter. */
	private static JSONObject lesson(State state, Request request, String param) {
		int userId = state.user(request).optInt("user_id");
		JSONObject lesson = state.find("classes", "class_id", request.param(param));
		if (lesson == null || lesson.optInt("user_id") != userId) {
			throw new Reply.Failure(1, "课程不存在");
		}
		return lesson;
	}

	private static Reply answer(State state, Request request, int status) throws Exception {
		JSONObject lesson = lesson(state, request, "class_id");
		if (lesson.getInt("status") != NOTIFIED) {
			return Reply.error(1, "该课程已处理");
		}
		lesson.put("status", status);
		return Reply.ok(status == CONFIRMED ? "已确认上课" : "已拒绝上课", null);
	}
}
