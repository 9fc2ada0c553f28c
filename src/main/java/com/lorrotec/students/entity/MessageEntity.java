/*
 * Turns one notification JSON object into a message. Each scalar key is copied only when it is
 * present and not JSON null, and the integer keys are parsed from their text. op_type then picks
 * which typed payload is parsed out of the info string. All scalars must be read before the
 * switch, because the switch uses both op_type and info. The no-argument constructor and the
 * setters build a message by hand instead.
 */
package com.lorrotec.students.entity;

import com.lorrotec.students.notify.CourseEndEntity;
import com.lorrotec.students.notify.OrderNotifyEntity;
import com.lorrotec.students.notify.PushClassEntity;
import com.lorrotec.students.notify.PushCourseEntity;
import com.lorrotec.students.notify.PushExamEntity;
import com.lorrotec.students.notify.TestPushEntity;
import com.lorrotec.students.tools.MessageNotifyType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEntity implements Serializable {
	
	private static final long serialVersionUID = -1975840475800808160L;
	public String content;
	public String title;
	public String create_time;
	public String info;
	/**
	 * notice_id, type, op_type and is_readed stay 0 when their key is absent or JSON null, so a
	 * missing op_type reaches the switch as 0.
	 */
	public int notice_id;
	public int type;
	public int op_type;
	public int is_readed;
	/**
	 * The JSON constructor sets at most one of the payload fields below, the one op_type selects;
	 * the exam payload goes to examEntity.
	 */
	public PushClassEntity pushClassEntity ;
	public OrderNotifyEntity orderNotifyEntity ;
	public PushCourseEntity pushCourseEntity ;
	public TestPushEntity  testPushEntity;
	public CourseEndEntity courseEndEntity;
	public PushExamEntity  pushExamEntity;
	public PushExamEntity examEntity;
	public MessageEntity(JSONObject json) throws JSONException{
		 if(!json.isNull("content")){
			 content = json.getString("content");
		 }
		 if(!json.isNull("title")){
			 title = json.getString("title");
		 }
		 if(!json.isNull("create_time")){
			 create_time = json.getString("create_time");
		 }
		 if(!json.isNull("info")){
			 info = json.getString("info");
		 }
		 if(!json.isNull("notice_id")){
			 // The value is read as text and passed to parseInt, so non-integer text such as "1.5"
			 // throws NumberFormatException, which is unchecked and not covered by the throws
			 // clause.
			 notice_id = Integer.parseInt(json.getString("notice_id"));
		 }
		 if(!json.isNull("type")){
			 type = Integer.parseInt(json.getString("type"));
		 }
		 if(!json.isNull("op_type")){
			 op_type = Integer.parseInt(json.getString("op_type"));
		 }
		 if(!json.isNull("is_readed")){
			 is_readed = Integer.parseInt(json.getString("is_readed"));
		 }
		 // the payload in info depends on the notification's op_type
		 switch (op_type) {
		// PUSHCLASS and PUSHMAKE_UP_CLASSES both parse info into pushClassEntity. Each case
		// expects info to hold JSON object text, and bad text surfaces here as JSONException.
		case MessageNotifyType.PUSHCLASS:
			pushClassEntity = new PushClassEntity(new JSONObject(info));
			break;
			case MessageNotifyType.ORDERED:
			 orderNotifyEntity = new OrderNotifyEntity(new JSONObject(info)) ;
			 break;
			case MessageNotifyType.PUSHCOURSE:
			 pushCourseEntity = new PushCourseEntity(new JSONObject(info));
			 break;
            case MessageNotifyType.PUSHMAKE_UP_CLASSES:
            	pushClassEntity = new PushClassEntity(new JSONObject(info));
            	break;	
            case MessageNotifyType.TESTPUSH:
            	 testPushEntity	=new TestPushEntity(new JSONObject(info));
            	 break;
             case MessageNotifyType.COURSEEND:
                 courseEndEntity = new CourseEndEntity(new JSONObject(info));
            	break;
            case MessageNotifyType.PUSHEXAM:
            	 examEntity = new PushExamEntity(new JSONObject(info));
            	break;
			default:
				break;
		 }
	}
	
	public MessageEntity() {
		
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public int getNotice_id() {
		return notice_id;
	}
	public void setNotice_id(int notice_id) {
		this.notice_id = notice_id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getOp_type() {
		return op_type;
	}
	public void setOp_type(int op_type) {
		this.op_type = op_type;
	}
	public int getIs_readed() {
		return is_readed;
	}
	public void setIs_readed(int is_readed) {
		this.is_readed = is_readed;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	
	
	
	

}
