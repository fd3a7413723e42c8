package com.quick.cook.vo;

/**
 * 通知列表
 */
public class NoticeListVo extends ListVo<NoticeVo> {
	
	
}
