package com.quick.cook.vo;

/**
 * 用户相关事件
 */
public class MyEvent {

    public enum TYPE {
        LOGINSUCCESS,// 登录成功
        LOGOUT,// 退出登录
        UPDATEHEAD,// 更换头像
        UPDATEUSERINFO,// 修改资料
        FOCUSUSER,// 关注用户
        UNFOCUSUSER,// 取消关注
        FOLLOW,// 跟做
        REQUERYHOT// 重新查询热搜
    }

    private TYPE type;

    public MyEvent(TYPE type) {
        this.type = type;
    }

    public TYPE getType() {
        return type;
    }
}
