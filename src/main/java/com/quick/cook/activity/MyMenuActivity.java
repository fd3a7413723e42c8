/*
 * Lists the user's menus with a total count and lets them create new ones. doQuery posts the token
 * to the menus endpoint and puts the whole result into the list view as a single page. The same
 * response sets the total that updateUI shows. The create dialog is shared with the adapter, and a
 * successful create or edit triggers another doQuery. Load-more is empty because every response
 * finishes with no next page.
 */
package com.quick.cook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.quick.cook.R;
import com.quick.cook.adapter.MyMenuAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.CreateMenuDialog;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MenuVo;
import com.quick.cook.vo.MyMenuListVo;

import java.util.ArrayList;

public class MyMenuActivity extends BaseActivity {

    /**
     * One dialog instance serves both the "new" button and the adapter's rows; its OK listener
     * requeries, so the list updates after any successful save.
     */
    private CreateMenuDialog createMenuDialog;

    private NormalXListView mListView;

    private ArrayList<MenuVo> mList = new ArrayList<>();
    private MyMenuAdapter mAdapter;

    private TextView tv_total;

    /**
     * Number of menus from the last response that carried a menu list; if a response has a null
     * list, the previous count is kept.
     */
    private int total = 0;

    @Override
    public void onRefresh() {
        // The list view is reset before the query so that the returned menus replace the old rows.
        mListView.reset();
        doQuery();
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {

        StatusBarUtil.setStatusColor(this, false, true, R.color.white);

        setTitleText("我的收藏夹");
        needBackImg();
        needRightText("新建", R.color.pork, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (createMenuDialog != null) {
                    // The dialog is created further down in this method; the null check covers a
                    // tap arriving before that.
                    createMenuDialog.show("0", "");
                }
            }
        });

        createMenuDialog = new CreateMenuDialog(this);
        createMenuDialog.setClickOkListener(new CreateMenuDialog.ClickOkListener() {
            @Override
            public void success(MenuVo bo) {
                if (bo != null) {
                    // Only a non-null MenuVo from the dialog triggers a reload; a null result
                    // leaves the list as it is.
                    doQuery();
                }
            }
        });

        tv_total = (TextView)findViewById(R.id.tv_total);
        mListView = (NormalXListView) this.findViewById(R.id.xlistview);

        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);

        mAdapter = new MyMenuAdapter(this, mList, createMenuDialog);
        mListView.setAdapter(mAdapter);

        setMyListView(mListView, false, mList);
        mListView.setPullRefreshEnable(true);

        doQuery();
    }

    private void updateUI() {
        // Example: a response with 3 menus shows "共 3 个菜单".
        tv_total.setText("共 " + total + " 个菜单");
    }

    private void doQuery() {
        RequestParams params = new RequestParams(Constant.MYMENUS);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(MyMenuListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());

        MyQuery query = new MyQuery(this);
        query.doPost(params, getHandler(), new MyQuery.MyQueryCallback<MyMenuListVo>() {
            @Override
            public void success(MyMenuListVo bo) {
                if (bo != null) {
                    // The count is taken before finish so the header text and the rows come from
                    // the same response.
                    if (bo.getMenus() != null) total = bo.getMenus().size();
                    updateUI();
                    // Passing false tells the list view there is never another page, which is why
                    // onLoadMore does nothing.
                    mListView.finish(bo.getMenus(), false);
                }
            }

            @Override
            public void fail(int code, String info) {
                mListView.noNetworkAndError();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mymenu;
    }

    @Override
    public void onLoadMore() { }
}
