/*
 * Holds one recipe step: its number, image and text. It implements Serializable because
 * SubmitCookVo, itself Serializable, keeps a list of these steps.
 */
package com.quick.cook.vo;

import java.io.Serializable;

/**
 * 菜谱步骤
 */
public class CookStepVo implements Serializable {

    /**
     * The step number is a String, so numeric ordering needs parsing.
     */
    private String stepId;// 步骤序号
    private String imgUrl;// 步骤图片
    private String content;// 步骤描述

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
