/*
 * Shows one paged list of cooks whose extra headers, adapter modes and request fields depend on
 * the type string given at creation: a rank list, newest items, a classify view, a search view, or
 * the home page's newest feed. Creation stores its settings straight into fields,
 * setLayout_parent_et supplies the home header views, and initUIandLogic builds the screen and
 * fires the first doQuery. Every load goes through doQuery: the first load, load-more,
 * pull-to-refresh, and a sort or classify change from CookListTopView. doQuery posts key, extra,
 * type, sort and page number and passes the page to the list view.
 */
package com.quick.cook.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.DisplayUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.NormalXListView;
import com.dorrera.hzlibrary.widget.XListView;
import com.quick.cook.MyApplication;
import com.quick.cook.R;
import com.quick.cook.adapter.CookListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.view.CookListTopView;
import com.quick.cook.vo.CookListVo;
import com.quick.cook.vo.CookVo;

import java.io.Serializable;
import java.util.ArrayList;

public class CookListFragment extends BaseFragment implements Serializable{

    private NormalXListView mListView;
    private ArrayList<CookVo> mList = new ArrayList<>();
    private CookListAdapter mAdapter;
    private String type;
    private String key = "";
    private String sort;
    private String extra;
    private boolean canRefresh;
    private CookListTopView cooklistTop;
    private LinearLayout layout_parent;
    private String classifyId = "0";
    private String search_type;
    private LinearLayout layout_parent_et;
    private LinearLayout coolist_root;
    private View shaodw;
    private View top_shadow;

    /**
     * Settings are kept in instance fields rather than the argument Bundle, so they exist only on
     * this object.
     */
    public static CookListFragment getInstance(boolean canRefresh,String key, String extra,String type,String sort) {
        CookListFragment fragment = new CookListFragment();
        fragment.setArguments(canRefresh,key,extra,type,sort);
        return fragment;
    }

    /**
     * Short form for callers with no extra value; extra becomes the string 0.
     */
    public static CookListFragment getInstance(boolean canRefresh,String key, String type, String sort) {
        CookListFragment fragment = new CookListFragment();
        fragment.setArguments(canRefresh,key,"0",type,sort);
        return fragment;
    }

    /**
     * This private overload shares its name with the framework's setArguments but takes five
     * values and only assigns fields; the argument Bundle is left untouched.
     */
    private void setArguments(boolean canRefresh,String key, String extra,String type, String sort) {
        this.canRefresh = canRefresh;
        this.key = key;
        this.extra = extra;
        this.type = type;
        this.sort = sort;
    }

    /**
     * Must be called before initUIandLogic for type 7, since that branch hands layout_parent_et to
     * the list view and toggles top_shadow on scroll; no other type reads these two views.
     */
    public void setLayout_parent_et(LinearLayout layout_parent_et,View top_shadow) {
        this.layout_parent_et = layout_parent_et;
        this.top_shadow = top_shadow;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cooklist;
    }

