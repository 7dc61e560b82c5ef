// 替身: the stub back-end's answers for the account screens' requests (recommended apps, announcement detail, feedback)
// from apps, announcements and feedbacks in stubs/data.
package com.ixtalor.stub;

import java.util.ArrayList;

import com.ixtalor.stub.BackEnd.Row;

class AccountHandlers {

	static void register(final BackEnd b) {
		// 菜单项下的推荐应用
		b.on("WapMenu_list", (host, p) -> b.ok(b.where("apps", "itemCode", p.get("itemCode"))));
		// 公告详情
		b.on("Announcement_view", (host, p) -> b.ok(b.where("announcements", "announcementID", p.get("announcementID"))));
		// 意见反馈页提交的内容保存下来
		b.on("Feedback", (host, p) -> {
			b.table("feedbacks").add(new Row().set("customerID", p.get("customerID")).set("content", p.get("content"))
					.set("phone", p.get("phone")).set("email", p.get("email")));
			return b.ok(new ArrayList<Row>());
		});
	}
}
