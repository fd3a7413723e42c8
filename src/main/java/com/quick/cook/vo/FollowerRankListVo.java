/*
 * One page of a follow ranking. It inherits list, hasNextPage and total from ListVo with
 * FollowerRankVo entries, and adds an explanation text and the ranking date.
 */
package com.quick.cook.vo;

/**
 * 跟做榜单
 */
public class FollowerRankListVo extends ListVo<FollowerRankVo> {

    private String info;// 榜单说明
    private String date;// 榜单日期yyyy-MM-dd

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
