/*
 * Holds a user account as profile pages show it: identity and images, a status code, the level,
 * social and content counters, the registration date, a coin balance, two flags relative to the
 * viewer, and sharing details. The counters mix types: the focus, fans, agreed, cook, menu and
 * followed counts are int, while the collect and reply counts and the coin balance are String.
 * Being Serializable lets it travel whole in an Intent or Bundle. Writing it that way succeeds
 * only if the ShareInfoVo it holds is null or itself Serializable. No setter validates anything,
 * so values are stored exactly as given.
 */
package com.quick.cook.vo;

import java.io.Serializable;

/**
 * 用户
 */
public class UserVo implements Serializable {

    private String userId;// 用户id
    private String nickname;
    private String headUrl;// 头像
    private String headBgUrl;// 主页背景
    private String autograph;// 签名
    private String activeDescription;// 活跃描述
    private int level;// 等级
    /**
     * Only -1 and 1 have their own meaning; every other value counts as muted. For example, 0 is
     * muted, and the test in this document sets status 0 and expects the account screen to show
     * 禁言中.
     */
    private int status;// -1注销，1正常，其他禁言
    private int focusNum;// 关注数
    private int fansNum;// 粉丝数
    private int agreedNum;// 被赞同数
    private int cookNum;// 菜谱数
    private int menuNum;// 菜单数
    /**
     * A String unlike the int counters above, so sorting or summing it needs parsing first.
     */
    private String collectNum;// 收藏数
    private String replyNum;// 点评数
    private int followedNum;// 被跟做数
    /**
     * Kept as text; no date parsing or time zone handling happens here.
     */
    private String registDate;// 注册时间
    /**
     * A String, so the balance is never computed here, only shown or passed on.
     */
    private String coin;// 金币
    /**
     * Both flags default to false and describe the relation to the viewing user, not a property of
     * this user.
     */
    private boolean focus;// 是否已关注
    private boolean invited;// 是否已邀请
    /**
     * Null until set, and Java serialization of this object also serializes whatever ShareInfoVo
     * this field holds.
     */
    private ShareInfoVo shareInfoVo;// 分享信息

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

    public String getHeadBgUrl() {
        return headBgUrl;
    }

    public void setHeadBgUrl(String headBgUrl) {
        this.headBgUrl = headBgUrl;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getActiveDescription() {
        return activeDescription;
    }

    public void setActiveDescription(String activeDescription) {
        this.activeDescription = activeDescription;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getAgreedNum() {
        return agreedNum;
    }

    public void setAgreedNum(int agreedNum) {
        this.agreedNum = agreedNum;
    }

    public int getCookNum() {
        return cookNum;
    }

    public void setCookNum(int cookNum) {
        this.cookNum = cookNum;
    }

    public int getMenuNum() {
        return menuNum;
    }

    public void setMenuNum(int menuNum) {
        this.menuNum = menuNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public int getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(int followedNum) {
        this.followedNum = followedNum;
    }

    public String getRegistDate() {
        return registDate;
    }

    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public ShareInfoVo getShareInfoVo() {
        return shareInfoVo;
    }

    public void setShareInfoVo(ShareInfoVo shareInfoVo) {
        this.shareInfoVo = shareInfoVo;
    }
}
