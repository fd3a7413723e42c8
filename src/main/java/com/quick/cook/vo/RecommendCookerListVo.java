/*
 * Wraps one list of recommended user entries, null until setCookers runs.
 */
package com.quick.cook.vo;

import java.util.ArrayList;

/**
 * 推荐厨师列表
 */
public class RecommendCookerListVo {
	
	private ArrayList<UserVo> cookers;

	public ArrayList<UserVo> getCookers() {
		return cookers;
	}

	public void setCookers(ArrayList<UserVo> cookers) {
		this.cookers = cookers;
	}
}
