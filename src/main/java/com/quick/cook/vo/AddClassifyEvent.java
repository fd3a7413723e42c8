/*
 * Event object that carries a list of classify entries to whoever receives it, keeping the
 * caller's list reference as given.
 */
package com.quick.cook.vo;

import java.util.ArrayList;

public class AddClassifyEvent {
	
	private ArrayList<ClassifyVo> mList;
	
	public AddClassifyEvent(ArrayList<ClassifyVo> list){
		mList=list;
	}

	public ArrayList<ClassifyVo> getmList() {
		return mList;
	}
}
