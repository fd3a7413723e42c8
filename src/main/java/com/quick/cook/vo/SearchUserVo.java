package com.quick.cook.vo;

/**
 * 搜索用户结果
 */
public class SearchUserVo extends ListVo<UserVo> {
}
