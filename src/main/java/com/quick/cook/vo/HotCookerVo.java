/*
 * Describes a featured cook together with one representative recipe: user identity and counts, a
 * review text, the recipe's title, description and finished-dish images, and follow state. Besides
 * the data fields it carries three flags, focus, loaded and loading, that track the follow-status
 * lookup for this entry. All counts are Strings, and the image list stays null until set and is
 * stored as passed.
 */
package com.quick.cook.vo;

import java.util.ArrayList;

/**
 * 名厨
 */
public class HotCookerVo {

    private String userId;// 用户id
    /**
     * Id of the representative recipe; title, content and finishs describe this recipe rather than
     * the user.
     */
    private String cookId;// 代表菜谱id
    private String nickname;
    private String autograph;// 签名
    private String headUrl;
    /**
     * The counts are held as text, so any arithmetic on them needs parsing first.
     */
    private String cookNum;// 菜谱数
    private String followedNum;// 被跟做数
    private String fansNum;// 粉丝数
    private String replyContent;// 点评内容
    private String title;// 菜谱名称
    private String content;// 菜谱描述
    private ArrayList<String> finishs;// 成品图
    /**
     * Only meaningful once loaded is true; before that, the default false does not tell whether
     * the user is followed.
     */
    private boolean focus;// 是否已关注
    /**
     * The setters for loaded and loading do not touch each other, so finishing a lookup takes one
     * call for each.
     */
    private boolean loaded;// 关注状态已查询
    private boolean loading;// 关注状态查询中

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCookId() {
        return cookId;
    }

    public void setCookId(String cookId) {
        this.cookId = cookId;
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

    public String getCookNum() {
        return cookNum;
    }

    public void setCookNum(String cookNum) {
        this.cookNum = cookNum;
    }

    public String getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(String followedNum) {
        this.followedNum = followedNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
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

    public ArrayList<String> getFinishs() {
        return finishs;
    }

    public void setFinishs(ArrayList<String> finishs) {
        this.finishs = finishs;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
