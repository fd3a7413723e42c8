/*
 * Describes a user who is following a recipe right now: id, display fields, start time and current
 * step. Unlike CookFollowerVo, the id here is an int, so the guest value is the default 0 and an
 * object whose id was never set reads as a guest.
 */
package com.quick.cook.vo;

/**
 * 正在跟做的用户
 */
public class FollowerVo {

    private int userId;// 用户id，0为游客
    private String nickname;
    private String headUrl;
    private String time;// 开始时间yyyy-MM-dd HH:mm:ss.SSS
    private String step;// 当前步骤

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
