/*
 * Holds one user who followed or collected a recipe: identity and display fields, how many times
 * they followed it, and two timestamps. It is a mutable bean in which every field is a String with
 * a plain getter and setter and no checks, so any value stays null until its setter runs.
 */
package com.quick.cook.vo;

/**
 * 菜谱跟做/收藏用户
 */
public class CookFollowerVo {

    /**
     * The guest marker is the text "0", so it has to be compared as a string with equals, not as a
     * number.
     */
    private String userId;// 用户id，"0"为游客
    private String nickname;
    private String autograph;// 签名
    private String headUrl;
    /**
     * Kept as text, so summing or ordering by follow count needs parsing first.
     */
    private String count;// 跟做次数
    private String newestDate;// 最近跟做时间
    private String createdAt;// 收藏时间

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

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getNewestDate() {
        return newestDate;
    }

    public void setNewestDate(String newestDate) {
        this.newestDate = newestDate;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
