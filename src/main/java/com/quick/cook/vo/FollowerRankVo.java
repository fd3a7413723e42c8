/*
 * One entry in the follow ranking: user identity, follow count, total minutes, and rank with its
 * trend. It is a mutable bean; count and duration are Strings, while rank and the trend field are
 * ints that default to 0.
 */
package com.quick.cook.vo;

/**
 * 跟做榜单用户
 */
public class FollowerRankVo {

    private String userId;// 用户id
    private String nickname;
    private String headUrl;
    private String count;// 跟做次数
    private String duration;// 总时长（分钟）
    /**
     * The default 0 is the not-ranked value, so an entry whose rank was never set reads as
     * unranked.
     */
    private int rank;// 名次，0为未上榜
    /**
     * Only 1 and 2 are named, so the default 0 means neither up nor down.
     */
    private int stauts;// 1上升，2下降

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getStauts() {
        return stauts;
    }

    public void setStauts(int stauts) {
        this.stauts = stauts;
    }
}
