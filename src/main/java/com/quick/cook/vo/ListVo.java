/*
 * Generic paged-result base extended by FollowerRankListVo, MyCoinsVo and SearchUserVo. list stays
 * null until set, hasNextPage defaults to false and total to 0, so an unfilled page reads as an
 * empty last page.
 */
package com.quick.cook.vo;

import java.util.ArrayList;

/**
 * 分页列表基类：list 为当前页数据，hasNextPage 表示是否还有下一页，total 为总条数
 */
public class ListVo<T> {

    private ArrayList<T> list;// 当前页数据
    private boolean hasNextPage;// 是否还有下一页
    private int total;// 总条数

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
