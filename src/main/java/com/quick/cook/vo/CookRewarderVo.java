/*
 * Describes one user who rewarded a recipe with coins: id, display name, avatar, when and how
 * much. It is a mutable bean of String fields with getters and setters and no validation.
 */
package com.quick.cook.vo;

/**
 * 赞赏用户
 */
public class CookRewarderVo {

    private String userId;// 用户id
    private String nickname;
    private String headUrl;
    private String date;// 赞赏时间
    /**
     * Amount kept as text; totalling several rewards means parsing each value first.
     */
    private String coin;// 赞赏金币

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

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }
}
