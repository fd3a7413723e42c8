/*
 * Page of cook items from ListVo, adding a free-text info string and an update date kept as a
 * string.
 */
package com.quick.cook.vo;

/**
 * 菜谱列表
 */
public class CookListVo extends ListVo<CookVo> {
	
	private String info;
	private String updateDate;//用户最近更新时间
	
	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
