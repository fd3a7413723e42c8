/*
 * Holds how one user relates to a cook item: whether it was collected, followed, rewarded or
 * starred, whether its author is followed, and the star given.
 */
package com.quick.cook.vo;

/**
 * 当前用户与菜谱详情
 * 
 */
public class CookForUserVo{
	
	private String userId;//用户id
	/**
	 * Every boolean here defaults to false and yourStar to 0 until set, and nothing ties yourStar
	 * to isStared; the setters drop the is prefix, as in setCollect.
	 */
	private boolean isCollect;//是否被用户收藏
	private boolean isFocusUser;//该用户是否被用户关注
	private boolean isStared;//是否被当前用户评分过
	private boolean isFollowed;//是否被用户关注
	private boolean isReward;//是否被用户打赏
	private int yourStar;//当前用户打的评分
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public boolean isCollect() {
		return isCollect;
	}
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	public boolean isFocusUser() {
		return isFocusUser;
	}
	public void setFocusUser(boolean isFocusUser) {
		this.isFocusUser = isFocusUser;
	}
	public boolean isStared() {
		return isStared;
	}
	public void setStared(boolean isStared) {
		this.isStared = isStared;
	}
	public int getYourStar() {
		return yourStar;
	}
	public void setYourStar(int yourStar) {
		this.yourStar = yourStar;
	}
	public boolean isReward() {
		return isReward;
	}
	public void setReward(boolean isReward) {
		this.isReward = isReward;
	}
	public boolean isFollowed() {
		return isFollowed;
	}
	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}
}
