/*
 * Summarises the recipe that a comment or activity belongs to: the recipe id, its author's id and
 * nickname, title, description, rating and cover image. It is a plain mutable bean of Strings with
 * matching getters and setters and no checks.
 */
package com.quick.cook.vo;

/**
 * 评论/动态所属的菜谱
 */
public class CookTabVo {

    private String cookId;// 菜谱id
    /**
     * The same author whose name is held in nickname.
     */
    private String userId;// 作者id
    private String title;// 菜谱名称
    private String content;// 描述
    private String nickname;// 作者昵称
    /**
     * The rating is text rather than a number, so any numeric use needs parsing first.
     */
    private String star;// 评分
    private String url;// 封面图片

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
