package com.quick.cook.vo;

/**
 * 用户动态列表
 */
public class UserNewsListVo extends ListVo<UserNewsVo> {
}
