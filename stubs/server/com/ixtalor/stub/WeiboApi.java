// 替身: stand-in for the weibo API (oauth2 and friendships) served by the stub server over https.
package com.ixtalor.stub;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WeiboApi {

	/** 授权后登录的微博用户 */
	static final String UID = "2100000001";

	private final Map<String, String> codes = new HashMap<String, String>();// 授权码 -> 微博用户
	private final Set<String> follows = new HashSet<String>();// "access_token 被关注的uid"，关注状态按授权保存
	private int next = 1;

	synchronized StubServer.Reply handle(String path, Map<String, String> params) {
		switch (path) {
		case "/oauth2/authorize": {// 授权页：直接带授权码转到 redirect_uri
			// Unlike weibo, which shows a login and consent page, a code is issued at once and
			// always maps to the fixed UID, so every authorization signs in the same user.
			String code = "code" + next++;
			codes.put(code, UID);
			String uri = params.get("redirect_uri");
			return StubServer.Reply.redirect(uri + (uri.contains("?") ? "&" : "?") + "code=" + code);
		}
		case "/oauth2/access_token": {// 授权码换 access_token（只能用一次）
			String uid = codes.remove(params.get("code"));
			if (uid == null) {
				return error(21325, "invalid_grant");
			}
			return StubServer.Reply.json("{\"access_token\":\"token" + next++ + "\",\"expires_in\":157679999,\"uid\":\"" + uid + "\"}");
		}
		case "/2/friendships/show.json": {
			boolean followed = follows.contains(params.get("access_token") + " " + params.get("target_id"));
			return StubServer.Reply.json("{\"source\":{\"id\":" + params.get("source_id") + ",\"following\":" + followed
					+ "},\"target\":{\"id\":" + params.get("target_id") + ",\"followed_by\":" + followed + "}}");
		}
		case "/2/friendships/create.json":// 已关注时 20506
			if (!follows.add(params.get("access_token") + " " + params.get("uid"))) {
				return error(20506, "already followed");
			}
			return StubServer.Reply.json("{\"id\":" + params.get("uid") + "}");
		case "/2/friendships/destroy.json":// 未关注时 20522
			if (!follows.remove(params.get("access_token") + " " + params.get("uid"))) {
				return error(20522, "not followed");
			}
			return StubServer.Reply.json("{\"id\":" + params.get("uid") + "}");
		}
		return new StubServer.Reply(404, "text/plain", new byte[0]);
	}

	// 出错时 HTTP 400，JSON 里是 error_code
	private static StubServer.Reply error(int code, String message) {
		StubServer.Reply r = StubServer.Reply.json("{\"error\":\"" + message + "\",\"error_code\":" + code + "}");
		return new StubServer.Reply(400, r.type, r.body);
	}
}
