/*
 * Wraps one ImitateExamEntity parsed from a server reply, for KaoshiService.loadImitateExam. The
 * code and msg values are copied when present, and the entity is built only when code is 0 and
 * data is not null.
 */
package com.lorrotec.students.response;

import com.lorrotec.students.entity.ImitateExamEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ImitateExamResponse extends BaseResponse {

    private static final long serialVersionUID = 700685129503968220L;

    public ImitateExamEntity entity;

    public ImitateExamResponse() {
        super();
    }

    public ImitateExamResponse(JSONObject jObject) throws JSONException {
        if (!jObject.isNull("code")) {
            this.code = jObject.getInt("code");
        }
        if (!jObject.isNull("msg")) {
            this.msg = jObject.getString("msg");
        }
        if (code == 0) {
            if (!jObject.isNull("data")) {
                // data is read as text and then parsed again as a JSONObject. If that text is not
                // a JSON object, the constructor throws JSONException. In that case, and on any
                // nonzero code, entity stays null.
                String obj = jObject.getString("data");
                JSONObject object = new JSONObject(obj);
                entity = new ImitateExamEntity(object);
            }
        }
    }

    public ImitateExamEntity getEntity() {
        return entity;
    }

    public void setEntity(ImitateExamEntity entity) {
        this.entity = entity;
    }
}
