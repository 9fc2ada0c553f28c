/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.util.Map;

import org.json.JSONObject;

/**
 * About the app itself: the version check and its download, the start-up advert for the screen
 * size, the introduction and hotline, and feedback.
 */
final class AppInfo {

	private AppInfo() {
	}

	static void register(Map<String, Route> routes, final State state) {
		routes.put("/version/checkTrainee", request -> {
			JSONObject version = state.root().getJSONObject("version");
			String current = request.required("version", "缺少版本号");
			boolean older = compare(current, version.getString("latest")) < 0;
			JSONObject data = new JSONObject();
			data.put("need_update", older ? 1 : 0);
			data.put("desc", older ? version.getString("desc") : "已是最新版本");
			data.put("download_url", Downloads.downloadUrl(version.getString("file")));
			return Reply.ok(data);
		});

		routes.put("/trainee/check/needInfo", request -> {
			String screen = request.required("screen_type", "缺少屏幕类型");
			JSONObject data = new JSONObject();
			JSONObject ad = state.find("ads", "screen_type", screen);
			data.put("need_ad", ad == null ? 0 : 1);
			data.put("ad_id", ad == null ? 0 : ad.getInt("ad_id"));
			data.put("url", ad == null ? JSONObject.NULL : Downloads.url(ad.getString("image")));
			return Reply.ok(data);
		});

		routes.put("/trainee/versionIntroduceRead/getIntroduce", request -> {
			JSONObject about = state.root().getJSONObject("about");
			String version = request.param("versionNum");
			JSONObject data = new JSONObject();
			data.put("introduce_content", "学员端 " + (version == null ? "" : version + " ") + "功能介绍：" + about.getString("introduce"));
			data.put("telephone", about.getString("telephone"));
			return Reply.ok(data);
		});

		routes.put("/trainee/clientSuggestWrite/submitSuggest", request -> {
			String content = request.param("suggest_content");
			if (content == null || content.trim().length() == 0) {
				return Reply.error(1, "请填写反馈意见", "请填写反馈意见");
			}
			JSONObject user = state.userOrNull(request);
			JSONObject suggestion = new JSONObject();
			suggestion.put("user_id", user == null ? JSONObject.NULL : user.get("user_id"));
			suggestion.put("suggest_content", content);
			suggestion.put("telephone", request.param("telephone"));
			suggestion.put("client_version", request.param("client_version"));
			suggestion.put("device_info", request.param("device_info"));
			suggestion.put("platform", request.param("platform"));
			suggestion.put("time", State.now());
			state.add("suggestions", suggestion);
			return Reply.ok("提交成功", "提交成功，感谢您的反馈");
		});
	}

	/** Compares dotted version numbers part by part ("1.10" is after "1.9"). */
	private static int compare(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0;
			int q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
