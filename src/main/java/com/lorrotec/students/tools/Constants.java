/*
 * Holds the server base URL, the relative endpoint paths that callers append to it before posting
 * with SendPost, broadcast action strings, and fixed local storage paths. Every value is built by
 * string concatenation, so a change to domain changes serverUrl and every URL callers build from
 * it.
 */
package com.lorrotec.students.tools;

import android.annotation.SuppressLint;

public class Constants {
	public static final String domain = "drivingschool.example";
	/**
	 * Prefixes domain with the https scheme and an api host label; callers form a full URL as
	 * serverUrl plus a path, for example serverUrl + KNOWLEDGE_DETAIL.
	 */
	public static final String serverUrl = "https://api." + domain;
	/**
	 * Each path starts with a slash and is joined to serverUrl with no separator, so a new path
	 * must begin with "/" as well.
	 */
	public static final String MEMBER_LOGIN = "/trainee/traineeRead/login";
	public static final String MEMBER_UPDATE_DEVISE = "/trainee/traineeWrite/updateDevice";
	public static final String TRAINEEREAD_INFO = "/trainee/traineeRead/info";// 获取用户信息
	public static final String TRAINEEREAD_SENDPWDCHANGESMS = "/trainee/traineeRead/sendPwdChangeSMS";
	public static final String TRAINEEREAD_SENDRESETSMS = "/trainee/traineeRead/sendRegisterSMS"; // 发送验证码
	public static final String TRAINEEREAD_SENDPWDRESETSMS = "/trainee/traineeRead/sendPwdResetSMS"; // 发送验证码
	public static final String TRAINEEWRITE_REGISTER = "/trainee/traineeWrite/register";// 发送注册
	public static final String TRAINEEREAD_REQUESTPWDRESET = "/trainee/traineeRead/requestPwdReset";// 发送密码重置
	public static final String TRAINEEWRITE_CHANGEPASSWORD = "/trainee/traineeWrite/changePassword";// 发送密码改变
	public static final String TRAINEEWRITE_RESETPASSWORD = "/trainee/traineeWrite/resetPassword";// 发送密码重置2
	public static final String MASTER_LIST = "/trainee/master/list";// 获取师傅列表
	public static final String MASTER_INFO = "/trainee/master/info";// 获取师傅信息
	public static final String TIMELINE_LIST = "/trainee/timeLine/list";// 获取课程列表
	public static final String MASTER_SEARCH = "/trainee/master/search";
	public static final String TRAINEEWRITE_MODIFY_NICKNAME = "/trainee/traineeWrite/modifyNickName";// 修改昵称
	/**
	 * An action string, not a path: it is not meant to be joined to serverUrl, and it uses the
	 * same package-style prefix as the other action constants.
	 */
	public static final String MASTER_ACtION = "com.lorrotec.students.master.action";
	public static final String TRAINEEREAD_GETCOURSELIST = "/trainee/course/monthClass";
	public static final String TRAINEEREAD_GETDAYCOURSELIST = "/trainee/course/courseList";
	/**
	 * The exercise paths are split across the exam, mockExam and store prefixes under /trainee.
	 */
	public static final String EXERCISE_STATIS = "/trainee/exam/Statis";// 练习统计
	public static final String EXERCISE_RANDOM = "/trainee/mockExam/GetPriRand";// 随机抽题
	public static final String EXERCISE_STRONG = "/trainee/mockExam/GetPriByTag";// 强化
	public static final String EXERCISE_SECTION = "/trainee/mockExam/GetQuesByChapt";// 章节练习
	public static final String EXERCISE_COLLECT = "/trainee/store/listStoreByKemu";// 我的收藏
	public static final String SEND_ERROR_EXAM = "/trainee/mockExam/addFailedQuestion";// 发送错题
	public static final String DELETE_ERROR_EXAM = "/trainee/mockExam/delFailedQuestion";// 删除错题
	public static final String EXERCISE_ALL_ERROR = "/trainee/mockExam/listFailedQuestion";
	public static final String EXERCISE_ORDER = "/trainee/mockExam/getQuesByKemu";// 顺序练习
	/**
	 * Another action string rather than an endpoint path.
	 */
	public static final String PUSH_ACTION = "com.lorrotec.students.PUSH";
	public static final String MOCKEXAM_INIT = "/trainee/mockExam/init";// 模拟考试
	public static final String MOCKEXAM_SUBMIT = "/trainee/mockExam/submit";// 模拟考试提交
	public static final String MOCKEXAM_CHECK = "/trainee/mockexam/check";// 模拟考试检查
	public static final String TRAINEE_STORE_LISTSTORE = "/trainee/store/listStore";// 我的收藏-教练
	public static final String TRAINEE_STORE_ADDSTORE = "/trainee/store/addStore";// 增加收藏
	public static final String TRAINEE_SRORE_LISTSTORENUMBER = "/trainee/store/listStoreNumber";// 获取收藏的题目和教练数量
	public static final String TRAINEE_STORE_DELETESTORE = "/trainee/store/delStore";// 删除收藏
	public static final String TRAINEE_STORE_MASTER_LIST="/trainee/store/findTeacher";//检索教练
	public static final String VERSION_CHECKTRAINEE = "/version/checkTrainee"; // 版本升级
	public static final String TRAINEEREAD_GETNOTIFICATIONLIST = "/trainee/notice/list";
	public static final String TRAINEEREAD_SETREADER = "/trainee/notice/readNotice";
	/**
	 * ZhiShiServiceImpl posts to this path for the paged list and to KNOWLEDGE_DETAIL for a single
	 * item.
	 */
	public static final String KNOWLEDGE_PAGINATIONLISTITEMS = "/trainee/knowledge/paginationListItems";// 知识列表接口
	public static final String KNOWLEDGE_DETAIL = "/trainee/knowledge/detail";// 知识详情接口
	public static final String PRACTICE_CAR_URL = "/trainee/course/practiceCar"; // 练车地点
	public static final String TRAINEEREAD_CHECK_ADVISE = "/trainee/check/needInfo";
	public static final String GET_ABOUT_URL = "/trainee/versionIntroduceRead/getIntroduce";// 关于本机
	/**
	 * Its path is under traineeRead; the updateContact write path is held by
	 * TRAINEEWRITE_UPDATE_CONTACT_REQUEST.
	 */
	public static final String TRAINEEWRITE_UPDATE_CONTACT = "/trainee/traineeRead/sendUpdateContactSMS";// 跟新电话发送验证码
	public static final String TRAINEEREAD_CHECKSTATE = "/trainee/check/check";
	public static final String TRAINEEWRITE_UPLOADAVATAR = "/trainee/traineeWrite/uploadAvatar";// 上传头像
	public static final String TRAINEEWRITE_UPDATE_CONTACT_REQUEST = "/trainee/traineeWrite/updateContact";
	/**
	 * The lint suppression silences the warning about a hard-coded sdcard path; this directory
	 * differs from FileManager.ExternalStorageDirectory, so the two classes' temp image paths name
	 * different files.
	 */
	@SuppressLint("SdCardPath")
	public static final String ExternalStorageDirectory = "/mnt/sdcard/TSF/";// 存储路径
	/**
	 * Resolves to "/mnt/sdcard/TSF/image/user/"; the trailing slash lets a file name be appended
	 * directly.
	 */
	public static final String ImgCache = ExternalStorageDirectory
			+ "image/user/";// 存储头像
	public static final String DirectoryTempPath = ExternalStorageDirectory
			+ "image/temp/";
	/**
	 * Resolves to "/mnt/sdcard/TSF/image/temp/camera.jpg", with the raw variant beside it in the
	 * same temp folder.
	 */
	public static final String TempPathImg = DirectoryTempPath + "camera.jpg";
	public static final String TempPathImg_raw = DirectoryTempPath
			+ "camera_raw.jpg";
	public static final String COMMIT_SUGGEST = "/trainee/clientSuggestWrite/submitSuggest";// 提交建议
	/**
	 * Ends with the master_id query parameter name, so the id value is appended straight after it.
	 */
	public static final String GET_MASTERIMAGE = "/trainee/master/avatar?master_id=";

