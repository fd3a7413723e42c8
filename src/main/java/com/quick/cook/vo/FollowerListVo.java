package com.quick.cook.vo;

/**
 * 当前用户关注用户列表
 */
public class FollowerListVo extends ListVo<FollowerVo> {
	
}
