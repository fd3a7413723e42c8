/*
 * Plain data holder for token, user id and status. The fields are private and are read and written
 * only through the matching getters and setters.
 */
package com.quick.cook.vo;

/**
 * 账户（登录/注册返回）
 */
public class AccountVo {

    private String token;// 登录凭证
    private String userId;// 用户id
    private int status;// 1正常，其他禁言

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
