/*
 * Lists the locally saved recipe drafts. It loads them on a background thread through DraftUtil
 * and hands the result back to MyHandler, which fills the list in one go. A SaveDraftEvent on the
 * EventBus and the title bar's clear action both lead to onRefresh, which resets the list and
 * reloads. EventBus registration happens in initUIandLogic and is undone in onDestroy.
 */
package com.quick.cook.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.DraftListAdapter;
import com.quick.cook.utils.DraftUtil;
import com.quick.cook.vo.SaveDraftEvent;
import com.quick.cook.vo.SubmitCookVo;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DraftListFragment extends BaseFragment implements Serializable{

    private NormalXListView mListView;
    private ArrayList<SubmitCookVo> mList = new ArrayList<>();
    private DraftListAdapter mAdapter;
    private DraftUtil draftUtil;
    private MyHandler myHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_draftlist;
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        // The isRegistered check keeps a repeated initUIandLogic from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setTitleText("我的草稿");
        needBackImg();
        needRightText("清空", R.color.pork, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // draftUtil is created later in initUIandLogic, so the clear action does nothing
                // until then.
                if (draftUtil != null) {
                    showClearDialog();
                }
            }
        });

        mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);
        mAdapter = new DraftListAdapter((BaseActivity) getContext(), mList, mListView);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);

        // Both helpers must exist before doQuery, since its worker thread reads draftUtil and
        // posts to myHandler.
        draftUtil = new DraftUtil(getContext());
        // The no-argument Handler binds to the looper of the thread running initUIandLogic, so
        // handleMessage runs there and can update mListView.
        myHandler = new MyHandler();

        doQuery();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread; any non-null SaveDraftEvent reloads the whole draft list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(SaveDraftEvent event){
        if (null != event) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        mListView.reset();
        doQuery();
    }

    /**
     * Nothing to load here: the full draft set arrives in one load, and finish is told there is no
     * next page.
     */
    @Override
    public void onLoadMore() {

    }

    private void showClearDialog(){
        GeneralDialogBean bean = new GeneralDialogBean();
        bean.setStr_message("是否清空所有草稿？");
        bean.setStr_okbtn("是");
        bean.setStr_cancelbtn("否");
        bean.setCancelable(true);
        bean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
                if (draftUtil != null) {
                    // Drafts are cleared before the reload so the refreshed list reads the emptied
                    // store.
                    draftUtil.clear();
                    onRefresh();
                }
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
            }
        });
        getDialogUtil().showGeneralDialog(bean);
    }

    private void doQuery() {

        new Thread() {
            @Override
            public void run() {
                // The query runs off the UI thread; its result reaches the handler as message code
                // 0.
                ArrayList<SubmitCookVo> drafts =  draftUtil.queryAllDrafts();

                Message msg = myHandler.obtainMessage();
                msg.what = 0;
                msg.obj = drafts;
                myHandler.sendMessage(msg);
            }
        }.start();

    }

    class MyHandler extends Handler implements Serializable {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (null != msg) {
                switch (msg.what) {
                    case 0:
                        // Code 0 is the only handled message. The full draft list is passed with
                        // hasNext false, since drafts are not paged.
                        mListView.stopUIRefresh();
                        ArrayList<SubmitCookVo> list = (ArrayList<SubmitCookVo>) msg.obj;
                        mListView.finish(list, false);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
