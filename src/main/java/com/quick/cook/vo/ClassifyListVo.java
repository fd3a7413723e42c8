/*
 * Holds classify entries grouped three ways, by time, by style and by total, along with a current
 * type and a limit value.
 */
package com.quick.cook.vo;

import com.dorrera.hzlibrary.vo.BaseVo;

import java.util.ArrayList;

/**
 * 分类列表
 */
public class ClassifyListVo extends BaseVo {
	
	/**
	 * Both ints start at 0 and change only through their setters.
	 */
	private int currentType;
	private ArrayList<ClassifyVo> classifybytime;
	private ArrayList<ClassifyVo> classifybystyle;
	private ArrayList<ClassifyVo> classifybytotal;
	private int limit;
	
	/**
	 * Starts all three lists empty, so their getters return a non-null list unless a setter later
	 * stores null.
	 */
	public ClassifyListVo(){
		classifybytime=new ArrayList<ClassifyVo>();
		classifybystyle=new ArrayList<ClassifyVo>();
		classifybytotal=new ArrayList<ClassifyVo>();
	}

	public ArrayList<ClassifyVo> getClassifybytime() {
		return classifybytime;
	}

	/**
	 * Replaces the list reference instead of copying entries into the existing list.
	 */
	public void setClassifybytime(ArrayList<ClassifyVo> classifybytime) {
		this.classifybytime = classifybytime;
	}

	public ArrayList<ClassifyVo> getClassifybystyle() {
		return classifybystyle;
	}

	public void setClassifybystyle(ArrayList<ClassifyVo> classifybystyle) {
		this.classifybystyle = classifybystyle;
	}

	public ArrayList<ClassifyVo> getClassifybytotal() {
		return classifybytotal;
	}

	public void setClassifybytotal(ArrayList<ClassifyVo> classifybytotal) {
		this.classifybytotal = classifybytotal;
	}

	public int getCurrentType() {
		return currentType;
	}

	public void setCurrentType(int currentType) {
		this.currentType = currentType;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
}
