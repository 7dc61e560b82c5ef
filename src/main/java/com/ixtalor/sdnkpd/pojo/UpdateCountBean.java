/*
 * Holds one column ID and its update count, both as strings, filled by ParseXMLTools from
 * <columnID> and <updateCounts> elements.
 */
package com.ixtalor.sdnkpd.pojo;

// 栏目更新数
public class UpdateCountBean {
	private String columnID;
	private String updateCounts;

	public String getColumnID() {
		return columnID;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}

	public String getUpdateCounts() {
		return updateCounts;
	}

	public void setUpdateCounts(String updateCounts) {
		this.updateCounts = updateCounts;
	}
}
