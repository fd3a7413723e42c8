package com.quick.cook.vo;

/**
 * 菜谱被用户关注；列表
 */
public class CookFollowerListVo extends ListVo<CookFollowerVo> {


}
