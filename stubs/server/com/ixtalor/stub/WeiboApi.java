// 替身: stand-in for the weibo API (oauth2 and friendships) served by the stub server over https.
package com.ixtalor.stub;

import java.util.Map;

public class WeiboApi {

	StubServer.Reply handle(String path, Map<String, String> params) {
		return new StubServer.Reply(404, "text/plain", new byte[0]);
	}
}
