// 替身: the stub back-end's answers for the push screens' requests.
package com.ixtalor.stub;

class PushHandlers {

	static void register(final BackEnd b) {
		// 推送消息：该频道现有的消息
		b.on("PushMessage_list", (host, p) -> b.ok(b.where("pushmessages", "channelName", p.get("channelName"))));
	}
}
