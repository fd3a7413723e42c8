/*
 * Wraps one list of config entries; the list is null until setConfiglist runs.
 */
package com.quick.cook.vo;

import java.util.ArrayList;

/**
 * 系统配置列表
 */
public class ConfigListVo {

	private ArrayList<ConfigVo> configlist;

	public ArrayList<ConfigVo> getConfiglist() {
		return configlist;
	}

	public void setConfiglist(ArrayList<ConfigVo> configlist) {
		this.configlist = configlist;
	}
}
