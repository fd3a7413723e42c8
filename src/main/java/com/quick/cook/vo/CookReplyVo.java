/*
 * Plain holder for one reply on a cook item: ids, the replier's profile, the reply text and date,
 * nested sub-replies and several flags and counts. Only setAutograph does more than store its
 * argument; it runs the value through StringUtil.decode first. Every object field is null and
 * every number or flag is 0 or false until its setter runs.
 */
package com.quick.cook.vo;

import com.dorrera.hzlibrary.util.StringUtil;

import java.util.ArrayList;

/**
 * 菜谱评论
 */
public class CookReplyVo{
	
	private String replyId;// 评论id
	private String cookId;// 菜谱id
	private String cookerId;// 作者id
	/**
	 * A single string, not a list, even though its name is plural.
	 */
	private String urls;// 图片
	private String userId;// 用户id
	private String nickname;
	private int level;
	private String autograph;
	private String headUrl;
	private String content;// 评论内容
	private CookTabVo cook;
	private String replyDate;// 评论时间
	/**
	 * subs and subNum are set separately; subNum is not taken from subs.size(), so a reply can
	 * hold 2 entries in subs while subNum says 5.
	 */
	private ArrayList<CookReplyReplyVo> subs;// 信息总和
	private int subNum;// 信息数量
	private int agreeCount;
	/**
	 * isAd and adHide are independent flags; setting one leaves the other as it was.
	 */
	private boolean isAd;//是否为广告评论
	private boolean adHide;
	private boolean isHot;// 是否为热评
	private boolean isAgree;// 有用与否

	private int status;

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getCookId() {
		return cookId;
	}

	public void setCookId(String cookId) {
		this.cookId = cookId;
	}

	public String getCookerId() {
		return cookerId;
	}

	public void setCookerId(String cookerId) {
		this.cookerId = cookerId;
	}

	public String getUrls() {
		return urls;
	}

	public void setUrls(String urls) {
		this.urls = urls;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAutograph() {
		return autograph;
	}

	public void setAutograph(String autograph) {
		// Stores the decoded result, so getAutograph returns what StringUtil.decode gave, not the
		// raw argument.
		this.autograph = StringUtil.decode(autograph);
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public CookTabVo getCook() {
		return cook;
	}

	public void setCook(CookTabVo cook) {
		this.cook = cook;
	}

	/**
	 * Returns the stored list itself; changes made through it are seen by this object.
	 */
	public ArrayList<CookReplyReplyVo> getSubs() {
		return subs;
	}

	public void setSubs(ArrayList<CookReplyReplyVo> subs) {
		this.subs = subs;
	}

	public String getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}

	public int getAgreeCount() {
		return agreeCount;
	}

	public void setAgreeCount(int agreeCount) {
		this.agreeCount = agreeCount;
	}

	public boolean isAgree() {
		return isAgree;
	}

	public void setAgree(boolean isAgree) {
		this.isAgree = isAgree;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public int getSubNum() {
		return subNum;
	}

	public void setSubNum(int subNum) {
		this.subNum = subNum;
	}

	public boolean isAd() {
		return isAd;
	}

	public void setAd(boolean isAd) {
		this.isAd = isAd;
	}

	public boolean isAdHide() {
		return adHide;
	}

	public void setAdHide(boolean adHide) {
		this.adHide = adHide;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
