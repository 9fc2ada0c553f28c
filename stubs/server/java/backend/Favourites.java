/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The trainee's collections: coaches (ctype 1), articles (ctype 2) and questions (ctype 3), newest
 * first.
 */
final class Favourites {

	static final int COACH = 1;
	static final int ARTICLE = 2;
	static final int QUESTION = 3;

	private Favourites() {
	}

	static void register(Map<String, Route> routes, final State state) {
		routes.put("/trainee/store/addStore", request -> {
			JSONObject user = state.user(request);
			int ctype = request.intParam("ctype", 0);
			int cid = request.intParam("cid", 0);
			if (collected(state, ctype, cid) == null) {
				return Reply.error(1, "收藏的内容不存在");
			}
			if (isStored(state, user, ctype, cid) == 1) {
				return Reply.error(1, "已经收藏过了");
			}
			JSONObject store = new JSONObject();
			store.put("user_id", user.getInt("user_id"));
			store.put("ctype", ctype);
			store.put("cid", cid);
			store.put("time", State.now());
			state.add("stores", store);
			return Reply.ok("收藏成功", null);
		});

		routes.put("/trainee/store/delStore", request -> {
			JSONObject store = find(state, state.user(request), request.intParam("ctype", 0), request.intParam("cid", 0));
			if (store == null) {
				return Reply.error(1, "没有收藏该内容");
			}
			state.remove("stores", store);
			return Reply.ok("已取消收藏", null);
		});

		routes.put("/trainee/store/listStoreNumber", request -> {
			JSONObject user = state.user(request);
			List<JSONObject> questions = collection(state, user, QUESTION);
			int kemu1 = 0;
			int kemu4 = 0;
			for (JSONObject question : questions) {
				if (question.getInt("kemu") == 1) {
					kemu1++;
				} else if (question.getInt("kemu") == 4) {
					kemu4++;
				}
			}
			JSONObject counts = new JSONObject();
			counts.put("masterNum", collection(state, user, COACH).size());
			counts.put("questionNum", questions.size());
			counts.put("articleNum", collection(state, user, ARTICLE).size());
			counts.put("kemu1Num", kemu1);
			counts.put("kemu4Num", kemu4);
			JSONObject data = new JSONObject();
			data.put("list", counts);
			return Reply.ok(data);
		});

		routes.put("/trainee/store/listStore", request -> {
			JSONObject user = state.user(request);
			int page = request.intParam("currpage", 1);
			int size = request.intParam("pagesize", 10);
			int ctype = request.intParam("ctype", 0);
			if (ctype == COACH) {
				return Reply.ok(Coaches.page(state, user, collection(state, user, COACH), "sum", page, size));
			}
			if (ctype == ARTICLE) {
				return Reply.ok(Knowledge.page(state, user, collection(state, user, ARTICLE), page - 1, size));
			}
			return Reply.error(1, "参数错误");
		});

		routes.put("/trainee/store/findTeacher", request -> {
			JSONObject user = state.user(request);
			String name = request.param("name") == null ? "" : request.param("name").trim();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject coach : collection(state, user, COACH)) {
				if (Coaches.named(state, coach, name)) {
					found.add(coach);
				}
			}
			return Reply.ok(Coaches.page(state, user, found, "total_item", 1, Math.max(1, found.size())));
		});
	}

	/** 1 when the user collected the item, else 0 (also when nobody is logged in). */
	static int isStored(State state, JSONObject user, int ctype, int cid) {
		return user != null && find(state, user, ctype, cid) != null ? 1 : 0;
	}

	/** The coaches, articles or questions the user collected, newest first. */
	static List<JSONObject> collection(State state, JSONObject user, int ctype) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray stores = state.array("stores");
		for (int i = stores.length() - 1; i >= 0; i--) {
			JSONObject store = stores.optJSONObject(i);
			if (store.optInt("user_id") == user.optInt("user_id") && store.optInt("ctype") == ctype) {
				found.add(collected(state, ctype, store.optInt("cid")));
			}
		}
		return found;
	}

	private static JSONObject find(State state, JSONObject user, int ctype, int cid) {
		for (JSONObject store : state.list("stores")) {
			if (store.optInt("user_id") == user.optInt("user_id") && store.optInt("ctype") == ctype && store.optInt("cid") == cid) {
				return store;
			}
		}
		return null;
	}

	private static JSONObject collected(State state, int ctype, int cid) {
		switch (ctype) {
		case COACH:
			return state.find("coaches", "master_id", cid);
		case ARTICLE:
			return state.find("articles", "article_id", cid);
		case QUESTION:
			return state.find("questions", "question_id", cid);
		default:
			return null;
		}
	}
}
