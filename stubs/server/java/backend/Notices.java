/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notification centre: notices for one trainee ({@code user_id}) or for everyone (no
 * {@code user_id}), of type 1 system, 2 school, 3 coach, with the trainee's read marks. A notice's
 * {@code info} (what its op_type opens) is made from the class, order, arrangement or coach it
 * names.
 */
final class Notices {

	private Notices() {
	}

	static void register(Map<String, Route> routes, final State state) {
		routes.put("/trainee/notice/list", request -> {
			JSONObject user = state.user(request);
			int type = request.intParam("type", 0);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject notice : visible(state, user)) {
				if (type == 0 || notice.getInt("type") == type) {
					found.add(notice);
				}
			}
			Collections.sort(found, (a, b) -> createTime(b).compareTo(createTime(a)));
			int page = Math.max(1, request.intParam("cur_page", 1));
			int size = Math.max(1, request.intParam("page_size", 10));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
				list.put(item(state, user, found.get(i)));
			}
			JSONObject data = new JSONObject();
			data.put("list", list);
			return Reply.ok(data);
		});

		routes.put("/trainee/notice/readNotice", request -> {
			JSONObject user = state.user(request);
			JSONObject notice = state.find("notices", "notice_id", request.param("notice_id"));
			if (notice == null || !visible(state, user).contains(notice)) {
				return Reply.error(1, "消息不存在");
			}
			if (!isRead(state, user, notice)) {
				JSONObject mark = new JSONObject();
				mark.put("user_id", user.getInt("user_id"));
				mark.put("notice_id", notice.getInt("notice_id"));
				state.add("noticeReads", mark);
			}
			return Reply.ok("已读", null);
		});

		routes.put("/trainee/check/check", request -> {
			JSONObject data = new JSONObject();
			data.put("unread_flag", unread(state, state.user(request)) > 0 ? 1 : 0);
			return Reply.ok(data);
		});
	}

	/** How many of the trainee's notices are unread. */
	static int unread(State state, JSONObject user) {
		int count = 0;
		for (JSONObject notice : visible(state, user)) {
			if (!isRead(state, user, notice)) {
				count++;
			}
		}
		return count;
	}

	private static List<JSONObject> visible(State state, JSONObject user) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject notice : state.list("notices")) {
			if (notice.isNull("user_id") || notice.optInt("user_id") == user.optInt("user_id")) {
				found.add(notice);
			}
		}
		return found;
	}

	private static boolean isRead(State state, JSONObject user, JSONObject notice) {
		for (JSONObject mark : state.list("noticeReads")) {
			if (mark.optInt("user_id") == user.optInt("user_id") && mark.optInt("notice_id") == notice.optInt("notice_id")) {
				return true;
			}
		}
		return false;
	}

	private static String createTime(JSONObject notice) {
		return notice.optString("date") + " " + notice.optString("time");
	}

	private static JSONObject item(State state, JSONObject user, JSONObject notice) throws Exception {
		JSONObject item = new JSONObject();
		item.put("notice_id", notice.getInt("notice_id"));
		item.put("type", notice.getInt("type"));
		item.put("op_type", notice.getInt("op_type"));
		item.put("title", notice.getString("title"));
		item.put("content", notice.getString("content"));
		item.put("create_time", createTime(notice));
		item.put("is_readed", isRead(state, user, notice) ? 1 : 0);
		JSONObject info = info(state, notice);
		item.put("info", info == null ? JSONObject.NULL : info.toString());
		return item;
	}

	/** What the notice's op_type opens, made from what it names; null for a plain notice. */
	private static JSONObject info(State state, JSONObject notice) throws Exception {
		int opType = notice.getInt("op_type");
		JSONObject info = new JSONObject();
		info.put("t", opType);
		info.put("v", 1);
		info.put("now", createTime(notice));
		switch (opType) {
		case 201:
		case 280:
		case 210: {
			JSONObject lesson = state.find("classes", "class_id", notice.get("class_id"));
			JSONObject coach = state.find("coaches", "master_id", lesson.get("master_id"));
			info.put("class_id", lesson.getInt("class_id"));
			info.put("m_name", coach.getString("master_name"));
			if (opType == 210) {
				info.put("m_id", String.valueOf(coach.getInt("master_id")));
			} else {
				info.put("begin", lesson.getString("date") + " " + lesson.getString("begin"));
				info.put("end", lesson.getString("date") + " " + lesson.getString("end"));
				info.put("desc", lesson.getString("desc"));
			}
			return info;
		}
		case 10:
		case 100: {
			JSONObject coach = state.find("coaches", "master_id", notice.get("master_id"));
			info.put("m_name", coach.getString("master_name"));
			if (opType == 100) {
				info.put("money", notice.getDouble("money"));
			}
			return info;
		}
		case 200:
			info.put("order_id", String.valueOf(notice.getInt("order_id")));
			return info;
		case 300: {
			JSONObject exam = state.find("examSchedules", "schedule_id", notice.get("schedule_id"));
			info.put("schedule_id", exam.getInt("schedule_id"));
			info.put("exam_score", exam.optInt("exam_score"));
			info.put("result", exam.isNull("result") ? "" : exam.getString("result"));
			return info;
		}
		default:
			return null;
		}
	}
}
