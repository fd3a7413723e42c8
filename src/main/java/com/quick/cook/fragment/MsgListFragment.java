/*
 * Specialises the shared info list for messages. It supplies a MsgListAdapter built over mList
 * with this fragment, the MSGLIST endpoint, and MsgListVo as the response class. Paging, login
 * handling and reloads come from InfoListFragment.
 */
package com.quick.cook.fragment;

import android.widget.BaseAdapter;

import com.quick.cook.adapter.MsgListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.vo.ListVo;
import com.quick.cook.vo.MsgListVo;
import com.quick.cook.vo.MsgVo;

/**
 * 信息页的"消息"列表：分页加载 MSGLIST，点击行由 MsgListAdapter 标记已读并跳转
 */
public class MsgListFragment extends InfoListFragment<MsgVo> {

    public static MsgListFragment getInstance() {
        return new MsgListFragment();
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new MsgListAdapter(getContext(), this, mList);
    }

    @Override
    protected String getUrl() {
        return Constant.MSGLIST;
    }

    @Override
    protected Class<? extends ListVo<MsgVo>> getParseCls() {
        return MsgListVo.class;
    }
}
