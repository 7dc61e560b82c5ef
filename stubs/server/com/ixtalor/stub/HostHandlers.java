// 替身: the stub back-end's answers for the host and weibo screens' requests (host list and detail, official weibo
// accounts, weibo posts, weibo binding) from hosts, officialweibo, weiboposts and customers in stubs/data.
package com.ixtalor.stub;

import java.util.List;

import com.ixtalor.stub.BackEnd.Row;

class HostHandlers {

	static void register(final BackEnd b) {
		// 所请求频道（以_分隔）的主持人，每页3个
		b.on("Host/list", (host, p) -> b.ok(BackEnd.pageWithEndItem(b.inChannels("hosts", p.get("channelName")), p.get("page"), 3)));
		// 主持人详情：栏目为 colum（栏目ID_栏目名），照片为 image
		b.on("Host/detail", (host, p) -> b.ok(b.where("hosts", "presenterID", p.get("presenterID"))));
		// 频道的官方微博账号，每页3个
		b.on("OfficialWeibo/list", (host, p) -> b.ok(BackEnd.pageWithEndItem(b.inChannels("officialweibo", p.get("channelName")), p.get("page"), 3)));
		// 微博账号的微博，每页3条；主持人详情页从 a 读来源
		b.on("PresenterWeibo/list", (host, p) -> {
			List<Row> rows = BackEnd.pageWithEndItem(b.where("weiboposts", "offcialID", p.get("weiboAccount")), p.get("page"), 3);
			for (Row r : rows) {
				if (r.get("source") != null) {
					r.set("a", r.get("source"));
				}
			}
			return b.ok(rows);
		});
		// 一条微博
		b.on("PresenterWeibo/detail", (host, p) -> b.ok(b.where("weiboposts", "weiboID", p.get("weiboID"))));
		// 绑定新浪微博：授权记到客户上，客户不存在时101
		b.on("Weibo/bind", (host, p) -> {
			List<Row> rows = b.where("customers", "customerID", p.get("customerID"));
			for (Row r : rows) {
				r.set("accessToken", p.get("accessToken")).set("uid", p.get("uid")).set("weiboShareId", p.get("uid"));
			}
			return b.reply(rows.isEmpty() ? "101" : "100", null);
		});
	}
}
