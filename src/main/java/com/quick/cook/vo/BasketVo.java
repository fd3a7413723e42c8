/*
 * Plain holder for a basket entry: a cook item's ids, title, text, image and author details, its
 * update time in two forms, and three lists of food items. No method does more than read or write
 * one field, and every field stays null, or zero for the time value, until its setter runs.
 */
package com.quick.cook.vo;

import java.util.ArrayList;

public class BasketVo{
    private String cookId;// 菜谱id
    private String cookerId;
    private String title;// 菜谱标题
    private String content;// 描述
    private String cookurl;// 菜谱图片
    private String nickname;// 用户昵称
    private String headurl;// 作者头像
    private String date;// 更新时间
    /**
     * Kept apart from date; nothing here derives one from the other, so a caller that sets only
     * one leaves the other unset.
     */
    private long currentTimeMillis;//更新时间

    /**
     * The foods, ingredients and total lists are separate references; total is not computed from
     * the other two in this class.
     */
    private ArrayList<FoodVo> foods;
    private ArrayList<FoodVo> ingredients;

    private ArrayList<FoodVo> total;

    public String getCookId() {
        return cookId;
    }

    public void setCookId(String cookId) {
        this.cookId = cookId;
    }

    public String getCookerId() {
        return cookerId;
    }

    public void setCookerId(String cookerId) {
        this.cookerId = cookerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCookurl() {
        return cookurl;
    }

    public void setCookurl(String cookurl) {
        this.cookurl = cookurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public ArrayList<FoodVo> getFoods() {
        return foods;
    }

    public void setFoods(ArrayList<FoodVo> foods) {
        this.foods = foods;
    }

    public ArrayList<FoodVo> getIngredients() {
        return ingredients;
    }

    public void setIngredients(ArrayList<FoodVo> ingredients) {
        this.ingredients = ingredients;
    }

    public ArrayList<FoodVo> getTotal() {
        return total;
    }

    public void setTotal(ArrayList<FoodVo> total) {
        this.total = total;
    }
}
