/*
 * Holds the contact page data: four text fields and a list of QQ group entries, each with its own
 * getter and setter.
 */
package com.quick.cook.vo;

import java.util.ArrayList;

/**
 * 联系我们
 */
public class ContactUsVo {

    private String content;// 说明
    private String website;// 网址（不含http://）
    private String email;// 邮箱
    private String address;// 地址
    /**
     * Stays null until set. getGroups returns this same list object, so changes made through it
     * show up here.
     */
    private ArrayList<QQgroupVo> groups;// QQ群

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<QQgroupVo> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<QQgroupVo> groups) {
        this.groups = groups;
    }
}
