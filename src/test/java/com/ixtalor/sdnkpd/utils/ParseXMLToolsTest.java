/*
 * Unit tests of ParseXMLTools on hand-written replies in the server's format. TNTResolveXML fills
 * the header bean and builds a bean from each <item>, collecting repeated elements into lists, and
 * records the header code in the static resultSet. Because resultSet is shared, each assert on it
 * follows straight after the call it checks. getResultCode and getAppointParam read single fields
 * out of a reply.
 */
package com.ixtalor.sdnkpd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ixtalor.sdnkpd.pojo.AnnouncementBean;
import com.ixtalor.sdnkpd.pojo.HostDetailBean;
import com.ixtalor.sdnkpd.pojo.XMLHeaderBean;

/** 报文解析：结果码、数据项、重复元素、空 body、无结果码和 fail */
@RunWith(RobolectricTestRunner.class)
public class ParseXMLToolsTest {

	/**
	 * A header with code 100 and platformRecordId 17 and the body left open; each test appends its
	 * own body and the closing tags.
	 */
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header><code>100</code>"
			+ "<platformRecordId>17</platformRecordId></header><body>";

	@Test
	public void replyWithItemsFillsHeaderAndBeansIncludingRepeatedElements() {
		XMLHeaderBean header = new XMLHeaderBean();
		List<HostDetailBean> list = ParseXMLTools.TNTResolveXML(header, HostDetailBean.class, HEAD
				+ "<item><presenterName>王红</presenterName><colum>3_农事通</colum><colum>5_乡村出品</colum><image>a.png</image></item>"
				+ "</body></response>");
		assertEquals("100", header.getCode());
		assertEquals("100", ParseXMLTools.resultSet);
		assertEquals(1, list.size());
		assertEquals("王红", list.get(0).getPresenterName());
		// Two <colum> elements become one list in document order, and a single <image> still comes
		// back as a one-element list.
		assertEquals(Arrays.asList("3_农事通", "5_乡村出品"), list.get(0).getColum());
		assertEquals(Arrays.asList("a.png"), list.get(0).getImage());
		assertEquals("17", ParseXMLTools.getResultCode(HEAD + "</body></response>").get("platformRecordId"));
	}

	@Test
	public void emptyBodyNoCodeAndFail() {
		XMLHeaderBean header = new XMLHeaderBean();
		// A body of "empty" gives an empty list, not null.
		assertTrue(ParseXMLTools.TNTResolveXML(header, AnnouncementBean.class, HEAD + "empty</body></response>").isEmpty());
		// A reply with no header still yields its items, but resultSet becomes "no_code".
		List<AnnouncementBean> noCode = ParseXMLTools.TNTResolveXML(new XMLHeaderBean(), AnnouncementBean.class,
				"<response><body><item><title>t</title></item></body></response>");
		assertEquals("no_code", ParseXMLTools.resultSet);
		assertEquals("t", noCode.get(0).getTitle());
		// Input that is not XML gives null, and resultSet stays "no_code".
		assertNull(ParseXMLTools.TNTResolveXML(new XMLHeaderBean(), AnnouncementBean.class, "fail"));
		assertEquals("no_code", ParseXMLTools.resultSet);
		// A field the reply does not contain comes back empty rather than null.
		assertTrue(ParseXMLTools.getAppointParam(HEAD + "</body></response>", "customerID").isEmpty());
	}
}
