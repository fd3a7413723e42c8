package com.quick.cook.vo;

/**
 * 大厨列表
 */
public class HotCookerListVo extends ListVo<HotCookerVo> {
	
}
