/*
 * Wraps one list of menu entries, null until setMenus runs.
 */
package com.quick.cook.vo;

import java.util.ArrayList;

/**
 * 我的菜单列表
 */
public class MyMenuListVo {
	
	private ArrayList<MenuVo> menus;

	public ArrayList<MenuVo> getMenus() {
		return menus;
	}

	public void setMenus(ArrayList<MenuVo> menus) {
		this.menus = menus;
	}
}
