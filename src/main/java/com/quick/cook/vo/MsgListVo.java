/*
 * Page of messages from ListVo, plus an int count of unread private messages.
 */
package com.quick.cook.vo;

/**
 * 消息列表
 */
public class MsgListVo extends ListVo<MsgVo> {
	
	private int unReadNum;// 私信未读数量
	
	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	
}
