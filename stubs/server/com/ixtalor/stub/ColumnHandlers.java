// 替身: the stub back-end's answers for the column screens' requests (column lists, column and channel videos, the
// live programme list) from columns, videos and broadcasts in stubs/data.
package com.ixtalor.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ixtalor.stub.BackEnd.Row;

class ColumnHandlers {

	static void register(final BackEnd b) {
		// 频道的栏目，带最近更新的视频名（没有视频时为 null）
		b.on("Column/list", (host, p) -> {
			List<Row> rows = new ArrayList<Row>();
			for (Row c : b.where("columns", "channelName", p.get("channelName"))) {
				List<Row> videos = newest(b.where("videos", "columnID", c.get("columnID")));
				Row copy = new Row();
				copy.putAll(c);
				rows.add(copy.set("lastVideo", videos.isEmpty() ? "null" : videos.get(0).get("videoName")));
			}
			return b.ok(rows);
		});
		// 栏目的视频，新的在前
		b.on("Video/getColumnVideoList", (host, p) -> b.ok(named(b,
				BackEnd.pageWithEndRow(newest(b.where("videos", "columnID", p.get("columnID"))), p.get("page"), 10))));
		// 频道各栏目的视频：按播放次数（playCounts）或播出时间（playTime）排序
		b.on("Video/getChannelVideoList", (host, p) -> {
			List<Row> videos = new ArrayList<Row>();
			for (Row c : b.where("columns", "channelName", p.get("channelName"))) {
				videos.addAll(b.where("videos", "columnID", c.get("columnID")));
			}
			if ("playCounts".equals(p.get("sort"))) {
				videos.sort((x, y) -> Integer.parseInt(y.get("playCounts")) - Integer.parseInt(x.get("playCounts")));
			} else {
				newest(videos);
			}
			return b.ok(named(b, BackEnd.pageWithEndRow(videos, p.get("page"), 4)));
		});
		// 直播节目单：正在播出的和下一个节目，带直播地址
		b.on("Broadcast_nowList02", (host, p) -> {
			List<Row> list = b.where("broadcasts", "channelName", p.get("channelName"));
			String now = new SimpleDateFormat("HH:mm").format(new Date());
			int i = list.size() - 1;// 早于第一个节目时，正在播出的是前一天的最后一个
			for (int k = 0; k < list.size(); k++) {
				if (list.get(k).get("playTime").compareTo(now) <= 0) {
					i = k;
				}
			}
			List<Row> rows = new ArrayList<Row>();
			if (!list.isEmpty()) {
				rows.add(list.get(i));
				rows.add(list.get((i + 1) % list.size()));
			}
			return b.ok(rows);
		});
	}

	// 按播出时间排序，新的在前
	private static List<Row> newest(List<Row> videos) {
		videos.sort((x, y) -> y.get("playTime").compareTo(x.get("playTime")));
		return videos;
	}

	// 视频行（副本）加上所属栏目名
	private static List<Row> named(BackEnd b, List<Row> videos) throws Exception {
		for (Row v : videos) {
			v.set("columnName", b.where("columns", "columnID", v.get("columnID")).get(0).get("columnName"));
		}
		return videos;
	}
}
