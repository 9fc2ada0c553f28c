/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Driving-knowledge articles by section (C1S1... C5S1), in pages numbered from 0, and the article
 * pages themselves (HTML whose title is in an element of class {@code knowledge_title}), served on
 * the host the WebView's session cookie is set for.
 */
final class Knowledge {

	static final String PAGE_URL = "http://tutorapp.example/trainee/knowledge/article?article_id=";

	private Knowledge() {
	}

	static void register(Map<String, Route> routes, final State state) {
		routes.put("/trainee/knowledge/paginationListItems", request -> {
			String section = request.required("section", "请选择栏目");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject article : state.list("articles")) {
				if (section.equals(article.getString("section"))) {
					found.add(article);
				}
			}
			return Reply.ok(page(state, state.userOrNull(request), found,
					request.intParam("page", 0), request.intParam("amount", 10)));
		});

		routes.put("/trainee/knowledge/detail", request -> {
			JSONObject article = state.get("articles", "code", request.param("code"), "文章不存在");
			if ("1".equals(request.param("markRead"))) {
				article.put("read_count", article.optInt("read_count") + 1);
			}
			return Reply.ok(item(state, null, article));
		});

		routes.put("/trainee/knowledge/article", request -> {
			JSONObject article = state.find("articles", "article_id", request.param("article_id"));
			if (article == null) {
				return Reply.notFound();
			}
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + article.getString("title")
					+ "</title></head><body><h1 class=\"knowledge_title\">" + article.getString("title") + "</h1>"
					+ "<p class=\"knowledge_section\">" + sectionName(article.getString("section")) + "</p>"
					+ "<div class=\"knowledge_content\">" + article.getString("body") + "</div></body></html>";
			return Reply.raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		});
	}

	/** One page (numbered from 0) of articles as ZhiShiListEntity reads them. */
	static JSONObject page(State state, JSONObject user, List<JSONObject> articles, int page, int size) throws Exception {
		page = Math.max(0, page);
		size = Math.max(1, size);
		JSONArray list = new JSONArray();
		for (int i = page * size; i < Math.min(articles.size(), (page + 1) * size); i++) {
			list.put(item(state, user, articles.get(i)));
		}
		JSONObject data = new JSONObject();
		data.put("list", list);
		return data;
	}

	private static JSONObject item(State state, JSONObject user, JSONObject article) throws Exception {
		JSONObject item = new JSONObject();
		item.put("article_id", article.getInt("article_id"));
		item.put("title", article.getString("title"));
		item.put("description", article.getString("description"));
		item.put("detailUrl", PAGE_URL + article.getInt("article_id"));
		item.put("sectionName", sectionName(article.getString("section")));
		item.put("is_stored", Favourites.isStored(state, user, Favourites.ARTICLE, article.getInt("article_id")));
		return item;
	}

	private static String sectionName(String section) {
		switch (section) {
		case "C1S1":
			return "科目一";
		case "C1S2":
			return "科目二";
		case "C1S3":
			return "科目三";
		case "C1S4":
			return "科目四";
		case "C4S1":
			return "驾考知识";
		case "C5S1":
			return "新手上路";
		default:
			return "";
		}
	}
}
