/*
 * Holds two separate unread counts, one for messages and one for reminders; both are ints that
 * read 0 until set, with no total kept.
 */
package com.quick.cook.vo;

/**
 * 未读消息数
 */
public class MsgUnReadNumVo {

    private int unreadMsgNum;//未读消息
    private int unreadNoticeNum;//未读提醒

    public int getUnreadMsgNum() {
        return unreadMsgNum;
    }

    public void setUnreadMsgNum(int unreadMsgNum) {
        this.unreadMsgNum = unreadMsgNum;
    }

    public int getUnreadNoticeNum() {
        return unreadNoticeNum;
    }

    public void setUnreadNoticeNum(int unreadNoticeNum) {
        this.unreadNoticeNum = unreadNoticeNum;
    }
}
