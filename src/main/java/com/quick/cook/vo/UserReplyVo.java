/*
 * Holds a user's review page: a short profile (id, avatar, level, nickname, signature, sex, job),
 * three counters, and the user's reviews as a UserNewsListVo whose entries are UserNewsVo. It only
 * stores values and has no behaviour beyond its getters and setters.
 */
package com.quick.cook.vo;

/**
 * 用户的点评
 */
public class UserReplyVo {

    private String userId;// 用户id
    private String headUrl;
    private int level;// 等级
    private String nickname;
    private String autograph;// 签名
    /**
     * This counter and the other two here (agreedNum, fansNum) are Strings, while UserVo keeps its
     * agreed and fans counts as int. Code moving values between the two classes must convert them.
     */
    private String replyNum;// 点评数
    /**
     * Only the codes 1 and 2 are listed here, while UserOtherInfoVo also allows 3. The setter
     * accepts any int.
     */
    private int sex;// 1男，2女
    private String job;// 职业
    private String agreedNum;// 被赞同数
    private String fansNum;// 粉丝数
    /**
     * Null until set. Because it is the list type used for the feed, each review arrives in
     * UserNewsVo form.
     */
    private UserNewsListVo replys;// 点评列表

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getAgreedNum() {
        return agreedNum;
    }

    public void setAgreedNum(String agreedNum) {
        this.agreedNum = agreedNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public UserNewsListVo getReplys() {
        return replys;
    }

    public void setReplys(UserNewsListVo replys) {
        this.replys = replys;
    }
}
