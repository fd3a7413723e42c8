package com.quick.cook.vo;

/**
 * 热门搜索
 */
public class HotSearchListVo extends ListVo<SearchCookVo> {
	

}
