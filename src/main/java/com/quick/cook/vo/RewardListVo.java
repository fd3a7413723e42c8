package com.quick.cook.vo;

/**
 * 打赏列表
 */
public class RewardListVo extends ListVo<CookRewarderVo> {


}
