/*
 * One hot-search entry: keyword, search type code, time and search count. The type codes on the
 * field start at 2, so the default 0 matches none of them.
 */
package com.quick.cook.vo;

/**
 * 热门搜索
 */
public class SearchCookVo {

    private String keyword;// 关键字
    private int type;// 2标题，3id，4单食材，5多食材
    private String time;// 时间
    private int count;// 搜索次数

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
