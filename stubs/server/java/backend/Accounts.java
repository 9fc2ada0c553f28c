/* Part of the server replacement: a small working stand-in for the app's backend (see Backend.java). */
package backend;

import java.util.Map;

import org.json.JSONObject;

/**
 * Accounts: log-in, registering with an SMS code, password reset and change, nickname, phone,
 * avatar, the push device, and the trainee's profile. Passwords arrive as the app's digest
 * (Utils.encryption) and are compared as they are.
 */
final class Accounts {

	private Accounts() {
	}

	static void register(Map<String, Route> routes, final State state) {
		routes.put("/trainee/traineeRead/login", request -> {
			String account = request.required("account", "请输入账号");
			String password = request.required("password", "请输入密码");
			JSONObject user = byPhone(state, account);
			if (user == null) {
				user = state.find("users", "account", account);
			}
			if (user == null) {
				return Reply.error(1, "账号不存在");
			}
			if (!password.equals(user.getString("password"))) {
				return Reply.error(1, "密码错误");
			}
			if (request.param("push_token") != null) {
				user.put("push_token", request.param("push_token"));
			}
			return Reply.ok("登录成功", state.newToken("tokens", user));
		});

		routes.put("/trainee/traineeRead/info", request -> Reply.ok(profile(state, state.user(request))));

		routes.put("/trainee/traineeRead/sendRegisterSMS", request -> {
			String phone = phone(request, "cellphone");
			if (byPhone(state, phone) != null) {
				return Reply.error(1, "该手机号已注册");
			}
			state.sendSms(phone);
			return Reply.ok("验证码已发送", null);
		});

		routes.put("/trainee/traineeWrite/register", request -> {
			String phone = phone(request, "account");
			String password = request.required("password", "请输入密码");
			if (byPhone(state, phone) != null) {
				return Reply.error(1, "该手机号已注册");
			}
			state.useSms(phone, request.param("v_code"));
			JSONObject user = new JSONObject();
			user.put("user_id", state.nextId("users", "user_id"));
			user.put("account", phone);
			user.put("cellphone", phone);
			user.put("password", password);
			user.put("nickname", "学员" + phone.substring(phone.length() - 4));
			user.put("date", State.day(0));
			state.add("users", user);
			return Reply.ok("注册成功", null);
		});

		routes.put("/trainee/traineeRead/sendPwdResetSMS", request -> {
			String phone = phone(request, "cellphone");
			if (byPhone(state, phone) == null) {
				return Reply.error(1, "该手机号未注册");
			}
			state.sendSms(phone);
			return Reply.ok("验证码已发送", null);
		});

		routes.put("/trainee/traineeRead/requestPwdReset", request -> {
			String phone = phone(request, "cellphone");
			JSONObject user = byPhone(state, phone);
			if (user == null) {
				return Reply.error(1, "该手机号未注册");
			}
			state.useSms(phone, request.param("vCode"));
			return Reply.ok("验证成功", state.newToken("resetTokens", user));
		});

		routes.put("/trainee/traineeWrite/resetPassword", request -> {
			JSONObject resetTokens = state.root().getJSONObject("resetTokens");
			String token = request.param("token");
			JSONObject user = token == null ? null : state.find("users", "user_id", resetTokens.opt(token));
			if (user == null) {
				return Reply.error(1, "重置链接已失效，请重新获取验证码", "重置链接已失效，请重新获取验证码");
			}
			String password = request.param("password");
			if (password == null || password.length() == 0 || !password.equals(request.param("password_"))) {
				return Reply.error(1, "两次输入的密码不一致", "两次输入的密码不一致");
			}
			user.put("password", password);
			resetTokens.remove(token);
			return Reply.ok("密码重置成功", "密码重置成功");
		});

		routes.put("/trainee/traineeRead/sendPwdChangeSMS", request -> {
			state.sendSms(state.user(request).getString("cellphone"));
			return Reply.ok("验证码已发送", null);
		});

		routes.put("/trainee/traineeWrite/changePassword", request -> {
			JSONObject user = state.user(request);
			if (!user.getString("password").equals(request.param("password_old"))) {
				return Reply.error(1, "原密码错误");
			}
			String password = request.required("password_new", "请输入新密码");
			if (!password.equals(request.param("password_new_"))) {
				return Reply.error(1, "两次输入的密码不一致");
			}
			state.useSms(user.getString("cellphone"), request.param("vCode"));
			user.put("password", password);
			return Reply.ok("密码修改成功", null);
		});

		routes.put("/trainee/traineeWrite/modifyNickName", request -> {
			JSONObject user = state.user(request);
			user.put("nickname", request.required("nickname", "昵称不能为空"));
			return Reply.ok("修改成功", null);
		});

		routes.put("/trainee/traineeRead/sendUpdateContactSMS", request -> {
			state.user(request);
			String phone = phone(request, "cellphone");
			if (byPhone(state, phone) != null) {
				return Reply.error(1, "该手机号已被使用");
			}
			state.sendSms(phone);
			return Reply.ok("验证码已发送", null);
		});

		routes.put("/trainee/traineeWrite/updateContact", request -> {
			JSONObject user = state.user(request);
			if (!user.getString("cellphone").equals(request.param("cellphone"))) {
				return Reply.error(1, "原手机号不正确");
			}
			if (!user.getString("password").equals(request.param("password"))) {
				return Reply.error(1, "密码错误");
			}
			String phone = phone(request, "cellphoneNew");
			if (byPhone(state, phone) != null) {
				return Reply.error(1, "该手机号已被使用");
			}
			state.useSms(phone, request.param("vCode"));
			user.put("cellphone", phone);
			return Reply.ok("手机号修改成功", null);
		});

		routes.put("/trainee/traineeWrite/updateDevice", request -> {
			JSONObject user = state.user(request);
			user.put("push_token", request.required("push_token", "缺少推送标识"));
			user.put("push_account", request.param("push_account"));
			user.put("device_type", request.param("type"));
			return Reply.ok("更新成功", null);
		});

		routes.put("/trainee/traineeWrite/uploadAvatar", request -> {
			JSONObject user = state.user(request);
			byte[] image = request.file("file");
			if (image == null || image.length == 0) {
				return Reply.error(1, "请选择图片");
			}
			String name = "avatar_" + user.getInt("user_id") + "_" + (user.optInt("avatar_version") + 1) + ".jpg";
			user.put("avatar_version", user.optInt("avatar_version") + 1);
			user.put("avatar", name);
			state.uploads.put(name, image);
			return Reply.ok("上传成功", Downloads.url(name));
		});
	}

