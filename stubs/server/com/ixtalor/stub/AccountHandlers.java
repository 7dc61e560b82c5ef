// 替身: the stub back-end's answers for the account screens' requests (recommended apps, announcement detail) from
// apps and announcements in stubs/data.
package com.ixtalor.stub;

class AccountHandlers {

	static void register(final BackEnd b) {
		// 菜单项下的推荐应用
		b.on("WapMenu_list", (host, p) -> b.ok(b.where("apps", "itemCode", p.get("itemCode"))));
		// 公告详情
		b.on("Announcement_view", (host, p) -> b.ok(b.where("announcements", "announcementID", p.get("announcementID"))));
	}
}
