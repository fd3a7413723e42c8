/*
 * One ingredient with a name and an amount, also used as a basket row that can hold merged
 * same-name entries and a bought flag. It is Serializable so it can sit inside SubmitCookVo. The
 * underscore field names match the keys given for SubmitCookVo's String setters.
 */
package com.quick.cook.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 食材
 */
public class FoodVo implements Serializable {

    private String food_name;// 食材名称
    private String food_num;// 用量
    /**
     * Null until set; nested entries are FoodVo too, so each could carry its own merges.
     */
    private ArrayList<FoodVo> merges;// 菜篮子合并的同名食材
    private boolean buyed;// 菜篮子中是否已买

    public String getFood_name() {
        return food_name;
    }

    public void setFood_name(String food_name) {
        this.food_name = food_name;
    }

    public String getFood_num() {
        return food_num;
    }

    public void setFood_num(String food_num) {
        this.food_num = food_num;
    }

    public ArrayList<FoodVo> getMerges() {
        return merges;
    }

    public void setMerges(ArrayList<FoodVo> merges) {
        this.merges = merges;
    }

    public boolean isBuyed() {
        return buyed;
    }

    public void setBuyed(boolean buyed) {
        this.buyed = buyed;
    }
}
