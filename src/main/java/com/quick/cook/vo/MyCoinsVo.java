/*
 * The my-coins page: a paged list of CoinVo entries inherited from ListVo, plus level, experience,
 * the next-level threshold, the coin balance and two help texts. Progress is experience over
 * nextLevelExperience, and both are ints; for example, 30 and 120 give 0 under int division, so
 * the cast to a floating type must come first to get 0.25.
 */
package com.quick.cook.vo;

/**
 * 我的金币
 */
public class MyCoinsVo extends ListVo<CoinVo> {

    private int level;// 等级
    private int experience;// 经验值
    private int nextLevelExperience;// 下一等级所需经验
    /**
     * The balance is text, so comparing it with a price needs parsing first.
     */
    private String coin;// 金币
    private String rewardInfo;// 看视频奖励说明
    private String help;// 金币说明

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getNextLevelExperience() {
        return nextLevelExperience;
    }

    public void setNextLevelExperience(int nextLevelExperience) {
        this.nextLevelExperience = nextLevelExperience;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getRewardInfo() {
        return rewardInfo;
    }

    public void setRewardInfo(String rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }
}
