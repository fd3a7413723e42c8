package com.dorrera.hzlibrary.listener;

import com.dorrera.hzlibrary.util.CommonUtil;

import java.util.HashMap;

/**
 * Implemented by the screens (BaseActivity, BaseFragment) that start requests through DoQuery.
 * DoQuery keeps the per-request state map and the running task count on the listener and calls
 * stopRefresh after every delivered result.
 */
public interface OnQueryListener {

    /**
     * 请求的状态缓存, key是请求的完整地址
     */
    HashMap<String, CommonUtil.TASKSTATE> getSingleTaskMap();

    /**
     * 正在进行的任务个数
     */
    int getTaskCount();

    void setTaskCount(int taskCount);

    /**
     * 请求结束, 关闭等待框和下拉刷新
     */
    void stopRefresh();
}