    @Override
    protected void onCreateView() {

    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {

        coolist_root = (LinearLayout) mRootView.findViewById(R.id.coolist_root);
        layout_parent = (LinearLayout) mRootView.findViewById(R.id.layout_parent);

        mListView = (NormalXListView) mRootView.findViewById(R.id.xlistview);
        mListView.setHeaderBgColor(R.color.grey);
        mListView.setFooterBgColor(R.color.grey);
        mAdapter = new CookListAdapter(getContext(), mList);
        mListView.setAdapter(mAdapter);
        setMyListView(mListView, false, mList);
        // Pull-to-refresh follows the canRefresh flag given to getInstance.
        mListView.setPullRefreshEnable(canRefresh);

        shaodw = mRootView.findViewById(R.id.shaodw);

        // This spacer header is added for every type and sits above any type-specific header; type
        // 4 hides it again together with the shadow.
        View view = View.inflate(getContext(), R.layout.view_cooklist_topoffset, null);
        mListView.addContentHeaderView(view);
        //排行榜
        if ("6".equals(type)) {
            // Each type check compares the literal first, so a null type matches no branch and the
            // list loads with only the spacer header.
            mAdapter.showLine();
            mAdapter.setRank();
            View viewRank = View.inflate(getContext(), R.layout.view_rank_head, null);
            mListView.addContentHeaderView(viewRank);

        }

        //最新上架
        if ("4".equals(type)) {
            mAdapter.showLine();
            mAdapter.setNewest();
            view.setVisibility(View.GONE);
            shaodw.setVisibility(View.GONE);
        }

        //分类
        if ("3".equals(type)) {
            // In the classify view the header offers only sorting. Each new sort resets the list
            // view and shows a wait dialog that doQuery closes on success or failure.
            cooklistTop = CookListTopView.build((BaseActivity) getActivity());
            cooklistTop.setSortListener(new CookListTopView.SortListener() {
                @Override
                public void sort(String sort) {
                    CookListFragment.this.sort = sort;
                    mListView.reset();
                    ((BaseActivity)getContext()).getDialogUtil().showWaitDialog();
                    doQuery();
                }
            });
            layout_parent.addView(cooklistTop.getView());
            cooklistTop.showNum();
            // Reports a view of this classify key once, when the screen is built. The key is sent
            // raw here, while doQuery encodes it with StringUtil.encode, and the reply is ignored.
            addClassifyCount();
        }

        //搜索
        if ("2".equals(type)) {
            // For search, extra arrives as the search type and is rewritten to
            // searchType_classifyId; with extra 1 and the default classifyId 0, the first request
            // sends 1_0.
            search_type = extra;
            extra = search_type + "_" + classifyId;
            cooklistTop = CookListTopView.build((BaseActivity) getActivity());
            cooklistTop.setSortListener(new CookListTopView.SortListener() {
                @Override
                public void sort(String sort) {
                    CookListFragment.this.sort = sort;
                    // extra is rebuilt here too, so a sort change keeps the latest classify
                    // choice: after choosing classify 5, sorting still sends 1_5 for search type
                    // 1.
                    extra = search_type + "_" + classifyId;
                    mListView.reset();
                    ((BaseActivity)getContext()).getDialogUtil().showWaitDialog();
                    doQuery();
                }
            });

            cooklistTop.setClassifyListener(new CookListTopView.ClassifyListener() {
                @Override
                public void classify(String classifyId) {
                    CookListFragment.this.classifyId = classifyId;
                    CookListFragment.this.extra = search_type + "_" + classifyId;
                    mListView.reset();
                    ((BaseActivity)getContext()).getDialogUtil().showWaitDialog();
                    doQuery();
                }
            });

            cooklistTop.showInfo(search_type);
            layout_parent.addView(cooklistTop.getView());
        }

        //首页最新
        if ("7".equals(type)) {
            coolist_root.setBackgroundResource(R.color.white);
            mAdapter.showLine();
            mAdapter.setNewest();
            mListView.setHeaderBgColor(R.color.white);
            mListView.setFooterBgColor(R.color.white);
            // The home header layout_parent_et becomes the list's top view, with a 50 dp offset
            // converted to pixels for this screen.
            mListView.setTopView(layout_parent_et, DisplayUtil.dip2px(getContext(), 50));

            View viewNewest = View.inflate(getContext(), R.layout.view_home1_newest_top, null);
            mListView.addContentHeaderView(viewNewest);
            mListView.setCloneHeader((LinearLayout) viewNewest.findViewById(R.id.ll_xlist_header));
            mListView.setTopViewListener(new XListView.TopViewListener() {
                @Override
                public void scroll(int y) {
                    // The shadow appears once the list has scrolled at least half the home top
                    // view height. With a height of 200 the threshold is -100, so y -120 shows it
                    // and y -80 hides it; integer division drops the half pixel for odd heights.
                    if (y <= -MyApplication.getHomeTopViewHeight() / 2) {
                        top_shadow.setVisibility(View.VISIBLE);
                    }else{
                        top_shadow.setVisibility(View.INVISIBLE);
                    }

                    MyApplication.setHomeTopViewY(y);
                }
            });
            MyApplication.addListView(2, mListView);
        }

        // The first load runs for every type, after all headers and listeners are in place.
        doQuery();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // reset runs before the query because doQuery reads the page number from mListView.
        mListView.reset();
        doQuery();
    }

    @Override
    public void onLoadMore() {
        // Load-more reuses the current type, sort, extra and key, changing only the page number
        // the list view reports.
        doQuery();
    }

    private void doQuery() {

        RequestParams params = new RequestParams(Constant.COOKLIST);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(CookListVo.class);

        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        // Only the key is passed through StringUtil.encode; extra, type and sort are sent as they
        // are.
        params.addParameter("key", StringUtil.encode(key));
        params.addParameter("extra", extra);
        params.addParameter("type", type);
        params.addParameter("sort", sort);
        params.addParameter("pageNo", "" + mListView.getPageNo());

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<CookListVo>() {
            @Override
            public void success(CookListVo result) {
                ((BaseActivity)getContext()).getDialogUtil().closeWaitDialog();
                if (result != null) {
                    // The info block is saved in MyApplication before the list updates. Only types
                    // 3 and 2 build cooklistTop, so for the other types the header update is
                    // skipped.
                    MyApplication.setCookListInfo(result.getInfo());

                    if (cooklistTop != null) {
                        cooklistTop.updateUI(result);
                    }

                    mListView.finish(result.getList(), result.hasNextPage());
                } else {
                    mListView.finish(null, false);
                }

                if (cooklistTop != null) {
                    cooklistTop.getSwitchView().queryComplete();
                }
            }

            @Override
            public void fail(int errcode, String message) {
                ((BaseActivity)getContext()).getDialogUtil().closeWaitDialog();
                // Failures show the server message in a toast before the list view switches to its
                // error state.
                Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                mListView.noNetworkAndError();

                if (cooklistTop != null) {
                    cooklistTop.getSwitchView().queryComplete();
                }
            }
        });

    }

    private void addClassifyCount() {

        RequestParams params = new RequestParams(Constant.ADDCLASSIFYWATCHNUM);
        params.setContext(getContext());
        params.setSignParser(new MyRequestSign());
        params.setParseCls(String.class);

        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("key", key);

        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
            @Override
            public void success(String result) {

            }

            @Override
            public void fail(int errcode, String message) {

            }
        });
    }

}
