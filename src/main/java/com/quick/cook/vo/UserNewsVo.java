/*
 * Holds one entry of a user's activity feed: who acted (id, name, avatar URL), which action on
 * which target, when, the text, the agree count and the recipe it belongs to. It is the element
 * type of UserNewsListVo, which UserReplyVo also uses for its list of reviews. It has only getters
 * and setters, so every field keeps whatever the caller or deserializer puts there.
 */
package com.quick.cook.vo;

/**
 * 用户动态
 */
public class UserNewsVo {

    private String senderId;// 用户id
    private String senderName;
    private String senderHeadUrl;
    private String actionName;// 动作
    private String targetName;// 对象
    /**
     * Kept as a String; nothing here parses it or checks its format.
     */
    private String createdAt;// 时间
    /**
     * A plain int. No named values for it exist in this class, and the setter accepts any number.
     */
    private int newsType;// 动态类型
    private String content;// 内容
    private int agreeCount;// 赞同数
    /**
     * A nested object that stays null until setCook is called.
     */
    private CookTabVo cook;// 所属菜谱

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderHeadUrl() {
        return senderHeadUrl;
    }

    public void setSenderHeadUrl(String senderHeadUrl) {
        this.senderHeadUrl = senderHeadUrl;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public CookTabVo getCook() {
        return cook;
    }

    public void setCook(CookTabVo cook) {
        this.cook = cook;
    }
}
