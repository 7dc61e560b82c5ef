/*
 * Receives the header result code that ParseXMLTools.TNTResolveXML extracts.
 */
package com.ixtalor.sdnkpd.pojo;

// 返回报文头
public class XMLHeaderBean {
	private String code;// 结果码，100为成功

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
