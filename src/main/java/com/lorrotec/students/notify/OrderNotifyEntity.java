/*
 * Holds an order notice parsed from JSON: the inherited t, v and now plus one name.
 */
package com.lorrotec.students.notify;

import org.json.JSONException;
import org.json.JSONObject;

/** 预约通知 **/
public class OrderNotifyEntity extends BaseNotifyEntity {
	private static final long serialVersionUID = -6882865847599142803L;
	private String master_name;
  
	public OrderNotifyEntity() {
		
	}
	public OrderNotifyEntity(JSONObject object)throws JSONException {
		if (!object.isNull("t")) {
			t = object.getInt("t");
		}
		if (!object.isNull("v")) {
			v = object.getInt("v");
		}
		if (!object.isNull("now")) {
			now = object.getString("now");
		}
		// The JSON key is m_name, but the value is stored and exposed as master_name.
		if (!object.isNull("m_name")) {
			master_name = object.getString("m_name");
		}
	}

	public String getMaster_name() {
		return master_name;
	}

	public void setMaster_name(String master_name) {
		this.master_name = master_name;
	}


}
