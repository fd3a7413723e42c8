/*
 * Page of replies from ListVo, plus an int count for the hot-reply pages.
 */
package com.quick.cook.vo;

/**
 * 菜谱评论列表
 */
public class CookReplyListVo extends ListVo<CookReplyVo> {
	
	private int hotNum;// 热评页总页数
	
	public int getHotNum() {
		return hotNum;
	}

	public void setHotNum(int hotNum) {
		this.hotNum = hotNum;
	}
}
