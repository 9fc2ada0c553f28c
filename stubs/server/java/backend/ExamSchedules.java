/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.util.Map;

import org.json.JSONObject;

/**
 * The road-test arrangements the coach makes for his trainee, and the trainee's answer to them.
 * Status: 0 waiting for the answer, 1 accepted, 2 another day asked for ({@code expect_day}).
 */
final class ExamSchedules {

	private static final String[] STATUS_TEXT = {"待确认", "已确认", "申请改期"};

	private ExamSchedules() {
	}

	static void register(Map<String, Route> routes, final State state) {
		routes.put("/trainee/exam/detail", request -> {
			JSONObject exam = schedule(state, request);
			JSONObject coach = state.find("coaches", "master_id", exam.get("master_id"));
			JSONObject school = state.find("schools", "school_id", coach.get("school_id"));
			JSONObject data = new JSONObject();
			data.put("schedule_id", exam.getInt("schedule_id"));
			data.put("status", exam.getInt("status"));
			data.put("title", exam.getString("title"));
			data.put("exam_name", exam.getString("exam_name"));
			data.put("address", exam.getString("address"));
			data.put("begin_time", exam.getString("date") + " " + exam.getString("time"));
			data.put("master_name", coach.getString("master_name"));
			data.put("school_name", school.getString("school_name"));
			return Reply.ok(data);
		});

		routes.put("/trainee/exam/scheduleConfirm", request -> {
			JSONObject exam = schedule(state, request);
			if (exam.getInt("status") != 0) {
				return Reply.error(1, "该考试安排已确认");
			}
			String answer = request.param("is_accept");
			if ("1".equals(answer)) {
				exam.put("status", 1);
				return Reply.ok("已确认参加考试", null);
			}
			if ("2".equals(answer)) {
				String day = request.param("expect_day");
				if (day == null || !day.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
					return Reply.error(1, "请选择期望的考试日期");
				}
				exam.put("status", 2);
				exam.put("expect_day", day);
				return Reply.ok("已提交期望日期", null);
			}
			return Reply.error(1, "参数错误");
		});
	}

	/** current_exam_name and current_exam_status of the trainee's latest arrangement. */
	static void putCurrentExam(State state, int userId, JSONObject data) throws Exception {
		JSONObject latest = null;
		for (JSONObject exam : state.list("examSchedules")) {
			if (exam.optInt("user_id") == userId
					&& (latest == null || exam.getString("date").compareTo(latest.getString("date")) >= 0)) {
				latest = exam;
			}
		}
		data.put("current_exam_name", latest == null ? "" : latest.getString("exam_name"));
		data.put("current_exam_status", latest == null ? ""
				: latest.isNull("result") ? STATUS_TEXT[latest.getInt("status")] : latest.getString("result"));
	}

	private static JSONObject schedule(State state, Request request) {
		int userId = state.user(request).optInt("user_id");
		JSONObject exam = state.find("examSchedules", "schedule_id", request.param("schedule_id"));
		if (exam == null || exam.optInt("user_id") != userId) {
			throw new Reply.Failure(1, "考试安排不存在");
		}
		return exam;
	}
}
