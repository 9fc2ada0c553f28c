/*
 * Carries a push payload with a master name and an amount of money, parsed from JSON;
 * MessageReceiver reads both to fill activity extras and the notification text.
 */
package com.lorrotec.students.notify;

import org.json.JSONException;
import org.json.JSONObject;

public class TestPushEntity extends BaseNotifyEntity {
	private static final long serialVersionUID = -751704007250712202L;
	public String master_name;
	public double money;
	public int visible;
	public String create_time;

	public TestPushEntity(){
		
	}
	/**
	 * Only t goes into the base class: "v" and "now" land in this class's own visible and
	 * create_time fields, not the inherited v and now. A missing or null money key leaves money at
	 * 0.0.
	 */
	public TestPushEntity(JSONObject data) throws JSONException {
		if (!data.isNull("t")) {
			this.t = data.getInt("t");
		}
		if (!data.isNull("v")) {
			this.visible = data.getInt("v");
		}
		if (!data.isNull("now")) {
			this.create_time = data.getString("now");
		}
		if (!data.isNull("m_name")) {
			this.master_name = data.getString("m_name");
		}
		if (!data.isNull("money")) {
			this.money = data.getDouble("money");
		}
	}
	public int getType() {
		return t;
	}

	public void setType(int type) {
		this.t = type;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	

	public String getMaster_name() {
		return master_name;
	}
	public void setMaster_name(String master_name) {
		this.master_name = master_name;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	
}
