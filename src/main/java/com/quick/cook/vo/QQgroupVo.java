/*
 * Holds a QQ group's number and the key used to join it, both as Strings with plain getters and
 * setters.
 */
package com.quick.cook.vo;

/**
 * QQ群
 */
public class QQgroupVo {

    private String number;// 群号
    private String key;// 加群key

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
