/*
 * One message in the inbox: sender, text parts for the action, target type and target name (with a
 * display color), an optional target image, time, content and read state. For navigation it also
 * carries numeric action and target-type codes, the target id, the recipe author's id, and a
 * detail id with its type. Every field is a plain mutable property; targetType's default 0 is not
 * the recipe code 1.
 */
package com.quick.cook.vo;

/**
 * 消息
 */
public class MsgVo {

    private String notifyId;// 消息id
    /**
     * The sender id is a String, so the system marker "-1" must be compared as text.
     */
    private String senderId;// 发送者id，"-1"为系统
    private String senderName;
    private String headUrl;
    private String actionName;// 动作
    private String targetTypeName;// 对象类型名称
    /**
     * Stored as a string in #RRGGBB form, so it has to be parsed into a color value before use;
     * nothing here checks for null or a bad format.
     */
    private String targetColor;// 对象名称颜色#RRGGBB
    private String targetName;// 对象名称
    private String targetUrl;// 对象图片
    private String createdAt;// 时间
    private String content;// 内容
    /**
     * Defaults to false, so a message reads as unread until setRead(true) is called.
     */
    private boolean read;// 是否已读
    /**
     * A numeric code paired with the display text in actionName; the two are set separately and
     * nothing keeps them consistent.
     */
    private int action;// 动作类型
    private int targetType;// 对象类型，1菜谱
    private String targetId;// 对象id
    /**
     * Together with targetId, this identifies a recipe and its author when targetType is 1.
     */
    private String cookerId;// 菜谱作者id
    /**
     * Detail id, read together with selfType.
     */
    private String selfId;// 评论详情id
    private int selfType;// 评论详情类型

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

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

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getTargetTypeName() {
        return targetTypeName;
    }

    public void setTargetTypeName(String targetTypeName) {
        this.targetTypeName = targetTypeName;
    }

    public String getTargetColor() {
        return targetColor;
    }

    public void setTargetColor(String targetColor) {
        this.targetColor = targetColor;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getCookerId() {
        return cookerId;
    }

    public void setCookerId(String cookerId) {
        this.cookerId = cookerId;
    }

    public String getSelfId() {
        return selfId;
    }

    public void setSelfId(String selfId) {
        this.selfId = selfId;
    }

    public int getSelfType() {
        return selfType;
    }

    public void setSelfType(int selfType) {
        this.selfType = selfType;
    }
}
