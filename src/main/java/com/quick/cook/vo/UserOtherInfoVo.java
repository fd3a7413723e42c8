/*
 * Holds a user's profile details: level, a sex code, nickname, signature, age, star sign, a
 * three-part region, job, a self-introduction and two social account names. Apart from the int
 * level and sex code, every field is a String. Being Serializable, the whole object can go into an
 * Intent extra or Bundle in one piece. No setter validates its input, so empty or null strings and
 * out-of-range codes are stored as given.
 */
package com.quick.cook.vo;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserOtherInfoVo implements Serializable {

    private int level;// 等级
    /**
     * The setter does not enforce the three listed codes, so any int is kept as is.
     */
    private int sex;// 1男，2女，3未知
    private String nickname;
    private String autograph;// 签名
    /**
     * Stored as text, not a number, so this class does no arithmetic or range check on it.
     */
    private String age;// 年龄
    private String starsign;// 星座
    /**
     * The province, city and area are three independent strings. Nothing keeps them consistent
     * with each other, and any of them may be null while the others are set.
     */
    private String province;// 省
    private String city;// 市
    private String area;// 区
    private String job;// 职业
    private String myinfo;// 个人介绍
    /**
     * This and weibo are free strings with no format check.
     */
    private String weixin;// 微信
    private String weibo;// 微博

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getStarsign() {
        return starsign;
    }

    public void setStarsign(String starsign) {
        this.starsign = starsign;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getMyinfo() {
        return myinfo;
    }

    public void setMyinfo(String myinfo) {
        this.myinfo = myinfo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }
}
