/*
 * Fetches the version-introduction text from the remote API and wraps the JSON reply in an
 * AboutEntity. A reply that cannot be parsed is logged, and the method returns null instead of
 * throwing.
 */
package com.lorrotec.students.service.impl;

import com.lorrotec.students.entity.AboutEntity;
import com.lorrotec.students.service.AboutService;
import com.lorrotec.students.tools.SendPost;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutServiceImpl implements AboutService {

	 private HashMap paramMap;
	@Override
	public AboutEntity getAbout(String...params ) {
		paramMap = new HashMap();
        if (params[0] != null) {
            paramMap.put("token", params[0]);
        }
        if (params[1] != null) {
            paramMap.put("versionNum", params[1]);
        }
        if (params[2] != null) {
            paramMap.put("platform", params[2]);
        }
        String result = SendPost.sendPostRequest(paramMap,
                "https://api.drivingschool.example/trainee/versionIntroduceRead/getIntroduce");
        AboutEntity response = null;
		try {
			response = new AboutEntity(new JSONObject(result));
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return response;
	}
}
