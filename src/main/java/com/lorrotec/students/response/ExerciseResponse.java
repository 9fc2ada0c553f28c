/*
 * Parses an exercise reply into a total count and a list of ExercisesEntity objects. The code and
 * msg values are read first, and the body is read only when code is 0.
 */
package com.lorrotec.students.response;

import com.lorrotec.students.entity.ExercisesEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseResponse extends BaseResponse{

	private static final long serialVersionUID = 700685129503968220L;

	public ArrayList<ExercisesEntity> entity;
	public int sum;
	
	public ExerciseResponse() {
		super();
	}

	public ExerciseResponse(JSONObject jObject) throws JSONException {
		if (!jObject.isNull("code")) {
			this.code = jObject.getInt("code");
		}
		if (!jObject.isNull("msg")) {
			this.msg = jObject.getString("msg");
		}
		// Any other code leaves entity null and sum 0.
		if (code == 0) {

			if (!jObject.isNull("data")) {
				JSONObject Object = jObject.getJSONObject("data");
				// sum is read from data.sum, apart from the list itself. A missing sum or list
				// throws JSONException.
				sum = Object.getInt("sum");
				JSONArray obj = Object.getJSONArray("list");
				
				entity = new ArrayList<ExercisesEntity>();
				// Each list element becomes one ExercisesEntity, in order. For example, a list of
				// 3 objects gives an entity list of size 3.
				for (int i = 0; i < obj.length(); i++) {
					JSONObject object = obj.getJSONObject(i);
					ExercisesEntity entityExercisesEntity = new ExercisesEntity(
							object);
					entity.add(entityExercisesEntity);
				}
			}

		}
	}

	public void setEntity(ArrayList<ExercisesEntity> entity) {
		this.entity = entity;
	}
	
	public ArrayList<ExercisesEntity> getEntity() {
		return entity;
	}
}
