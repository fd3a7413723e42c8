/*
 * Specialises the shared info list for notices. It supplies a NoticeListAdapter over mList that
 * also receives this fragment, the NOTICELIST endpoint, and NoticeListVo as the response class.
 * All paging, login checks and reloads are done by InfoListFragment.
 */
package com.quick.cook.fragment;

import android.widget.BaseAdapter;

import com.quick.cook.adapter.NoticeListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.vo.ListVo;
import com.quick.cook.vo.NoticeListVo;
import com.quick.cook.vo.NoticeVo;

/**
 * 信息页的"通知"列表：分页加载 NOTICELIST，点击行由 NoticeListAdapter 标记已读并打开问卷页
 */
public class NoticeListFragment extends InfoListFragment<NoticeVo> {

    public static NoticeListFragment getInstance() {
        return new NoticeListFragment();
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new NoticeListAdapter(getContext(), this, mList);
    }

    @Override
    protected String getUrl() {
        return Constant.NOTICELIST;
    }

    @Override
    protected Class<? extends ListVo<NoticeVo>> getParseCls() {
        return NoticeListVo.class;
    }
}
