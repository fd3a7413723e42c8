/*
 * Plain holder for one system config entry whose id, key and value are all ints.
 */
package com.quick.cook.vo;

/**
 * 系统配置
 */
public class ConfigVo {

    /**
     * Unset int fields read as 0, so a missing key or value can't be told apart from a real 0.
     */
    private int configId;// 配置id
    private int configKey;// 配置关键字
    private int configValue;// 配置值
    private String des;// 配置描述

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public int getConfigKey() {
        return configKey;
    }

    public void setConfigKey(int configKey) {
        this.configKey = configKey;
    }

    public int getConfigValue() {
        return configValue;
    }

    public void setConfigValue(int configValue) {
        this.configValue = configValue;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
