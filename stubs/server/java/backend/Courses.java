/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bookings of a coach (orders) and the coach's course plan for them, what the app must open at
 * start-up, and the trainee's learning timeline.
 * <p>
 * An order's status: 0 open (booked; with {@code dates} once the coach has sent his plan, which
 * waits for the trainee's reply), 1 plan agreed (the coach is the trainee's), 2 plan refused,
 * 3 cancelled.
 */
final class Courses {

	static final int OPEN = 0;
	static final int AGREED = 1;
	static final int REFUSED = 2;
	static final int CANCELLED = 3;

	private Courses() {
	}

	static void register(Map<String, Route> routes, final State state) {
		routes.put("/trainee/course/orderCourse", request -> {
			JSONObject user = state.user(request);
			JSONObject coach = state.get("coaches", "master_id", request.param("master_id"), "教练不存在");
			JSONObject order = currentOrder(state, user.getInt("user_id"));
			if (order != null) {
				JSONObject current = state.find("coaches", "master_id", order.get("master_id"));
				JSONObject data = new JSONObject();
				data.put("master_name", current.getString("master_name"));
				data.put("contact_num", current.getString("cellphone"));
				data.put("avatar", Coaches.avatarUrl(current));
				return order.getInt("status") == OPEN
						? Reply.error(100, "您已预约过教练", data)
						: Reply.error(110, "您已与教练建立关系", data);
			}
			int classType = request.intParam("class_type", 0);
			int examType = request.intParam("type", 0);
			if (classType < 1 || classType > 3) {
				return Reply.error(1, "请选择上课时段");
			}
			if (examType != 1 && !(examType == 2 && coach.optInt("allow_out") == 1)) {
				return Reply.error(1, "该教练不支持此考试方式");
			}
			order = new JSONObject();
			order.put("order_id", state.nextId("orders", "order_id"));
			order.put("user_id", user.getInt("user_id"));
			order.put("master_id", coach.getInt("master_id"));
			order.put("class_type", classType);
			order.put("type", examType);
			order.put("status", OPEN);
			order.put("date", State.day(0));
			state.add("orders", order);
			return Reply.ok("预约成功", null);
		});

		routes.put("/trainee/course/cancelOrder", request -> {
			JSONObject order = currentOrder(state, state.user(request).getInt("user_id"));
			if (order == null || order.getInt("status") != OPEN) {
				return Reply.error(1, "没有可以取消的预约");
			}
			order.put("status", CANCELLED);
			return Reply.ok("取消成功", null);
		});

		routes.put("/trainee/course/getPlanDetail", request -> {
			JSONObject order = plan(state, request, "orderId");
			JSONObject coach = state.find("coaches", "master_id", order.get("master_id"));
			JSONObject data = new JSONObject();
			data.put("course_date", join(order.getJSONArray("dates"), ";"));
			data.put("begin", order.getString("begin"));
			data.put("end", order.getString("end"));
			data.put("class_desc", order.getString("class_desc"));
			data.put("master_name", coach.getString("master_name"));
			data.put("status", order.getInt("status"));
			data.put("t", 200);
			data.put("v", 1);
			data.put("now", State.now());
			return Reply.ok(data);
		});

		routes.put("/trainee/course/replyOrder", request -> {
			JSONObject order = plan(state, request, "order_id");
			if (order.getInt("status") != OPEN) {
				return Reply.error(1, "该课程安排已处理");
			}
			int type = request.intParam("type", 0);
			if (type == 1) {
				order.put("status", AGREED);
				Classes.schedule(state, order);
			} else if (type == 2) {
				order.put("status", REFUSED);
			} else {
				return Reply.error(1, "参数错误");
			}
			return Reply.ok("回复成功", null);
		});

		routes.put("/trainee/course/check", request -> {
			int userId = state.user(request).getInt("user_id");
			JSONObject pending = Classes.pending(state, userId);
			if (pending != null) {
				return Reply.ok(pending);
			}
			JSONObject order = currentOrder(state, userId);
			if (order != null && order.getInt("status") == OPEN && order.has("dates")) {
				JSONObject data = new JSONObject();
				data.put("t", 200);
				data.put("v", 1);
				data.put("now", State.now());
				data.put("order_id", String.valueOf(order.getInt("order_id")));
				return Reply.ok(data);
			}
			return Reply.error(1, "没有待处理的课程");
		});

		routes.put("/trainee/timeLine/list", request -> {
			JSONObject data = new JSONObject();
			data.put("list", timeline(state, state.user(request)));
			return Reply.ok(data);
		});
	}

