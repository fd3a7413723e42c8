/*
 * One help question the user can pick: its title, whether tapping it can jump elsewhere, and which
 * of four listed targets it jumps to.
 */
package com.quick.cook.vo;

/**
 * 帮助中心问题
 */
public class HelpQuestionVo {

    private String title;// 问题
    private boolean canJump;// 是否可跳转
    /**
     * The default 0 matches none of the four targets.
     */
    private int jumpType;// 1修改密码，2我的金币，3意见反馈，4联系我们

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCanJump() {
        return canJump;
    }

    public void setCanJump(boolean canJump) {
        this.canJump = canJump;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}
