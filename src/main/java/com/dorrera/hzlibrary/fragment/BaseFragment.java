package com.dorrera.hzlibrary.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.R;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.listener.OnQueryListener;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.widget.XListView;
import com.dorrera.hzlibrary.widget.scrollableLayout.ScrollableHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 所有fragment继承这个类. The fragment counterpart of BaseActivity: its layout comes from
 * getLayoutId and is inflated once (mRootView, reused when the view is created again, e.g. by a
 * FragmentPagerAdapter); it owns the request state for MyQuery and the title bar helpers, whose
 * views are looked up in mRootView.
 */
public abstract class BaseFragment extends Fragment implements XListView.IXListViewListener, OnQueryListener, ScrollableHelper.ScrollableContainer {

    protected View mRootView;
    private DialogUtils mDialogUtil;
    private Handler myHandler = new Handler();
    private XListView mListView;
    private HashMap<String, CommonUtil.TASKSTATE> singleTaskMap = new HashMap<String, CommonUtil.TASKSTATE>();
    /**
     * 任务的个数
     */
    private int taskCount;
    private ImageView iv_back, iv_right;
    private TextView tv_titleText, tv_right;

    /**
     * 抽象方法，布局layout的id
     */
    protected abstract int getLayoutId();

    /**
     * 这里布局文件里面Findview初始化, runs once, right after the layout is inflated.
     */
    protected abstract void initUIandLogic(Bundle savedInstanceState);

    /**
     * Runs every time the fragment's view is (re)created, before initUIandLogic on the first time.
     */
    protected abstract void onCreateView();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean first = false;
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            first = true;
        } else {
            // The kept view may still hang in the container of the previous creation.
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        this.onCreateView();
        if (first) {
            this.initUIandLogic(savedInstanceState);
        }
        return mRootView;
    }

    /**
     * The list given to setMyListView; CookDetailFragment returns its own scroll view instead.
     */
    @Override
    public View getScrollableView() {
        return mListView;
    }

    @Override
    public HashMap<String, CommonUtil.TASKSTATE> getSingleTaskMap() {
        return singleTaskMap;
    }

    @Override
    public int getTaskCount() {
        return taskCount;
    }

    @Override
    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    /**
     * The hosting BaseActivity's own, so a wait dialog that the activity opened for this fragment's
     * query (FollowerRankActivity's date pick) is closed by the fragment.
     */
    public DialogUtils getDialogUtil() {
        if (mDialogUtil == null) {
            mDialogUtil = ((BaseActivity) getActivity()).getDialogUtil();
        }
        return mDialogUtil;
    }

    public Handler getHandler() {
        return myHandler;
    }

    @Override
    public void stopRefresh() {
        // Only once this fragment has used the dialogs.
        if (mDialogUtil != null) {
            mDialogUtil.closeWaitDialog();
        }
        // 下拉刷新得关闭刷新
        if (null != mListView) {
            mListView.stopUIRefresh();
        }
    }

    /**
     * 设置列表
     *
     * @param listView
     * @param needClearHashMap 是否需要清空缓存
     */
    public void setMyListView(XListView listView, boolean needClearHashMap, final ArrayList datas) {
        this.mListView = listView;
        this.mListView.setXListViewListener(this);
        // Pull refresh and load more both start disabled; the fragment turns them on after this.
        this.mListView.setPullRefreshEnable(false);
        this.mListView.setPullLoadEnable(false);
        this.mListView.initOtherUI(getActivity());
        this.mListView.setDatas(datas);
        if (needClearHashMap) { // 避免多次缓存
            this.singleTaskMap = new HashMap<String, CommonUtil.TASKSTATE>();
        }
    }

    /**
     * 显示返回按钮; a click acts like the back key of the hosting activity.
     */
    public void needBackImg() {
        if (iv_back == null) {
            iv_back = (ImageView) mRootView.findViewById(R.id.iv_back);
            iv_back.setVisibility(View.VISIBLE);
            iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    }
                }
            });
        }
    }

    /**
     * 设置标题栏中间文字
     */
    public void setTitleText(int resId) {
        if (tv_titleText == null) {
            tv_titleText = (TextView) mRootView.findViewById(R.id.tv_title);
            tv_titleText.setVisibility(View.VISIBLE);
        }
        tv_titleText.setText(resId);
    }

    /**
     * 设置标题栏中间文字
     */
    public void setTitleText(String str) {
        if (tv_titleText == null) {
            tv_titleText = (TextView) mRootView.findViewById(R.id.tv_title);
            tv_titleText.setVisibility(View.VISIBLE);
        }
        tv_titleText.setText(str);
    }

    /**
     * 显示右边按钮
     */
    public void needRightImg(int res, View.OnClickListener onClickListener) {
        if (iv_right == null) {
            iv_right = (ImageView) mRootView.findViewById(R.id.iv_right);
            iv_right.setVisibility(View.VISIBLE);
        }
        iv_right.setImageResource(res);
        iv_right.setOnClickListener(onClickListener);
    }

    /**
     * 显示标题栏右边的文字
     *
     * @param colorId 颜色的资源id
     */
    public void needRightText(String text, int colorId, View.OnClickListener onClickListener) {
        if (tv_right == null) {
            tv_right = (TextView) mRootView.findViewById(R.id.tv_right);
        }
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(text);
        tv_right.setTextColor(getResources().getColor(colorId));
        tv_right.setOnClickListener(onClickListener);
    }

    /**
     * 复制文字到剪贴板
     *
     * @param text 需要复制到剪贴板里面的文字
     * @param tip  提示的名称, no toast when empty
     */
    protected void copyText(String text, String tip) {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        if (!StringUtil.isNull(tip)) {
            Toast.makeText(getActivity(), "复制" + tip + "成功", Toast.LENGTH_SHORT).show();
        }
    }
}
