/*
 * Event object carrying one cook item, which can be replaced through its setter after
 * construction.
 */
package com.quick.cook.vo;

public class AddCookEvent {

	private CookVo cook;

	public AddCookEvent(CookVo cook){
		this.cook=cook;
	}

	public CookVo getCook() {
		return cook;
	}

	public void setCook(CookVo cook) {
		this.cook = cook;
	}
}
