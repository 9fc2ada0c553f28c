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
 * The coach square: coaches filtered by city, licence and name, sorted by rating ({@code comment}
 * -1), price ({@code price} 1, cheapest first), trainees ({@code trainee} -1) or distance
 * ({@code lat}/{@code lng}), in pages; and a coach's details. Ratings and trainee counts are
 * worked out from the ratings and the orders.
 */
final class Coaches {

	private Coaches() {
	}

	static void register(Map<String, Route> routes, final State state) {
		Route list = request -> {
			String query = request.param("query");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject coach : state.list("coaches")) {
				if (matches(request.param("city"), coach.optString("city"))
						&& matches(request.param("license"), coach.optString("license_type"))
						&& (query == null || named(state, coach, query.trim()))) {
					found.add(coach);
				}
			}
			Collections.sort(found, order(state, request));
			return Reply.ok(page(state, state.userOrNull(request), found, "total_item",
					request.intParam("cur_page", 1), request.intParam("page_size", 10)));
		};
		routes.put("/trainee/master/list", list);
		routes.put("/trainee/master/search", list);

		routes.put("/trainee/master/info", request -> {
			JSONObject coach = state.get("coaches", "master_id", request.param("master_id"), "教练不存在");
			JSONObject user = state.userOrNull(request);
			JSONObject school = school(state, coach);
			JSONObject data = new JSONObject();
			JSONObject order = user == null ? null : Courses.currentOrder(state, user.getInt("user_id"));
			boolean mine = order != null && order.getInt("master_id") == coach.getInt("master_id");
			data.put("my_master", String.valueOf(mine ? Courses.relation(order) : 0));
			data.put("master_id", String.valueOf(coach.getInt("master_id")));
			data.put("master_name", coach.getString("master_name"));
			data.put("school_id", String.valueOf(school.getInt("school_id")));
			data.put("school_name", school.getString("school_name"));
			data.put("school_desc", school.getString("school_desc"));
			data.put("school_address", school.getString("school_address"));
			data.put("price", String.valueOf(coach.getInt("price")));
			data.put("avg_score", String.valueOf(averageScore(state, coach)));
			data.put("license", coach.getString("license_type"));
			data.put("trainee_count", String.valueOf(traineeCount(state, coach)));
			data.put("current_count", String.valueOf(currentCount(state, coach)));
			data.put("course_count", String.valueOf(coach.getInt("course_count")));
			data.put("cellphone", coach.getString("cellphone"));
			data.put("master_desc", coach.getString("master_desc"));
			data.put("avatar", avatarUrl(coach));
			data.put("master_pic", Downloads.url("master_pic_" + coach.getInt("master_id") + ".png"));
			data.put("allow_out", coach.optInt("allow_out"));
			data.put("is_stored", Favourites.isStored(state, user, Favourites.COACH, coach.getInt("master_id")));
			data.put("course", coach.getJSONArray("courses"));
			return Reply.ok(data);
		});
	}

	/** The coaches' page, each as JiaoLianEntity reads it, with the total under {@code totalKey}. */
	static JSONObject page(State state, JSONObject user, List<JSONObject> coaches, String totalKey, int page, int size)
			throws Exception {
		page = Math.max(1, page);
		size = Math.max(1, size);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(coaches.size(), page * size); i++) {
			list.put(item(state, user, coaches.get(i)));
		}
		JSONObject data = new JSONObject();
		data.put(totalKey, coaches.size());
		data.put("list", list);
		return data;
	}

	static String avatarUrl(JSONObject coach) {
		return "http://api.coachapp.example/trainee/master/avatar?master_id=" + coach.optInt("master_id");
	}

	/** Whether the coach's or his school's name holds the text. */
	static boolean named(State state, JSONObject coach, String text) {
		return coach.optString("master_name").contains(text) || school(state, coach).optString("school_name").contains(text);
	}

	private static JSONObject item(State state, JSONObject user, JSONObject coach) throws Exception {
		JSONObject school = school(state, coach);
		JSONObject item = new JSONObject();
		item.put("master_id", String.valueOf(coach.getInt("master_id")));
		item.put("master_name", coach.getString("master_name"));
		item.put("school_id", String.valueOf(school.getInt("school_id")));
		item.put("school_name", school.getString("school_name"));
		item.put("avatar", avatarUrl(coach));
		item.put("price", String.valueOf(coach.getInt("price")));
		item.put("avg_score", String.valueOf(averageScore(state, coach)));
		item.put("license_type", coach.getString("license_type"));
		item.put("trainee_count", String.valueOf(traineeCount(state, coach)));
		item.put("current_count", String.valueOf(currentCount(state, coach)));
		item.put("course_count", String.valueOf(coach.getInt("course_count")));
		item.put("allow_out", String.valueOf(coach.optInt("allow_out")));
		item.put("is_stored", String.valueOf(Favourites.isStored(state, user, Favourites.COACH, coach.getInt("master_id"))));
		return item;
	}

	private static Comparator<JSONObject> order(final State state, Request request) {
		if (request.param("lat") != null && request.param("lng") != null) {
			final double lat = Double.parseDouble(request.param("lat"));
			final double lng = Double.parseDouble(request.param("lng"));
			return Comparator.comparingDouble(coach -> distance(lat, lng, coach.optDouble("lat"), coach.optDouble("lng")));
		}
		if ("1".equals(request.param("price"))) {
			return Comparator.comparingInt(coach -> coach.optInt("price"));
		}
		if ("-1".equals(request.param("trainee"))) {
			return Comparator.comparingInt((JSONObject coach) -> traineeCount(state, coach)).reversed();
		}
		return Comparator.comparingDouble((JSONObject coach) -> averageScore(state, coach)).reversed();
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.length() == 0 || wanted.equals(value);
	}

	private static JSONObject school(State state, JSONObject coach) {
		return state.find("schools", "school_id", coach.opt("school_id"));
	}

	/** The mean of the coach's ratings to one decimal, 0 when nobody rated him. */
	private static double averageScore(State state, JSONObject coach) {
		double sum = 0;
		int count = 0;
		for (JSONObject rating : state.list("ratings")) {
			if (rating.optInt("master_id") == coach.optInt("master_id")) {
				sum += rating.optDouble("score");
				count++;
			}
		}
		return count == 0 ? 0 : Math.round(sum / count * 10) / 10.0;
	}

	/** Trainees who learnt with the coach before (seeded) plus those learning now. */
	private static int traineeCount(State state, JSONObject coach) {
		return coach.optInt("former_trainees") + currentCount(state, coach);
	}

	private static int currentCount(State state, JSONObject coach) {
		int count = 0;
		for (JSONObject order : state.list("orders")) {
			if (order.optInt("master_id") == coach.optInt("master_id") && order.optInt("status") == Courses.AGREED) {
				count++;
			}
		}
		return count;
	}

	/** Kilometres between two points. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
