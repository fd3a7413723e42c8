/*
 * Plain holder for one cook item: its ids, author profile, text, classify entries, foods and
 * ingredients, cooking time, dates, star figures, reward totals, counts, review status, steps,
 * finish images and share info. No method computes anything from another field, so each count or
 * summary stays whatever the last setter stored. setAutograph is the one setter that changes its
 * argument, passing it through StringUtil.decode first.
 */
package com.quick.cook.vo;

import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.BaseVo;

import java.util.ArrayList;

/**
 * 菜谱
 */
public class CookVo extends BaseVo {

    /**
     * Only isSelect and setSelect touch it; it starts false.
     */
    private boolean select;

    private String cookId;//菜谱id
    private String userId;// 用户id
    private String nickname;
    private int level;
    private String autograph;
    private String headUrl;
    private String title;// 菜谱名称
    private String keyword;// 标签
    private String content;// 描述
    private String tips;// 小贴士
    /**
     * Every list field is null until its setter runs, and each getter returns the stored list
     * itself, so edits through it change this object.
     */
    private ArrayList<ClassifyVo> classifyes;// 分类
    private ArrayList<FoodVo> foods;
    private ArrayList<FoodVo> ingredients;
    /**
     * Cooking time is split into three ints with nothing here to normalise them; a total in
     * minutes would be costDay*1440 + costHour*60 + costMin, so 1 day, 2 hours and 30 minutes
     * gives 1590.
     */
    private int costDay;// 花费时间天
    private int costHour;// 花费时间小时
    private int costMin;// 花费时间 分钟
    /**
     * Both dates are plain strings; nothing here parses them or checks their format.
     */
    private String submitDate;// 提交时间yyyy-MM-dd HH:mm:ss
    private String updateDate;// 更新时间yyyy-MM-dd HH:mm:ss
    /**
     * star and the per-star figures are not kept in step with starNum; each is set on its own.
     */
    private float star;// 评分前端*10
    private int starNum;// 评分人数
    /**
     * The five per-star figures are floats although they are named as counts, so they can hold
     * fractions.
     */
    private float star5Num;// 评分数量
    private float star4Num;// 评分数量
    private float star3Num;// 评分数量
    private float star2Num;// 评分数量
    private float star1Num;// 评分数量
    /**
     * rewardNum is an int count while rewardValue is a long amount; the two are set separately.
     */
    private int rewardNum;// 获得打赏量
    private long rewardValue;// 获得打赏金额
    private int watchNum;// 浏览数量
    private int collectNum;// 收藏量
    /**
     * Stored as a bare int; any value outside the listed ones is kept as given.
     */
    private int status;// 0草稿，1待审核，2未通过，3审核通过
    /**
     * Also a bare int; unset it reads 0, the first listed style.
     */
    private int listStyle;//展示方式，0大图、1中图
    /**
     * stepId and finishId are single strings alongside the steps and finishs lists; nothing here
     * links one to the other.
     */
    private String stepId;// 步骤id
    private String finishId;// 完成予id
    private ArrayList<CookStepVo> steps;// 步骤
    private ArrayList<String> finishs;// 完成予图片
    private String hotReply;// 最热评论
    private String hotestReply;// 最有用评论
    /**
     * A count held as a string, so callers must parse it; unset it is null rather than 0.
     */
    private String finishImgNum;// 烹饪美图数量
    /**
     * Plain text with no check against status, so it may be set for any status value.
     */
    private String failInfo;// 不通过注释
    /**
     * replyNum, followedNum and followerNum start at 0 and are never derived from any list here.
     */
    private int replyNum;//评论数
    private int followedNum;// 用户关注数目
    private int followerNum;// 关注用户数目

    /**
     * Null until setShareInfoVo runs; no getter builds a default.
     */
    private ShareInfoVo shareInfoVo;

    public String getCookId() {
        return cookId;
    }

    public void setCookId(String cookId) {
        this.cookId = cookId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        // Stores the decoded form, so getAutograph may not return the argument exactly as passed.
        this.autograph = StringUtil.decode(autograph);
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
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

    public int getCostDay() {
        return costDay;
    }

    public void setCostDay(int costDay) {
        this.costDay = costDay;
    }

    public int getCostHour() {
        return costHour;
    }

    public void setCostHour(int costHour) {
        this.costHour = costHour;
    }

    public int getCostMin() {
        return costMin;
    }

    public void setCostMin(int costMin) {
        this.costMin = costMin;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        // Takes the value as given, with no range check or rounding.
        this.star = star;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public int getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(int watchNum) {
        this.watchNum = watchNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getFinishId() {
        return finishId;
    }

    public void setFinishId(String finishId) {
        this.finishId = finishId;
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

    public int getListStyle() {
        return listStyle;
    }

    public void setListStyle(int listStyle) {
        // Accepts any int, not only the listed styles.
        this.listStyle = listStyle;
    }

    public String getFinishImgNum() {
        return finishImgNum;
    }

    public void setFinishImgNum(String finishImgNum) {
        this.finishImgNum = finishImgNum;
    }

    public String getHotReply() {
        return hotReply;
    }

    public void setHotReply(String hotReply) {
        this.hotReply = hotReply;
    }

    public String getHotestReply() {
        return hotestReply;
    }

    public void setHotestReply(String hotestReply) {
        this.hotestReply = hotestReply;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFailInfo() {
        return failInfo;
    }

    public void setFailInfo(String failInfo) {
        this.failInfo = failInfo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(int followedNum) {
        this.followedNum = followedNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public ArrayList<ClassifyVo> getClassifyes() {
        return classifyes;
    }

    public void setClassifyes(ArrayList<ClassifyVo> classifyes) {
        this.classifyes = classifyes;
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

    public float getStar5Num() {
        return star5Num;
    }

    public void setStar5Num(float star5Num) {
        this.star5Num = star5Num;
    }

    public float getStar4Num() {
        return star4Num;
    }

    public void setStar4Num(float star4Num) {
        this.star4Num = star4Num;
    }

    public float getStar3Num() {
        return star3Num;
    }

    public void setStar3Num(float star3Num) {
        this.star3Num = star3Num;
    }

    public float getStar2Num() {
        return star2Num;
    }

    public void setStar2Num(float star2Num) {
        this.star2Num = star2Num;
    }

    public float getStar1Num() {
        return star1Num;
    }

    public void setStar1Num(float star1Num) {
        this.star1Num = star1Num;
    }

    public long getRewardValue() {
        return rewardValue;
    }

    public void setRewardValue(long rewardValue) {
        // Nothing ties this amount to rewardNum, so a reward recorded here leaves the count
        // unchanged unless setRewardNum is also called.
        this.rewardValue = rewardValue;
    }

    public int getRewardNum() {
        return rewardNum;
    }

    public void setRewardNum(int rewardNum) {
        this.rewardNum = rewardNum;
    }

    public ShareInfoVo getShareInfoVo() {
        return shareInfoVo;
    }

    public void setShareInfoVo(ShareInfoVo shareInfoVo) {
        this.shareInfoVo = shareInfoVo;
    }
}
