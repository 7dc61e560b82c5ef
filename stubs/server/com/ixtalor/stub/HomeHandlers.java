// 替身: the stub back-end's answers for the start and home screens' requests (install record, ads, login, announcements,
// update counts, weibo binding) from versions, installs, ads, customers, announcements and updatecounts in stubs/data.
package com.ixtalor.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.ixtalor.stub.BackEnd.Row;

class HomeHandlers {

	static void register(final BackEnd b) {
		// 安装记录：记下这次启动（新的记录ID），回复该频道最新版本的应用信息和开机图片
		b.on("InstallRecords_addAndroid02", (host, p) -> {
			Row record = new Row();
			p.forEach(record::set);
			b.table("installs").add(record.set("platformRecordId", String.valueOf(b.platformRecordId.incrementAndGet())));
			List<Row> versions = b.where("versions", "channelName", p.get("channelName"));
			return b.ok(versions.isEmpty() ? versions : Arrays.asList(Collections.max(versions, Comparator.comparing((Row r) -> r.get("verCode")))));
		});
		// 某个广告位的广告
		b.on("Advertisement_list42", (host, p) -> b.ok(b.where("ads", "position", p.get("position"))));
		// 广告点击数加一
		b.on("Advertisement_addClick", (host, p) -> {
			for (Row r : b.where("ads", "advertisementID", p.get("advertisementID"))) {
				if (r.get("position").equals(p.get("position"))) {
					r.set("clicks", String.valueOf(Integer.parseInt(r.get("clicks")) + 1));
					return b.reply("100", null);
				}
			}
			return b.reply("101", null);
		});
		// 登录：用户名和密码相符时回复客户ID及绑定的微博，否则101
		b.on("Customer/login", (host, p) -> {
			for (Row r : b.where("customers", "name", p.get("customer"))) {
				if (r.get("password").equals(p.get("password"))) {
					return b.ok(Arrays.asList(pick(r, "customerID", "accessToken", "uid", "weiboShareId")));
				}
			}
			return b.reply("101", null);
		});
		// 客户的微博绑定信息
		b.on("Weibo/queryBindInfor", (host, p) -> {
			List<Row> rows = b.where("customers", "customerID", p.get("customerID"));
			return rows.isEmpty() ? b.reply("101", null) : b.ok(Arrays.asList(pick(rows.get(0), "customerID", "weiboShareId", "accessToken", "uid")));
		});
		// 关注官方微博：按微博用户ID计数
		b.on("Weibo/attention", (host, p) -> {
			for (Row r : b.where("customers", "uid", p.get("uid"))) {
				r.set("attentions", String.valueOf(Integer.parseInt(r.get("attentions")) + 1));
				return b.reply("100", null);
			}
			return b.reply("101", null);
		});
		// 最新公告在前
		b.on("Announcement_queryNewAnnouncementList", (host, p) -> {
			List<Row> rows = new ArrayList<Row>(b.table("announcements"));
			rows.sort((x, y) -> y.get("beginTime").compareTo(x.get("beginTime")));
			return b.ok(rows);
		});
		// 所请求频道（以_分隔）各栏目的更新数
		b.on("Column/updateCounts", (host, p) -> b.ok(b.inChannels("updatecounts", p.get("channelName"))));
	}

	// 只取有值的字段
	private static Row pick(Row r, String... names) {
		Row out = new Row();
		for (String n : names) {
			if (r.get(n) != null) {
				out.set(n, r.get(n));
			}
		}
		return out;
	}
}
