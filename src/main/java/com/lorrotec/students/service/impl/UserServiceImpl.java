/*
 * Carries out the trainee account calls: login, profile, registration and SMS codes, password and
 * phone changes, version and message checks, course calendars, favourites and push-device updates.
 * Each remote method replaces the shared paramMap, copies its non-null arguments in under the
 * server's field names, and posts them through SendPost.sendPostRequest. The parsed JSONObject is
 * then wrapped in a typed response. A reply that is not a JSON object surfaces as JSONException,
 * except in confirmExamDtail, which returns null instead. Passwords pass through Utils.encryption
 * in registration, password change, reset and phone update, but not in userLogin. getLocalUser
 * reads from the DatabaseHelper rather than the network.
 */
package com.lorrotec.students.service.impl;

import android.database.Cursor;

import com.lorrotec.students.entity.LoginUserEntity;
import com.lorrotec.students.entity.NotificationEntity;
import com.lorrotec.students.notify.PushExamEntity;
import com.lorrotec.students.request.UserLoginRequest;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.response.ChangePasswordResponse;
import com.lorrotec.students.response.ChecAdviseResponse;
import com.lorrotec.students.response.CheckMessageResponse;
import com.lorrotec.students.response.CheckVersionResponse;
import com.lorrotec.students.response.CourseListResponse;
import com.lorrotec.students.response.DayCourseResponse;
import com.lorrotec.students.response.RequestPwdResetResponse;
import com.lorrotec.students.response.ResetPasswordResponse;
import com.lorrotec.students.response.SendPwdChangeSMSResponse;
import com.lorrotec.students.response.SendPwdResetSMSResponse;
import com.lorrotec.students.response.SendRegisterSMSResponse;
import com.lorrotec.students.response.SendUpdateContactSMSResponse;
import com.lorrotec.students.response.TimeLineResponse;
import com.lorrotec.students.response.TraineeResponse;
import com.lorrotec.students.response.UserLoginResponse;
import com.lorrotec.students.response.UserRegisterResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.SendPost;
import com.lorrotec.students.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserServiceImpl implements UserService{
	/**
	 * Scratch map for form fields. Every remote method assigns a fresh HashMap first, so fields
	 * from a previous request are never resent.
	 */
	Map<String, String> paramMap = new HashMap<String, String>();
	/**
	 * 用户登录
	 */
	@Override
	public UserLoginResponse userLogin(UserLoginRequest mUserLoginRequest)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		// mUserLoginRequest itself must not be null, because getAccount is called on it first.
		// Each field is sent only when non-null. The password goes out as the request holds it,
		// with no Utils.encryption call, unlike userRegister and the password-change methods.
		if (mUserLoginRequest.getAccount() != null){
			paramMap.put("account", mUserLoginRequest.getAccount());
		}
        if (mUserLoginRequest.getPassword()!= null){
        	paramMap.put("password", mUserLoginRequest.getPassword());
        }
        if(mUserLoginRequest.getIs_remember()!=null){
        	paramMap.put("is_remember", mUserLoginRequest.getIs_remember());
        }
        if (mUserLoginRequest.getPush_account() != null) {
			paramMap.put("push_account", mUserLoginRequest.getPush_account());
		}
		if (mUserLoginRequest.getPush_token() != null) {
			paramMap.put("push_token", mUserLoginRequest.getPush_token());
		}
		if (mUserLoginRequest.getType() != null) {
			paramMap.put("type", mUserLoginRequest.getType());
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeRead/login");
		return new UserLoginResponse(new JSONObject(result));
	}

	/**
	 * 获取用户详细信息：
	 */
	@Override
	public TraineeResponse getUser(String token) throws JSONException {
		paramMap = new HashMap<String, String>();
		// Only the token is sent; the profile fields are parsed from the reply by TraineeResponse.
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeRead/info");
		return new TraineeResponse(new JSONObject(result));
	}

	/**
	 * 获取时间轴列表:
	 */
	@Override
	public TimeLineResponse getTimeLineList(String token) throws JSONException {
		paramMap = new HashMap<String, String>();
		// Takes the same single token field as getUser; only the endpoint and the response type
		// differ.
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/timeLine/list");
		return new TimeLineResponse(new JSONObject(result));
	}

	/**
	 * 用户注册
	 */
	@Override
	public UserRegisterResponse userRegister(String account, String password,
			String v_code) throws JSONException {
		paramMap = new HashMap<String, String>();
		if (account != null) {
			paramMap.put("account", account);
		}
		if (password != null) {
			// The plain password is passed through Utils.encryption, and only its result goes into
			// the form. v_code is sent exactly as given.
			paramMap.put("password", Utils.encryption(password));
		}
		if (v_code != null) {
			paramMap.put("v_code", v_code);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeWrite/register");
		return new UserRegisterResponse(new JSONObject(result));
	}

	/**
	 * 发送注册验证码
	 */
	@Override
	public SendRegisterSMSResponse sendRegisterSMS(String cellphone)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		// Sends only the cellphone and no token, so this call does not depend on an existing
		// session.
		if (cellphone != null) {
			paramMap.put("cellphone", cellphone);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeRead/sendRegisterSMS");
		return new SendRegisterSMSResponse(new JSONObject(result));
	}

	@Override
	public BasicResponse checkState(String token) throws JSONException {
		paramMap = new HashMap<String, String>();
		// Posts only the token and wraps the reply in the generic BasicResponse, so no typed
		// fields are parsed from it here.
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/course/check");
		return new BasicResponse(new JSONObject(result));
	}

	/**
	 * 修改登录密码
	 */
	@Override
	public ChangePasswordResponse ChangePassword(String token,
			String password_old, String password, String password_, String vCode)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		if (token != null) {
			paramMap.put("token", token);
		}
		// The old password, the new password and the repeated new password are each encrypted
		// separately. The password and password_ arguments go out as password_new and
		// password_new_. If password_old is null, only the other fields are sent, and the old
		// password is missing from the form.
		if (password_old != null) {
			paramMap.put("password_old", Utils.encryption(password_old));
		}
		if (password != null) {
			paramMap.put("password_new", Utils.encryption(password));
		}
		if (password_ != null) {
			paramMap.put("password_new_", Utils.encryption(password_));
		}
		if (vCode != null) {
			paramMap.put("vCode", vCode);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeWrite/changePassword");
		return new ChangePasswordResponse(new JSONObject(result));
	}

	/**
	 * 发送修改密码验证码
	 */
	@Override
	public SendPwdChangeSMSResponse sendPwdChangeSMS(String token)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		// Identifies the user by token alone, whereas sendPwdResetSMS below identifies them by
		// cellphone and needs no token.
		if (token != null) {
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeRead/sendPwdChangeSMS");
		return new SendPwdChangeSMSResponse(new JSONObject(result));
	}

	/**
	 * 发送重置密码验证码
	 */
	@Override
	public SendPwdResetSMSResponse sendPwdResetSMS(String cellphone)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		if (cellphone != null) {
			paramMap.put("cellphone", cellphone);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeRead/sendPwdResetSMS");
		return new SendPwdResetSMSResponse(new JSONObject(result));
	}

	/**
	 * 请求重置密码
	 */
	@Override
	public RequestPwdResetResponse requestPwdReset(String cellphone, String vCode)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		// The cellphone and vCode pair is sent unencrypted. This step precedes resetPassword,
		// which takes a token instead of the phone number.
		if (cellphone != null) {
			paramMap.put("cellphone", cellphone);
		}
		if (vCode != null) {
			paramMap.put("vCode", vCode);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeRead/requestPwdReset");
		return new RequestPwdResetResponse(new JSONObject(result));
	}

	/**
	 * 重置密码
	 */
	@Override
	public ResetPasswordResponse resetPassword(String token, String password,
			String password_) throws JSONException {
		paramMap = new HashMap<String, String>();
		if (token != null) {
			paramMap.put("token", token);
		}
		// Both the password and its repeat are encrypted before sending. This method does not
		// compare the two, so a mismatch is not caught here.
		if (password != null) {
			paramMap.put("password", Utils.encryption(password));
		}
		if (password_ != null) {
			paramMap.put("password_", Utils.encryption(password_));
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeWrite/resetPassword");
		return new ResetPasswordResponse(new JSONObject(result));
	}

	/**
	 * 读取本地保存的登录用户
	 */
	@Override
	public LoginUserEntity getLocalUser(DatabaseHelper helper) {
		// The order of this array fixes the indexes read below: 0 is account, 1 is token, 2 is
		// password.
		String[] columns = {"account", "token", "password"};
		Cursor cursor = helper.query("student_login", columns, null);
		LoginUserEntity entity = null;
		// A null cursor gives a null result. A non-null but empty cursor still gives an entity
		// with its fields left unset, so callers must check the fields as well as checking for
		// null.
		if (cursor != null) {
			entity = new LoginUserEntity();
			if (cursor.getCount() > 0) {
				// Only the row at the cursor's current position is read; any further rows are
				// ignored.
				entity.setAccount(cursor.getString(0));
				entity.setToken(cursor.getString(1));
				entity.setPassword(cursor.getString(2));
			}
			// The cursor is closed in every non-null case, including the empty one, before the
			// entity is returned.
			cursor.close();
		}
		return entity;
	}

	/**
	 * 修改昵称
	 */
	@Override
	public BasicResponse modifyNickName(String token, String nickname)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		// token and nickname are each sent only when non-null, so a null nickname posts the token
		// alone.
		if (token != null) {
			paramMap.put("token", token);
		}
		if (nickname != null) {
			paramMap.put("nickname", nickname);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeWrite/modifyNickName");
		return new BasicResponse(new JSONObject(result));
	}

	/**
	 * 发送修改手机验证码
	 */
	@Override
	public SendUpdateContactSMSResponse sendUpdateContactSMS(String token,
			String cellphone) throws JSONException {
		paramMap = new HashMap<String, String>();
		// Sends both the session token and the target cellphone, unlike sendRegisterSMS, which
		// sends only the phone number.
		if (token != null) {
			paramMap.put("token", token);
		}
		if (cellphone != null) {
			paramMap.put("cellphone", cellphone);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeRead/sendUpdateContactSMS");
		return new SendUpdateContactSMSResponse(new JSONObject(result));
	}
	/**
	 * 修改电话号码
	 */
	@Override
	public BasicResponse updateContact(String token, String cellphone,
			String cellphoneNew, String password, String vCode)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		if (token != null) {
			paramMap.put("token", token);
		}
		// The current and the new number are sent as separate fields. The password is encrypted
		// before sending, but vCode is not.
		if (cellphone != null) {
			paramMap.put("cellphone", cellphone);
		}
		if (cellphoneNew != null) {
			paramMap.put("cellphoneNew", cellphoneNew);
		}
		if (password != null) {
			paramMap.put("password", Utils.encryption(password));
		}
		if (vCode != null) {
			paramMap.put("vCode", vCode);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeWrite/updateContact");
		return new BasicResponse(new JSONObject(result));
	}

	/**
	 * 检测版本号
	 */
	@Override
	public CheckVersionResponse CheckVersion(String version)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		// Only the version string is sent; this call needs no token.
		if (version != null) {
			paramMap.put("version", version);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/version/checkTrainee");
		return new CheckVersionResponse(new JSONObject(result));
	}

	/**
	 * 获取每月的上课日
	 */
	@Override
	public CourseListResponse getMothCourse(String year, String month,
			String token) throws JSONException {
		paramMap = new HashMap<String, String>();
			if (token != null) {
				paramMap.put("token", token);
			}
			// year and month are forwarded as strings with no range or format check.
			if (year != null) {
				paramMap.put("year", year);
			}
			if (month != null) {
				paramMap.put("month", month);
			}
			String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/course/monthClass");
			return new CourseListResponse(new JSONObject(result));
	}

	@Override
	public DayCourseResponse getDayCourse(String day, String token)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		if (token != null) {
			paramMap.put("token", token);
		}
		// day is forwarded as given; its format is not checked here.
		if (day != null) {
			paramMap.put("day", day);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/course/courseList");
		return new DayCourseResponse(new JSONObject(result));
	}

	/**
	 * 获取信息列表
	 */
	@Override
	public NotificationEntity getMessageList(String pageindex,
			String pagesize, String type, String token) throws JSONException {
		paramMap = new HashMap<String, String>();
		if (token != null) {
			paramMap.put("token", token);
		}
		// pageindex and pagesize go out under the server's names cur_page and page_size.
		if (pageindex != null) {
			paramMap.put("cur_page", pageindex);
		}
		if (pagesize != null) {
			paramMap.put("page_size", pagesize);
		}
		if (type != null) {
			paramMap.put("type", type);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/notice/list");
		return new NotificationEntity(new JSONObject(result));
	}

	/**
	 * 获取测试详情
	 */
	@Override
	public PushExamEntity getExamDtail(String token, String schedule_id)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		if (token != null) {
			paramMap.put("token", token);
		}
		// schedule_id is put without a null check, unlike token, so a null id still ends up in the
		// map as a null value.
		paramMap.put("schedule_id", schedule_id);
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/exam/detail");
		return new PushExamEntity(new JSONObject(result),1);
	}
	/**
	 * 设置消息为已读
	 */
	@Override
	public BasicResponse setReader(String token, String notice_id)
			throws JSONException {
		paramMap = new HashMap<String, String>();
        if(token != null){
            paramMap.put("token", token);
        }
        // Both fields are optional here. A null notice_id still posts the token alone.
        if(notice_id!=null){
            paramMap.put("notice_id", notice_id);
        }
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/notice/readNotice");
		return new BasicResponse(new JSONObject(result));
	}

	/**
	 * 确认测试信息接口
	 */
	@Override
	public JSONObject confirmExamDtail(String token, String schedule_id,String is_accept, String expect_day) {
		paramMap = new HashMap<String, String>();
		if (token != null) {
			paramMap.put("token", token);
		}
		// schedule_id, is_accept and expect_day are all put without null checks; only token is
		// guarded.
		paramMap.put("schedule_id", schedule_id);
		paramMap.put("is_accept", is_accept);
		paramMap.put("expect_day", expect_day);
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/exam/scheduleConfirm");
		JSONObject object = null;
		// A parse failure is printed and swallowed, so this method returns null instead of
		// throwing, and callers must null-check the result.
		try {
			object = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 检测未读信息
	 */
	@Override
	public CheckMessageResponse checkMessage(String token) throws JSONException {
		paramMap = new HashMap<String, String>();
	    // Only the token is sent; the unread state is parsed from the reply by
	    // CheckMessageResponse.
	    if(token != null){
	            paramMap.put("token", token);
	     }
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/check/check");
		return new CheckMessageResponse(new JSONObject(result));
	}

	@Override
	public ChecAdviseResponse checkAdvise(String screen_type)
			throws JSONException {
		paramMap = new HashMap<String, String>();
	    // Sends only screen_type with no token, so this call does not depend on a login.
	    if(screen_type != null){
	            paramMap.put("screen_type", screen_type);
	     }
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/check/needInfo");
		return new ChecAdviseResponse(new JSONObject(result));
	}

	/**
	 * 添加收藏
	 */
	@Override
	public BasicResponse addCollect(String ctype,String cid,String token)
			throws JSONException {
		paramMap = new HashMap<String, String>();
		// Takes the same three fields as deleteCollect below; only the endpoint differs, so ctype
		// and cid identify an item the same way in both calls.
		if(token != null){
            paramMap.put("token", token);
        }
		if(ctype!=null){
			paramMap.put("ctype", ctype);
		}
		if(cid != null){
			paramMap.put("cid", cid);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/store/addStore");
		return new BasicResponse(new JSONObject(result));
	}

	/**
	 * 删除收藏
	 */
	@Override
	public BasicResponse deleteCollect(String ctype, String cid,
			String token) throws JSONException {
		paramMap = new HashMap<String, String>();
		if(token != null){
            paramMap.put("token", token);
        }
		if(ctype!=null){
			paramMap.put("ctype", ctype);
		}
		if(cid != null){
			paramMap.put("cid", cid);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/store/delStore");
		return new BasicResponse(new JSONObject(result));
	}

	/**
	 * 获取收藏数量
	 */
	@Override
	public BasicResponse getCollectNumber(String token) throws JSONException {
		paramMap = new HashMap<String, String>();
		// The reply is wrapped in the generic BasicResponse, so no typed count field is parsed
		// here.
		if(token != null){
            paramMap.put("token", token);
        }
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/store/listStoreNumber");
		return new BasicResponse(new JSONObject(result));
	}

	/**
	 * 更新推送设备信息
	 */
	@Override
	public BasicResponse updateDevise(String push_token, String push_account,
			String type, String token) throws JSONException {
		paramMap = new HashMap<String, String>();
		// Sends the same push_account, push_token and type fields that userLogin sends, here
		// together with the session token instead of account credentials.
		if(push_account!=null){
			paramMap.put("push_account", push_account);
		}
		if(push_token!=null){
			paramMap.put("push_token", push_token);
		}
		if(type != null){
			paramMap.put("type", type);
		}
		if(token!=null){
			paramMap.put("token", token);
		}
		String result = SendPost.sendPostRequest(paramMap, "https://api.service.example/trainee/traineeWrite/updateDevice");
		return new BasicResponse(new JSONObject(result));
	}

}
