package com.quick.cook.vo;

/**
 * 评论用户列表
 */
public class CommenterListVo extends ListVo<UserVo> {
	
}
