/*
 * Holds one coin entry as five text fields with matching getters and setters. Even the count is
 * stored as a string.
 */
package com.quick.cook.vo;

/**
 * 金币明细
 */
public class CoinVo {

    private String title;// 标题
    private String createdAt;// 时间
    private String targetName;// 对象名称
    private String signName;// "+"或"-"
    /**
     * This is a string, so it must be parsed before any arithmetic.
     */
    private String count;// 数量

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

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
