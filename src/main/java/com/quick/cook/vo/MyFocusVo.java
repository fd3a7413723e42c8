package com.quick.cook.vo;

/**
 * 我的关注
 */
public class MyFocusVo extends ListVo<UserVo> {
	
	
}
