/*
 * One search-history entry, compared by value. equals and hashCode both use exactly keyword and
 * type, so equal entries hash alike and duplicates can be found in hash-based collections.
 */
package com.quick.cook.vo;

import java.util.Objects;

/**
 * 搜索历史
 */
public class SearchHistoryVo {

    private String keyword;// 关键字
    private int type;// 搜索类型

    public SearchHistoryVo() {
    }

    public SearchHistoryVo(String keyword, int type) {
        this.keyword = keyword;
        this.type = type;
    }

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

    /** Same keyword and type: SearchCookActivity.addHistory keeps one entry per search. */
    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false with no separate check.
        if (!(o instanceof SearchHistoryVo)) {
            return false;
        }
        SearchHistoryVo other = (SearchHistoryVo) o;
        // Objects.equals treats two null keywords as equal, so (null, 2) equals (null, 2) but not
        // (null, 3).
        return type == other.type && Objects.equals(keyword, other.keyword);
    }

    @Override
    public int hashCode() {
        return Objects.hash(keyword, type);
    }
}