	/** The trainee's order that is open or agreed, or null. */
	static JSONObject currentOrder(State state, int userId) {
		JSONObject current = null;
		for (JSONObject order : state.list("orders")) {
			int status = order.optInt("status");
			if (order.optInt("user_id") == userId && (status == OPEN || status == AGREED)) {
				current = order;
			}
		}
		return current;
	}

	/** my_master as the app reads it: 0 no coach, 1 the coach is the trainee's, 2 booking under way. */
	static int relation(JSONObject order) {
		if (order == null) {
			return 0;
		}
		return order.optInt("status") == AGREED ? 1 : 2;
	}

	/** current_course_name, current_course_phase (classes done) and total_courses of the agreed plan. */
	static void putProgress(State state, JSONObject order, JSONObject data) throws Exception {
		boolean agreed = order != null && order.optInt("status") == AGREED;
		data.put("current_course_name", agreed ? order.getString("course_name") : "");
		data.put("current_course_phase", agreed ? Classes.done(state, order) : 0);
		data.put("total_courses", agreed ? order.getJSONArray("dates").length() : 0);
	}

	/** The order named by the parameter, with a plan, of the request's user. */
	private static JSONObject plan(State state, Request request, String param) {
		int userId = state.user(request).optInt("user_id");
		JSONObject order = state.get("orders", "order_id", request.param(param), "课程安排不存在");
		if (order.optInt("user_id") != userId || !order.has("dates")) {
			throw new Reply.Failure(1, "课程安排不存在");
		}
		return order;
	}

	/**
	 * The trainee's steps, newest first: type 2 (flag) registering and booking, 0 (trip) classes
	 * done, 1 (star) exams.
	 */
	private static JSONArray timeline(State state, JSONObject user) throws Exception {
		int userId = user.getInt("user_id");
		List<JSONObject> steps = new ArrayList<JSONObject>();
		steps.add(step(2, "注册成为学员", user.getString("date")));
		for (JSONObject order : state.list("orders")) {
			if (order.optInt("user_id") != userId) {
				continue;
			}
			String coach = state.find("coaches", "master_id", order.get("master_id")).getString("master_name");
			steps.add(step(2, "预约教练" + coach, order.getString("date")));
			if (order.optInt("status") == AGREED) {
				steps.add(step(2, "接受教练" + coach + "的课程安排：" + order.getString("course_name"),
						order.getJSONArray("dates").getString(0)));
			}
		}
		for (JSONObject lesson : state.list("classes")) {
			if (lesson.optInt("user_id") == userId && lesson.optInt("status") >= Classes.FINISHED) {
				steps.add(step(0, "完成课程：" + lesson.getString("desc"), lesson.getString("date") + " " + lesson.getString("end")));
			}
		}
		for (JSONObject exam : state.list("examSchedules")) {
			if (exam.optInt("user_id") == userId && !exam.isNull("result")) {
				steps.add(step(1, exam.getString("exam_name") + "：" + exam.getString("result"),
						exam.getString("date") + " " + exam.getString("time")));
			}
		}
		Collections.sort(steps, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("time").compareTo(a.optString("time"));
			}
		});
		return new JSONArray(steps);
	}

	private static JSONObject step(int type, String title, String time) throws Exception {
		JSONObject step = new JSONObject();
		step.put("type", type);
		step.put("title", title);
		step.put("time", time);
		return step;
	}

	static String join(JSONArray items, String separator) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			if (i > 0) {
				text.append(separator);
			}
			text.append(items.optString(i));
		}
		return text.toString();
	}
}
