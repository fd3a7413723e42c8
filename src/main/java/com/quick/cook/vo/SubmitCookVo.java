/*
 * Holds a recipe being created or edited, also saved as a draft: identity and list style, text
 * fields, selected and full category lists, cost time split into day, hour and minute parts, main
 * and secondary ingredients, steps, finished images, and draft metadata. Because it is
 * Serializable, every object stored in its fields must be serializable too for serialization to
 * succeed. foods and ingredients each have two setters: one that takes a list and one that parses
 * a JSON array string with fastjson.
 */
package com.quick.cook.vo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交/编辑中的菜谱（草稿）
 */
public class SubmitCookVo implements Serializable {

    /**
     * Starts false with the no-argument constructor; it is read by isNew() and written by setNew.
     */
    private boolean isNew;// 是否为新建菜谱
    private String draftId;// 草稿id
    /**
     * The new-recipe marker "-1" is separate from isNew, and the two are set independently.
     */
    private String cookId;// 菜谱id，"-1"为新建
    private int listStyle;// 展示方式
    private String title;// 菜谱名称
    private String keyword;// 标签
    private String content;// 描述
    private String tips;// 小贴士
    /**
     * Only classifyes starts as an empty list; foods, ingredients, steps, finishs and
     * classifyListVo start null and need a null check before use.
     */
    private ArrayList<ClassifyVo> classifyes = new ArrayList<>();// 已选分类
    private ClassifyListVo classifyListVo;// 全部分类
    /**
     * Cost time is kept as three text parts; for example, 1 day, 2 hours and 30 minutes gives
     * 1*1440 + 2*60 + 30 = 1590 minutes once parsed.
     */
    private String costDay;// 花费时间天
    private String costHour;// 花费时间小时
    private String costMin;// 花费时间分钟
    private ArrayList<FoodVo> foods;// 主料
    private ArrayList<FoodVo> ingredients;// 辅料
    private ArrayList<CookStepVo> steps;// 步骤
    private ArrayList<String> finishs;// 成品图
    /**
     * The millisecond time and the date string are set separately, and neither is derived from the
     * other.
     */
    private long currentTimeMillis;// 草稿保存时间
    private String date;// 草稿保存日期
    private String frontImagePath;// 草稿封面图本地路径

    public SubmitCookVo() {
    }

    /**
     * The only constructor that sets isNew; the no-argument one leaves it false.
     */
    public SubmitCookVo(boolean isNew) {
        this.isNew = isNew;
    }

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getCookId() {
        return cookId;
    }

    public void setCookId(String cookId) {
        this.cookId = cookId;
    }

    public int getListStyle() {
        return listStyle;
    }

    public void setListStyle(int listStyle) {
        this.listStyle = listStyle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public ArrayList<ClassifyVo> getClassifyes() {
        return classifyes;
    }

    public void setClassifyes(ArrayList<ClassifyVo> classifyes) {
        this.classifyes = classifyes;
    }

    public ClassifyListVo getClassifyListVo() {
        return classifyListVo;
    }

    public void setClassifyListVo(ClassifyListVo classifyListVo) {
        this.classifyListVo = classifyListVo;
    }

    public String getCostDay() {
        return costDay;
    }

    public void setCostDay(String costDay) {
        this.costDay = costDay;
    }

    public String getCostHour() {
        return costHour;
    }

    public void setCostHour(String costHour) {
        this.costHour = costHour;
    }

    public String getCostMin() {
        return costMin;
    }

    public void setCostMin(String costMin) {
        this.costMin = costMin;
    }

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

    public ArrayList<CookStepVo> getSteps() {
        return steps;
    }

    public void setSteps(ArrayList<CookStepVo> steps) {
        this.steps = steps;
    }

    public ArrayList<String> getFinishs() {
        return finishs;
    }

    public void setFinishs(ArrayList<String> finishs) {
        this.finishs = finishs;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFrontImagePath() {
        return frontImagePath;
    }

    public void setFrontImagePath(String frontImagePath) {
        this.frontImagePath = frontImagePath;
    }

    /**
     * 主料，JSON 数组字符串 [{"food_name":"..","food_num":".."},…]
     */
    @JSONField(deserialize = false)
    public void setFoods(String foods) {
        // Replaces the whole list with the parsed array and casts the result to ArrayList. Because
        // of deserialize = false, fastjson does not pick this String overload when filling the
        // object, so JSON input goes through the list setter.
        this.foods = (ArrayList<FoodVo>) JSONArray.parseArray(foods, FoodVo.class);
    }

    /**
     * 辅料，JSON 数组字符串，格式同主料
     */
    @JSONField(deserialize = false)
    public void setIngredients(String ingredients) {
        // Same parsing as the String setFoods, applied to ingredients.
        this.ingredients = (ArrayList<FoodVo>) JSONArray.parseArray(ingredients, FoodVo.class);
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Under JavaBeans naming, the isNew/setNew pair exposes this field as a property called new.
     */
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
