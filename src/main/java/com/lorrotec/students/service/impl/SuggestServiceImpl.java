/*
 * Submits a user suggestion to the remote service and returns the string under data in the reply,
 * or null when the reply's code is not 0 or the text cannot be parsed.
 */
package com.lorrotec.students.service.impl;

import com.lorrotec.students.service.SuggestService;
import com.lorrotec.students.tools.SendPost;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestServiceImpl implements SuggestService {
	  private  HashMap paramMap;

	@Override
	  public String commitSuggest(String... params) {
		  paramMap = new HashMap<String, String>();
		    if (params[0] != null) {
		        paramMap.put("token", params[0]);
		    }
		    if (params[1] != null) {
		        paramMap.put("suggest_content", params[1]);
		    }
		    if (params[2] != null) {
		        paramMap.put("telephone", params[2]);
		    }
		    if (params[3] != null) {
		        paramMap.put("client_version", params[3]);
		    }
		    if (params[4] != null) {
		        paramMap.put("device_info", params[4]);
		    }
		    paramMap.put("platform", "1"); //表示android
		    String result = SendPost.sendPostRequest(paramMap,
		    		"https://api.service.example/trainee/clientSuggestWrite/submitSuggest");
		    String str =null;
			// A JSONException from unparsable text or a missing code or data key is swallowed, so
			// the caller sees only null and cannot tell that case from a non-zero code.
			try {
				JSONObject json = new JSONObject(result);
				if (json.getInt("code") == 0) {
					str = json.getString("data");
				}
			} catch (JSONException e) {
			}
		    return str;
	  }


}
