/*
 * One row of the help center conversation, with fields for a system entry (two text parts, a
 * question list, a parent) and for a user entry (avatar, nickname, typed message). The system flag
 * tells the two kinds apart, and nothing stops a row from having both sets filled.
 */
package com.quick.cook.vo;

import java.util.ArrayList;

/**
 * 帮助中心条目
 */
public class HelpItemVo {

    /**
     * Defaults to false, so a new item reads as not a system message until setSystem(true) is
     * called.
     */
    private boolean system;// 是否为系统消息
    private String content1;
    private String content2;
    /**
     * Null until setQuestions runs; the list is stored as passed, so later changes to the caller's
     * list show up here.
     */
    private ArrayList<HelpQuestionVo> questions;// 问题列表
    private String parent;
    private String headUrl;// 用户头像
    private String nickname;// 用户昵称
    private String usermsg;// 用户输入

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public ArrayList<HelpQuestionVo> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<HelpQuestionVo> questions) {
        this.questions = questions;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsermsg() {
        return usermsg;
    }

    public void setUsermsg(String usermsg) {
        this.usermsg = usermsg;
    }
}
