/*
 * Turns server XML into header values and lists of beans. It DOM-parses the whole text and fills
 * each bean through its setters by element name. TNTResolveXML handles full replies,
 * TNTOBJResolveXML handles cached bodies, and the Map methods return single values. All of them
 * parse through parse and swallow errors, returning null lists or empty maps. resultSet is a
 * static shared by all callers, so it reflects only the most recent TNTResolveXML call.
 */
package com.ixtalor.sdnkpd.utils;

import android.util.Log;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import com.ixtalor.sdnkpd.pojo.AnnouncementBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;

// 解析服务器返回的XML：<response><header>...</header><body><item>...</item></body></response>
public class ParseXMLTools {

	public static String resultSet = "";// 上次解析的结果码，没有结果码时为 no_code

	// 报文头的结果码填入 header，返回数据项；不是返回报文（如 fail）时返回 null
	public static <T> List<T> TNTResolveXML(XMLHeaderBean header, Class<T> beanClass, String text) {
		// Reset first, so a failed parse or a header without a code leaves "no_code" instead of a
		// previous result.
		resultSet = "no_code";
		try {
			Document doc = parse(text);
			// Set before the items are read, so if reading them fails the header still carries the
			// code while the method returns null.
			header.setCode(headerText(doc, "code"));
			if (header.getCode() != null)
				resultSet = header.getCode();
			return items(doc, beanClass);
		} catch (Exception e) {
			return null;
		}
	}

	// 只解析数据项（本地缓存）
	public static <T> List<T> TNTOBJResolveXML(Class<T> beanClass, String text) {
		try {
			return items(parse(text), beanClass);
		} catch (Exception e) {
			return null;
		}
	}

	// 结果码与安装登录记录ID
	public static Map<String, String> getResultCode(String text) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			Document doc = parse(text);
			map.put("code", headerText(doc, "code"));
			map.put("platformRecordId", headerText(doc, "platformRecordId"));
		} catch (Exception e) {
			CommonDoBack.print(Log.DEBUG, "ParseXMLTools", "解析结果码异常" + e.getMessage());
		}
		return map;
	}

	// 报文中第一个指定元素的值，没有时为空 Map
	public static Map<String, String> getAppointParam(String text, String name) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			String value = firstText(parse(text).getDocumentElement(), name);
			if (value != null)
				map.put(name, value);
		} catch (Exception e) {
			CommonDoBack.print(Log.DEBUG, "ParseXMLTools", "解析" + name + "异常" + e.getMessage());
		}
		return map;
	}

	// 公告列表
	public static List<AnnouncementBean> getAnnounLists(String text) {
		return TNTOBJResolveXML(AnnouncementBean.class, text);
	}

	private static Document parse(String text) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// A malformed text such as "fail" still throws from parse.
		builder.setErrorHandler(new DefaultHandler());// 不向控制台输出解析错误
		return builder.parse(new InputSource(new StringReader(text)));
	}

	private static String firstText(Element parent, String name) {
		NodeList list = parent.getElementsByTagName(name);
		// getTextContent joins the text of all descendants, so the text of a nested element is
		// included.
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	private static String headerText(Document doc, String name) {
		Element header = (Element) doc.getElementsByTagName("header").item(0);
		return header == null ? null : firstText(header, name);
	}

	// 每个 <item> 一个对象，<body>empty</body> 为空列表
	private static <T> List<T> items(Document doc, Class<T> beanClass) throws Exception {
		List<T> list = new ArrayList<T>();
		// Searches the whole document, so any <item>, not only those in <body>, becomes a bean, in
		// document order.
		NodeList items = doc.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			// The bean class needs an accessible no-argument constructor.
			T bean = beanClass.newInstance();
			for (Node field = items.item(i).getFirstChild(); field != null; field = field.getNextSibling()) {
				if (field.getNodeType() == Node.ELEMENT_NODE)
					setProperty(bean, field.getNodeName(), field.getTextContent());
			}
			list.add(bean);
		}
		return list;
	}

	// <name> 对应 setName；List<String> 属性的元素重复出现，逐个加入
	@SuppressWarnings("unchecked")
	private static void setProperty(Object bean, String name, String text) throws Exception {
		// For <columnID>, property becomes ColumnID and setColumnID is called. Elements with no
		// matching one-argument setter are ignored.
		String property = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method setter : bean.getClass().getMethods()) {
			if (!setter.getName().equals("set" + property) || setter.getParameterTypes().length != 1)
				continue;
			Class<?> type = setter.getParameterTypes()[0];
			// For a List setter, the getter's list must already exist, because the text is
			// appended to it; other setters receive the text as a String.
			if (type == List.class) {
				List<String> values = (List<String>) bean.getClass().getMethod("get" + property).invoke(bean);
				values.add(text);
			} else {
				setter.invoke(bean, text);
			}
			return;
		}
	}
}
