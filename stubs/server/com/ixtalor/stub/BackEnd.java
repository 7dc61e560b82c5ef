// 替身: the back-end behind DealRequest.do for the stub server: answers each cls/method from the data files in
// stubs/data (one <item> a row), in the wire format that ParseXMLTools reads.
package com.ixtalor.stub;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BackEnd {

	/** 一个 cls（或 cls/method）的处理 */
	public interface Handler {
		String handle(String host, Map<String, String> params) throws Exception;
	}

	/** 一行数据：元素名 -> 值（可重复） */
	public static class Row extends LinkedHashMap<String, List<String>> {
		public String get(String name) {
			List<String> values = super.get(name);
			return values == null ? null : values.get(0);
		}

		public Row set(String name, String value) {
			List<String> values = new ArrayList<String>();
			values.add(value);
			put(name, values);
			return this;
		}
	}

	public final File dataDir;
	public final List<String[]> requests = new ArrayList<String[]>();
	final AtomicInteger platformRecordId = new AtomicInteger(16);
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, List<Row>> tables = new HashMap<String, List<Row>>();

	BackEnd(File dataDir) {
		this.dataDir = dataDir;
		HomeHandlers.register(this);
		ColumnHandlers.register(this);
		HostHandlers.register(this);
		AccountHandlers.register(this);
		PushHandlers.register(this);
	}

	public void on(String clsMethod, Handler handler) {
		handlers.put(clsMethod, handler);
	}

	synchronized String handle(String host, Map<String, String> params) {
		requests.add(new String[] { host, params.get("cls"), params.get("method") });
		Handler h = handlers.get(params.get("cls") + "/" + params.get("method"));
		if (h == null) {
			h = handlers.get(params.get("cls"));
		}
		try {
			return h == null ? reply("404", null) : h.handle(host, params);
		} catch (Exception e) {
			e.printStackTrace();
			return reply("500", null);
		}
	}

	/** stubs/data/NAME.xml 的各行（改动保存在内存里） */
	public synchronized List<Row> table(String name) throws Exception {
		List<Row> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Row>();
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataDir, name + ".xml")).getDocumentElement();
			for (Node item = root.getFirstChild(); item != null; item = item.getNextSibling()) {
				if (item.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Row row = new Row();
				for (Node f = item.getFirstChild(); f != null; f = f.getNextSibling()) {
					if (f.getNodeType() == Node.ELEMENT_NODE) {
						row.computeIfAbsent(f.getNodeName(), k -> new ArrayList<String>()).add(f.getTextContent());
					}
				}
				rows.add(row);
			}
			tables.put(name, rows);
		}
		return rows;
	}

	/** 按字段值筛选 */
	public List<Row> where(String table, String field, String value) throws Exception {
		List<Row> out = new ArrayList<Row>();
		for (Row r : table(table)) {
			if (value != null && value.equals(r.get(field))) {
				out.add(r);
			}
		}
		return out;
	}

	/** 属于所列频道（以_分隔）之一的行 */
	public List<Row> inChannels(String table, String channelNames) throws Exception {
		List<String> channels = Arrays.asList(channelNames.split("_"));
		List<Row> out = new ArrayList<Row>();
		for (Row r : table(table)) {
			if (channels.contains(r.get("channelName"))) {
				out.add(r);
			}
		}
		return out;
	}

	/** 第 page 页（从1开始）的行 */
	public static List<Row> page(List<Row> rows, String page, int size) {
		int p = page == null ? 1 : Integer.parseInt(page);
		int from = Math.min((p - 1) * size, rows.size());
		return new ArrayList<Row>(rows.subList(from, Math.min(from + size, rows.size())));
	}

	/** 主持人/微博列表：每项 end=false，最后一页末尾加一项只有 end=true */
	public static List<Row> pageWithEndItem(List<Row> rows, String page, int size) {
		List<Row> out = new ArrayList<Row>();
		for (Row r : page(rows, page, size)) {
			Row copy = new Row();
			copy.putAll(r);
			out.add(copy.set("end", "false"));
		}
		if ((page == null ? 1 : Integer.parseInt(page)) * size >= rows.size()) {
			out.add(new Row().set("end", "true"));
		}
		return out;
	}

	/** 视频列表：最后一页的最后一行 end=true */
	public static List<Row> pageWithEndRow(List<Row> rows, String page, int size) {
		List<Row> out = new ArrayList<Row>();
		boolean lastPage = (page == null ? 1 : Integer.parseInt(page)) * size >= rows.size();
		List<Row> part = page(rows, page, size);
		for (int i = 0; i < part.size(); i++) {
			Row copy = new Row();
			copy.putAll(part.get(i));
			out.add(copy.set("end", String.valueOf(lastPage && i == part.size() - 1)));
		}
		return out;
	}

	/** 回复：code 100 为成功；rows 为 null 时 body 为空，无行时为 empty */
	public String reply(String code, List<Row> rows) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header><code>").append(code)
				.append("</code><platformRecordId>").append(platformRecordId.get()).append("</platformRecordId></header><body>");
		if (rows != null && rows.isEmpty()) {
			sb.append("empty");
		}
		for (Row r : rows == null ? new ArrayList<Row>() : rows) {
			sb.append("<item>");
			for (Map.Entry<String, List<String>> e : r.entrySet()) {
				for (String v : e.getValue()) {
					sb.append('<').append(e.getKey()).append('>').append(escape(v)).append("</").append(e.getKey()).append('>');
				}
			}
			sb.append("</item>");
		}
		return sb.append("</body></response>").toString();
	}

	public String ok(List<Row> rows) {
		return reply("100", rows);
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
