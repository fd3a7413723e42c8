/*
 * Wraps one SearchHistoryVo given at construction.
 */
package com.quick.cook.vo;

/**
 * 按搜索历史/热搜词搜索菜谱
 */
public class SearchCookEvent {

    private SearchHistoryVo search;

    public SearchCookEvent(SearchHistoryVo search) {
        this.search = search;
    }
}
