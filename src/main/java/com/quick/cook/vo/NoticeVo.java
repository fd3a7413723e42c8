/*
 * One notice: id, title, time, body, read flag, a date, an image, and a questionnaire link.
 * createdAt and date are separate Strings set independently, so nothing keeps them consistent.
 * imgurl and url stay null until set.
 */
package com.quick.cook.vo;

/**
 * 通知
 */
public class NoticeVo {

    private String notifyId;// 通知id
    private String title;// 标题
    private String createdAt;// 时间
    private String content;// 内容
    /**
     * Defaults to false, so a new notice reads as unread until setRead(true) is called.
     */
    private boolean read;// 是否已读
    private String date;// 日期
    private String imgurl;// 图片
    private String url;// 问卷链接

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
