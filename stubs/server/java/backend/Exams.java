/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Theory questions of subjects (kemu) 1 and 4: practice lists (in order, at random, by key point,
 * by chapter, collected), the trainee's failed questions, mock exams marked against the stored
 * answers, and the score statistics of the submitted exams.
 */
final class Exams {

	/** Seconds a mock exam lasts, by subject. */
	private static final int KEMU1_SECONDS = 45 * 60;
	private static final int KEMU4_SECONDS = 30 * 60;
	/** Seconds a late answer sheet is still taken (the app submits when its clock ends). */
	private static final int GRACE_SECONDS = 60;
	private static final int PASS_SCORE = 90;

	private Exams() {
	}

	static void register(Map<String, Route> routes, final State state) {
		routes.put("/trainee/mockExam/getQuesByKemu", request -> exercises(state, request, bySubject(state, request)));
		routes.put("/trainee/mockExam/GetPriRand", request -> {
			List<JSONObject> questions = bySubject(state, request);
			Collections.shuffle(questions);
			return exercises(state, request, questions);
		});
		routes.put("/trainee/mockExam/GetPriByTag", request -> {
			int tag = request.intParam("tagid", 0);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject question : bySubject(state, request)) {
				JSONArray tags = question.getJSONArray("tags");
				for (int i = 0; i < tags.length(); i++) {
					if (tags.getInt(i) == tag) {
						found.add(question);
					}
				}
			}
			return exercises(state, request, found);
		});
		routes.put("/trainee/mockExam/GetQuesByChapt", request -> {
			String chapter = request.required("chapt", "请选择章节");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject question : bySubject(state, request)) {
				if (chapter.equals(question.getString("chapter"))) {
					found.add(question);
				}
			}
			return exercises(state, request, found);
		});
		routes.put("/trainee/store/listStoreByKemu", request -> {
			int kemu = request.intParam("kemu", 0);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject question : Favourites.collection(state, state.user(request), Favourites.QUESTION)) {
				if (question.getInt("kemu") == kemu) {
					found.add(question);
				}
			}
			return exercises(state, request, found);
		});

		routes.put("/trainee/mockExam/listFailedQuestion", request -> {
			JSONObject user = state.user(request);
			int kemu = request.intParam("kemu", 0);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject failed : state.list("failedQuestions")) {
				JSONObject question = state.find("questions", "question_code", failed.get("question_code"));
				if (failed.getInt("user_id") == user.getInt("user_id") && question.getInt("kemu") == kemu) {
					found.add(question);
				}
			}
			return exercises(state, request, found, true);
		});

		routes.put("/trainee/mockExam/addFailedQuestion", request -> {
			JSONObject user = state.user(request);
			JSONObject question = state.get("questions", "question_code", request.param("questionCodes"), "题目不存在");
			fail(state, user, question, request.param("answers") == null ? "" : request.param("answers"));
			return Reply.ok("已加入错题集", null);
		});

		routes.put("/trainee/mockExam/delFailedQuestion", request -> {
			JSONObject failed = failed(state, state.user(request), request.param("questionCodes"));
			if (failed == null) {
				return Reply.error(1, "错题不存在");
			}
			state.remove("failedQuestions", failed);
			return Reply.ok("删除成功", null);
		});

		routes.put("/trainee/mockExam/init", request -> {
			JSONObject user = state.user(request);
			String type = request.required("type", "请选择考试类型");
			int kemu = "car4".equals(type) ? 4 : 1;
			int amount = Math.max(1, request.intParam("preloadAmount", 100));
			List<JSONObject> questions = new ArrayList<JSONObject>();
			for (JSONObject question : state.list("questions")) {
				if (question.getInt("kemu") == kemu) {
					questions.add(question);
				}
			}
			Collections.shuffle(questions);
			questions = questions.subList(0, Math.min(amount, questions.size()));
			long start = System.currentTimeMillis() / 1000;
			JSONObject exam = new JSONObject();
			exam.put("examToken", UUID.randomUUID().toString().replace("-", ""));
			exam.put("user_id", user.getInt("user_id"));
			exam.put("examType", type);
			exam.put("kemu", kemu);
			exam.put("startTime", start);
			exam.put("expireTime", start + (kemu == 4 ? KEMU4_SECONDS : KEMU1_SECONDS));
			JSONArray codes = new JSONArray();
			JSONArray sent = new JSONArray();
			for (JSONObject question : questions) {
				codes.put(question.getString("question_code"));
				JSONObject item = new JSONObject();
				item.put("code", question.getString("question_code"));
				item.put("type", question.getString("question_type"));
				item.put("content", question.getString("content"));
				item.put("images", images(question));
				item.put("options", question.getJSONArray("options"));
				sent.put(item);
			}
			exam.put("codes", codes);
			exam.put("submitted", false);
			state.add("mockExams", exam);

			JSONObject data = new JSONObject();
			data.put("examToken", exam.getString("examToken"));
			data.put("examType", type);
			data.put("startTime", String.valueOf(start));
			data.put("expireTime", String.valueOf(exam.getLong("expireTime")));
			data.put("questions", sent);
			data.put("questionCodeOrderList", Courses.join(codes, ","));
			return Reply.ok(data);
		});

		routes.put("/trainee/mockExam/submit", request -> {
			JSONObject user = state.user(request);
			JSONObject exam = state.find("mockExams", "examToken", request.param("examToken"));
			if (exam == null || exam.getInt("user_id") != user.getInt("user_id")) {
				return Reply.error(1, "考试不存在");
			}
			if (exam.getBoolean("submitted")) {
				return Reply.error(1, "试卷已提交");
			}
			if (System.currentTimeMillis() / 1000 > exam.getLong("expireTime") + GRACE_SECONDS) {
				return Reply.error(1, "考试已超时");
			}
			Map<String, String> sheet = answerSheet(request.param("answerSheet"));
			JSONArray codes = exam.getJSONArray("codes");
			JSONArray list = new JSONArray();
			int correct = 0;
			for (int i = 0; i < codes.length(); i++) {
				JSONObject question = state.find("questions", "question_code", codes.getString(i));
				String given = sheet.containsKey(codes.getString(i)) ? letters(sheet.get(codes.getString(i))) : "";
				String right = letters(question.getString("answer"));
				boolean ok = right.equals(given);
				if (ok) {
					correct++;
				} else {
					fail(state, user, question, given);
				}
				JSONObject item = new JSONObject();
				item.put("order", i + 1);
				item.put("code", question.getString("question_code"));
				item.put("question_id", question.getInt("question_id"));
				item.put("sa", given);
				item.put("ca", right);
				item.put("reason", question.getString("reason"));
				item.put("is_correct", ok ? 1 : 0);
				item.put("is_stored", Favourites.isStored(state, user, Favourites.QUESTION, question.getInt("question_id")));
				list.put(item);
			}
			int score = codes.length() == 0 ? 0 : Math.round(100f * correct / codes.length());
			exam.put("submitted", true);
			JSONObject result = new JSONObject();
			result.put("user_id", user.getInt("user_id"));
			result.put("kemu", exam.getInt("kemu"));
			result.put("score", score);
			result.put("date", State.day(0));
			state.add("examResults", result);

			JSONObject data = new JSONObject();
			data.put("score", score);
			data.put("isPassed", score >= PASS_SCORE);
			data.put("list", list);
			return Reply.ok(data);
		});

		routes.put("/trainee/exam/Statis", request -> {
			JSONObject user = state.user(request);
			int kemu = request.intParam("kemu", 0);
			List<JSONObject> results = new ArrayList<JSONObject>();
			for (JSONObject result : state.list("examResults")) {
				if (result.getInt("user_id") == user.getInt("user_id") && result.getInt("kemu") == kemu) {
					results.add(result);
				}
			}
			int last = Math.max(0, request.intParam("lastn", 10));
			JSONArray list = new JSONArray();
			for (JSONObject result : results.subList(Math.max(0, results.size() - last), results.size())) {
				JSONObject item = new JSONObject();
				item.put("score", result.getInt("score"));
				list.put(item);
			}
			JSONObject data = new JSONObject();
			data.put("sum", results.size());
			data.put("list", list);
			return Reply.ok(data);
		});
	}

	/** The questions of the subject named by {@code kemu}, in their order. */
	private static List<JSONObject> bySubject(State state, Request request) {
		int kemu = request.intParam("kemu", 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject question : state.list("questions")) {
			if (question.optInt("kemu") == kemu) {
				found.add(question);
			}
		}
		return found;
	}

	/** The questions from {@code start} to {@code end} as ExerciseResponse reads them, with their count. */
	private static Reply exercises(State state, Request request, List<JSONObject> questions) throws Exception {
		return exercises(state, request, questions, false);
	}

	/**
	 * As above; with {@code failedAnswers} each question carries the trainee's wrong answer, which
	 * the app shows as answered.
	 */
	private static Reply exercises(State state, Request request, List<JSONObject> questions, boolean failedAnswers)
			throws Exception {
		JSONObject user = state.userOrNull(request);
		int start = Math.max(0, request.intParam("start", 0));
		int end = Math.min(questions.size(), request.intParam("end", questions.size()));
		JSONArray list = new JSONArray();
		for (int i = start; i < end; i++) {
			JSONObject question = questions.get(i);
			JSONObject item = new JSONObject();
			item.put("question_id", question.getInt("question_id"));
			item.put("question_code", question.getString("question_code"));
			item.put("question_type", question.getString("question_type"));
			item.put("content", question.getString("content"));
			item.put("options_json", question.getJSONArray("options").toString());
			item.put("external_images", images(question));
			item.put("answer_val", mask(question.getString("answer")));
			item.put("reason", question.getString("reason"));
			item.put("knowledge_code", question.getString("chapter"));
			item.put("createTime", question.getString("created"));
			item.put("is_stored", Favourites.isStored(state, user, Favourites.QUESTION, question.getInt("question_id")));
			if (failedAnswers) {
				item.put("wrong_answer", failed(state, user, question.getString("question_code")).getString("wrong_answer"));
			}
			list.put(item);
		}
		JSONObject data = new JSONObject();
		data.put("sum", questions.size());
		data.put("list", list);
		return Reply.ok(data);
	}

	/** Puts the question in the trainee's failed questions with the answer given (kept up to date). */
	private static void fail(State state, JSONObject user, JSONObject question, String answer) throws Exception {
		JSONObject failed = failed(state, user, question.getString("question_code"));
		if (failed == null) {
			failed = new JSONObject();
			failed.put("user_id", user.getInt("user_id"));
			failed.put("question_code", question.getString("question_code"));
			state.add("failedQuestions", failed);
		}
		failed.put("wrong_answer", letters(answer));
		failed.put("time", State.now());
	}

	private static JSONObject failed(State state, JSONObject user, String code) {
		for (JSONObject failed : state.list("failedQuestions")) {
			if (failed.optInt("user_id") == user.optInt("user_id") && failed.optString("question_code").equals(code)) {
				return failed;
			}
		}
		return null;
	}

	private static JSONArray images(JSONObject question) {
		JSONArray urls = new JSONArray();
		JSONArray names = question.optJSONArray("images");
		for (int i = 0; names != null && i < names.length(); i++) {
			urls.put(Downloads.url(names.optString(i)));
		}
		return urls;
	}

	/** The answer sheet {@code {"code":..,"value":..};{...}} as code to answer. */
	private static Map<String, String> answerSheet(String text) throws Exception {
		Map<String, String> answers = new HashMap<String, String>();
		if (text == null || text.trim().length() == 0) {
			return answers;
		}
		JSONArray items = new JSONArray("[" + text.replace("};{", "},{") + "]");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			answers.put(item.getString("code"), item.optString("value"));
		}
		return answers;
	}

	/** An answer in the app's form, letters from D down to A joined by commas: "A,C" becomes "C,A". */
	private static String letters(String answer) {
		TreeSet<String> letters = new TreeSet<String>(Collections.reverseOrder());
		for (char c : answer.toUpperCase().toCharArray()) {
			if (c >= 'A' && c <= 'D') {
				letters.add(String.valueOf(c));
			}
		}
		StringBuilder text = new StringBuilder();
		for (String letter : letters) {
			if (text.length() > 0) {
				text.append(",");
			}
			text.append(letter);
		}
		return text.toString();
	}

	/** The answer as the app's bit mask: A 1, B 2, C 4, D 8. */
	private static int mask(String answer) {
		int mask = 0;
		for (String letter : letters(answer).split(",")) {
			if (letter.length() == 1) {
				mask |= 1 << (letter.charAt(0) - 'A');
			}
		}
		return mask;
	}
}
