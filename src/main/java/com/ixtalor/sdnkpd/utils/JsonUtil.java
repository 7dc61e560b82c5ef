/*
 * Reads fields from JSON replies. Both methods throw JSONException when the text is not a JSON
 * object.
 */
package com.ixtalor.sdnkpd.utils;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixtalor.sdnkpd.pojo.ErrorCodeBean;

// 解析新浪微博接口返回的JSON
public class JsonUtil {

	// friendships/show：目标是否被当前用户（source）关注
	public static boolean getFollowedBy(String json) throws JSONException {
		// Also throws when target or followed_by is absent, as in an error reply.
		return new JSONObject(json).getJSONObject("target").getBoolean("followed_by");
	}

	// 错误码，没有错误时 error_code 为 null
	public static ErrorCodeBean getError(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		ErrorCodeBean error = new ErrorCodeBean();
		if (obj.has("error_code"))
			error.setError_code(obj.getString("error_code"));
		return error;
	}
}