	// 推送协议
	public static final String PUSH_CHECKSTATE = "/trainee/course/check";// 检查学员报名状态
	public static final String PUSH_COMMENT_JIAOLIAN = "/trainee/course/comment";// 课程评价
	public static final String PUSH_FINISH_COURSES = "/trainee/course/finishClass";// 结课
	public static final String PUSH_CLASS_AGREE = "/trainee/course/confirm";// 同意上课
	public static final String PUSH_CLASS_REFUSE = "/trainee/course/reject";// 拒绝上课
	public static final String PUSH_GET_COURSES_DETIAL = "/trainee/course/getPlanDetail";// 课程计划详情
	/**
	 * Same path as COURSE_REPLYORDER below, so both names reach the same endpoint.
	 */
	public static final String PUSH_REPLORDER_JIAOLIAN = "/trainee/course/replyOrder";// 回复填写教练号码
	public static final String PUSH_COMPLAINT_JIAOLIAN = "/trainee/course/complain";// 回复投诉
	public static final String PUSH_CANCEL_ORDER = "/trainee/course/cancelOrder";//取消订单
	
	public static final String COURSE_REPLYORDER="/trainee/course/replyOrder";
	public static final String COURSE_ORDERCOURSE="/trainee/course/orderCourse";
	
	public static final String PUSH_EXAM_NOTOFY_DETAIL = "/trainee/exam/detail";// 考试详细计划
	public static final String PUSH_EXAM_PLAN = "/trainee/exam/scheduleConfirm";// 确认考试计划

	// 知识推荐
	public static final String ZHISHI_DELETE_ACTION = "com.lorrotec.students.zhishi.delete.action";
	// 添加考题
	public static final String ZHISHI_ADD_ACTION = "com.lorrotec.students.zhishi.add.action";

	// 错题集 科一
	public static final String EXERCISE_KEMU1_DELETE_ACTION = "com.lorrotec.students.exercise.kemu1.delete.action";
	// 添加考题
	public static final String EXERCISE_KEMU1_ADD_ACTION = "com.lorrotec.students.exercise.kemu1.add.action";
	// 错题集 科四
	public static final String EXERCISE_KEMU4_DELETE_ACTION = "com.lorrotec.students.exercise.kemu4.delete.action";
	// 添加考题
	public static final String EXERCISE_KEMU4_ADD_ACTION = "com.lorrotec.students.exercise.kemu4.add.action";

	/**
	 * The broadcast action strings here come in add and delete pairs per area, while LOGIN_ACTION
	 * stands alone; none of them is an endpoint path.
	 */
	public static final String LOGIN_ACTION = "com.lorrotec.students.login.action";

	// 添加考题
	public static final String EXERCISE_ADD_ACTION = "com.lorrotec.students.exercise.add.action";
	// 删除考题
	public static final String EXERCISE_DELETE_ACTION = "com.lorrotec.students.exercise.delete.action";
}