	/** The user whose phone this is, or null. */
	static JSONObject byPhone(State state, String phone) {
		return state.find("users", "cellphone", phone);
	}

	/** The trainee's profile as TraineeEntity reads it. */
	private static JSONObject profile(State state, JSONObject user) throws Exception {
		JSONObject data = new JSONObject();
		int userId = user.getInt("user_id");
		data.put("avatar", user.isNull("avatar") ? "" : Downloads.url(user.getString("avatar")));
		data.put("nickname", user.optString("nickname"));
		data.put("account", user.getString("account"));
		data.put("cellphone", user.getString("cellphone"));
		JSONObject order = Courses.currentOrder(state, userId);
		JSONObject coach = order == null ? null : state.find("coaches", "master_id", order.get("master_id"));
		JSONObject school = coach == null ? null : state.find("schools", "school_id", coach.get("school_id"));
		data.put("my_master", String.valueOf(Courses.relation(order)));
		data.put("master_id", coach == null ? 0 : coach.getInt("master_id"));
		data.put("master_name", coach == null ? "" : coach.getString("master_name"));
		data.put("school_name", school == null ? "" : school.getString("school_name"));
		data.put("verified_school", user.optBoolean("verified_school"));
		Courses.putProgress(state, order, data);
		ExamSchedules.putCurrentExam(state, userId, data);
		data.put("reward_balance", user.optInt("reward_balance"));
		data.put("notice_count", Notices.unread(state, user));
		return data;
	}

	/** The phone number in the parameter; one that is not a mainland mobile number ends the request. */
	private static String phone(Request request, String name) {
		String phone = request.required(name, "请输入手机号");
		if (!phone.matches("1[3-9]\\d{9}")) {
			throw new Reply.Failure(1, "手机号格式不正确");
		}
		return phone;
	}
}
