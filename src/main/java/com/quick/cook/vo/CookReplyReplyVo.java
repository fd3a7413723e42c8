/*
 * Carries one reply to a comment on a recipe: who wrote it and whom it answers, the recipe and its
 * author, agree state, status, and a copy of the content being answered. It is a mutable bean with
 * paired getters and setters and no logic. Ids, names and the date are Strings, while level, agree
 * count and both statuses are primitive ints that read 0 until set.
 */
package com.quick.cook.vo;

/**
 * 评论的回复
 */
public class CookReplyReplyVo {

    private String replyreplyId;// 回复id
    private String cookId;// 菜谱id
    private String userId;// 回复者id
    /**
     * Kept apart from userId, so a check for whether the replier is the recipe's author is a
     * comparison of these two ids.
     */
    private String cookerId;// 菜谱作者id
    /**
     * Pairs with toNickName; the two are set separately and nothing keeps them in step.
     */
    private String toUserId;// 被回复者id
    private String nickname;
    private String toNickName;// 被回复者昵称
    private String headUrl;
    private int userLevel;// 回复者等级
    private String replyDate;// 回复时间
    /**
     * Independent of agree: setAgree leaves this count untouched, so flipping the flag and
     * changing the count take two calls.
     */
    private int agreeCount;// 赞同数
    private boolean agree;// 是否已赞同
    /**
     * Only 1 is named here; a fresh object reads 0 until setStatus runs.
     */
    private int status;// 1正常
    private String content;// 内容
    /**
     * Tracked apart from status, so the answered content can be in a different state from this
     * reply itself.
     */
    private int targetStatus;// 被回复内容状态
    private String targetContent;// 被回复内容

    public String getReplyreplyId() {
        return replyreplyId;
    }

    public void setReplyreplyId(String replyreplyId) {
        this.replyreplyId = replyreplyId;
    }

    public String getCookId() {
        return cookId;
    }

    public void setCookId(String cookId) {
        this.cookId = cookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCookerId() {
        return cookerId;
    }

    public void setCookerId(String cookerId) {
        this.cookerId = cookerId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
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
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTargetStatus() {
        return targetStatus;
    }

    public void setTargetStatus(int targetStatus) {
        this.targetStatus = targetStatus;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public void setTargetContent(String targetContent) {
        this.targetContent = targetContent;
    }
}
