/*
 * Serializable holder for one classify entry with its ids, type, text, counts, hot cook items and
 * a selection flag. Equality and hashing look only at classifyId, classifyType, parentId, title,
 * url and content, so two entries that differ only in isSelected, watchNum, cookNum or hotcooks
 * count as the same; list lookups such as ArrayList.contains or indexOf rely on that.
 */
package com.quick.cook.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * 子分类
 */
public class ClassifyVo implements Serializable{

	/**
	 * Not part of equals or hashCode, so toggling it does not change how the entry matches in a
	 * list or set.
	 */
	private boolean isSelected;

	private String classifyId;// 分类id
	private int classifyType;//分类类型
	private String parentId;// 分类父id
	private String title;// 分类名称
	private String url;// 图片
	private String content;// 用途
	/**
	 * Counts are held as strings, so callers must parse them before any arithmetic.
	 */
	private String watchNum;// 浏览量
	private String cookNum;// 分类下菜谱量
	private ArrayList<CookVo> hotcooks;// 子菜谱

	public String getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(String classifyId) {
		this.classifyId = classifyId;
	}

	public int getClassifyType() {
		return classifyType;
	}

	public void setClassifyType(int classifyType) {
		this.classifyType = classifyType;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWatchNum() {
		return watchNum;
	}

	public void setWatchNum(String watchNum) {
		this.watchNum = watchNum;
	}

	public String getCookNum() {
		return cookNum;
	}

	public void setCookNum(String cookNum) {
		this.cookNum = cookNum;
	}

	public ArrayList<CookVo> getHotcooks() {
		return hotcooks;
	}

	public void setHotcooks(ArrayList<CookVo> hotcooks) {
		this.hotcooks = hotcooks;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	@Override
	public boolean equals(Object o) {
		// Each of the five string fields goes through the same three-way check: both null matches,
		// one null fails, otherwise String.equals decides; classifyType is compared as an int.
		ClassifyVo vo=(ClassifyVo)o;
		boolean isEquals=true;
		if(classifyId!=null){
			if(vo.getClassifyId()!=null){
				if(!classifyId.equals(vo.getClassifyId())){
					isEquals=false;
				}
			}else{
				isEquals=false;
			}
		}else{
			if(vo.getClassifyId()!=null){
				isEquals=false;
			}
		}
		if(classifyType!=vo.getClassifyType()){
			isEquals=false;
		}
		if(parentId!=null){
			if(vo.getParentId()!=null){
				if(!parentId.equals(vo.getParentId())){
					isEquals=false;
				}
			}else{
				isEquals=false;
			}
		}else{
			if(vo.getParentId()!=null){
				isEquals=false;
			}
		}
		if(title!=null){
			if(vo.getTitle()!=null){
				if(!title.equals(vo.getTitle())){
					isEquals=false;
				}
			}else{
				isEquals=false;
			}
		}else{
			if(vo.getTitle()!=null){
				isEquals=false;
			}
		}
		if(url!=null){
			if(vo.getUrl()!=null){
				if(!url.equals(vo.getUrl())){
					isEquals=false;
				}
			}else{
				isEquals=false;
			}
		}else{
			if(vo.getUrl()!=null){
				isEquals=false;
			}
		}
		if(content!=null){
			if(vo.getContent()!=null){
				if(!content.equals(vo.getContent())){
					isEquals=false;
				}
			}else{
				isEquals=false;
			}
		}else{
			if(vo.getContent()!=null){
				isEquals=false;
			}
		}
		// The flag is only ever cleared, so one mismatch anywhere makes the result false; for
		// example equal ids with titles "Soup" and "soup" return false, since the comparison is
		// case-sensitive.
		return isEquals;
	}

	@Override
	public int hashCode() {
		// Uses exactly the fields equals compares, so equal entries give equal hashes, as
		// hash-based collections need.
		return Objects.hash(classifyId, classifyType, parentId, title, url, content);
	}
}
