/*
 * Holds the day, hour and minute parts of a cooking time as strings, each written by its own
 * setter.
 */
package com.quick.cook.vo;

/**
 * 烹饪时长（天/小时/分钟）
 */
public class CookDuration {

    private String day;
    private String hour;
    private String min;

    public void setDay(String day) {
        this.day = day;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }
}
