package com.quick.cook.vo;

import java.io.Serializable;

/**
 * 分享信息
 */
public class ShareInfoVo implements Serializable {

    private String weiboText;// 微博分享文字
    private String userText;// 用户分享图文字
    private String qrcodeUrl;// 二维码链接
    private String cookOtherText;// 菜谱分享图文字
    private String cookDefaultText;// 菜谱默认分享图文字

    public String getWeiboText() {
        return weiboText;
    }

    public void setWeiboText(String weiboText) {
        this.weiboText = weiboText;
    }

    public String getUserText() {
        return userText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public String getCookOtherText() {
        return cookOtherText;
    }

    public void setCookOtherText(String cookOtherText) {
        this.cookOtherText = cookOtherText;
    }

    public String getCookDefaultText() {
        return cookDefaultText;
    }

    public void setCookDefaultText(String cookDefaultText) {
        this.cookDefaultText = cookDefaultText;
    }
}
