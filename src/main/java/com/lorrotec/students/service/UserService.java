/*
 * Declares the user-account calls to the server: registration, login, profile, schedules,
 * messages, contact changes, password reset and collections. Every method but getLocalUser can
 * throw JSONException from parsing. The token comes first in some signatures and last in others,
 * so arguments must be matched by name.
 */
package com.lorrotec.students.service;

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
import com.lorrotec.students.tools.DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public interface UserService {

	/**
	 * Needs no token. The validcode goes with the phone and password.
	 */
	public UserRegisterResponse userRegister(String phone, String password,
			String validcode) throws JSONException;

	public ChecAdviseResponse checkAdvise(String token) throws JSONException;

	/**
	 * Takes only a phone number, as sendPwdResetSMS does.
	 */
	public SendRegisterSMSResponse sendRegisterSMS(String phone)
			throws JSONException;

	/**
	 * The returned reply exposes its data text through getToken.
	 */
	public UserLoginResponse userLogin(UserLoginRequest request)
			throws JSONException;

	/**
	 * The TraineeResponse detail is null when the reply has no data.
	 */
	public TraineeResponse getUser(String token) throws JSONException;

	public BasicResponse modifyNickName(String token, String name)
			throws JSONException;

	/**
	 * The date goes before the token. The response list is null when the reply carries no data.
	 */
	public DayCourseResponse getDayCourse(String date, String token)
			throws JSONException;

	public CheckMessageResponse checkMessage(String token) throws JSONException;

	/**
	 * year and month pass as strings, so their format is set by the caller.
	 */
	public CourseListResponse getMothCourse(String year,String month,String token)
			throws JSONException;

	/**
	 * The token goes first here, unlike in getMothCourse.
	 */
	public SendUpdateContactSMSResponse sendUpdateContactSMS(String token,String phone)
			throws JSONException;

	/**
	 * Takes the current phone, the new phone, the password and a validcode.
	 */
	public BasicResponse updateContact(String token,String phone,String newPhone,String password,String validcode)
			throws JSONException;

	/**
	 * Returns a NotificationEntity directly rather than a response wrapper. page and pagesize pass
	 * as strings.
	 */
	public NotificationEntity getMessageList(String page,String pagesize,String type,String token)
			throws JSONException;

	/**
	 * Marks one item by id, with the token first.
	 */
	public BasicResponse setReader(String token,String id)
			throws JSONException;

	public BasicResponse checkState(String token)
			throws JSONException;

	/**
	 * Takes the same push token, push account and type that UserLoginRequest carries.
	 */
	public BasicResponse updateDevise(String pushToken,String pushAccount,String type,String token)
			throws JSONException;

	/**
	 * Returns the raw JSONObject, so the caller reads its fields itself. isAccept and expectDay
	 * pass as strings.
	 */
	public JSONObject confirmExamDtail(String token,String scheduleId,String isAccept,String expectDay)
			throws JSONException;

	/**
	 * Returns a PushExamEntity directly for one appointmentId.
	 */
	public PushExamEntity getExamDtail(String token,String appointmentId)
			throws JSONException;

	/**
	 * deleteCollect takes the same type, typeId and token.
	 */
	public BasicResponse addCollect(String type,String typeId,String token)
			throws JSONException;

	public BasicResponse deleteCollect(String type,String typeId,String token)
			throws JSONException;

	/**
	 * Returns only a BasicResponse.
	 */
	public BasicResponse getCollectNumber(String token)
			throws JSONException;

	/**
	 * Takes no token, only the phone number, as does requestPwdReset.
	 */
	public SendPwdResetSMSResponse sendPwdResetSMS(String phone) throws JSONException;
	
	/**
	 * Takes the token with a new password and its confirmation.
	 */
	public ResetPasswordResponse resetPassword(String token,String pwd,String confirm )
			throws JSONException;

	/**
	 * Takes only a version string, with no token.
	 */
	public CheckVersionResponse CheckVersion(String version) throws JSONException;

	public TimeLineResponse getTimeLineList(String token)
			throws JSONException;

	/**
	 * The one method here that reads the local store instead of the server, and the only one that
	 * throws no JSONException.
	 */
	public LoginUserEntity getLocalUser(DatabaseHelper db);

	public RequestPwdResetResponse requestPwdReset(String phone,String regcode) throws JSONException;

	/**
	 * Takes the old password, the new password, a confirmation and a regcode together with the
	 * token.
	 */
	public ChangePasswordResponse ChangePassword(String token,String oldPWD,String newPWD,String confirm,String regcode) throws JSONException;

    /**
     * Takes only the token, unlike sendPwdResetSMS, which takes only a phone.
     */
    public SendPwdChangeSMSResponse sendPwdChangeSMS(String token) throws JSONException;
}
