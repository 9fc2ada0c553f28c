/*
 * Integer codes for message and push kinds, plus two activity result codes, 1001 and 1002. It is
 * Serializable, but every field is static, so an instance carries no serialized state.
 */
package com.lorrotec.students.tools;

import java.io.Serializable;

public class MessageNotifyType implements Serializable {
	private static final long serialVersionUID = 263455734905688179L;
	public static final int TESTPUSH = 100;
	// 系统消息
	public static final int SYSTEM = 1;
	// 下单
	public static final int ORDERED = 10;
	public static final int PUSHCOURSE = 200;
	public static final int PUSHCLASS = 201;
	public static final int COURSEEND = 210;
	public static final int PUSHEXAM = 300;
	public static final int PUSHMAKE_UP_CLASSES=280;//补课
	
	
	
	public static final int ACTIVITY_RESULT_UPDATE_NICKNAME = 1001;// 修改昵称回调
	public static final int ACTIVITY_RESULT_UPDATE_CONTACT = 1002;// 修改安全手机
	public static final int COURSESTART=250;
}
