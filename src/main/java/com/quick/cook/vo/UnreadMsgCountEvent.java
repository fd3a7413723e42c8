/*
 * An immutable event that carries a bottom-button layout id and two separate unread counts, one
 * for messages and one for notices. All three are fixed in the constructor and can only be read
 * afterwards.
 */
package com.quick.cook.vo;

/**
 * 未读消息数变化，id 为要显示角标的底部按钮布局id
 */
public class UnreadMsgCountEvent {

    private int id;
    private int unReadMsgNum;// 未读消息
    private int unReadNoticeNum;// 未读通知

    public UnreadMsgCountEvent(int id, int unReadMsgNum, int unReadNoticeNum) {
        this.id = id;
        this.unReadMsgNum = unReadMsgNum;
        this.unReadNoticeNum = unReadNoticeNum;
    }

    public int getId() {
        return id;
    }

    public int getUnReadMsgNum() {
        return unReadMsgNum;
    }

    public int getUnReadNoticeNum() {
        return unReadNoticeNum;
    }
}
