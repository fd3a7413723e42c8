/*
 * Screen for choosing users to invite to review a target, identified by the targetType and
 * targetId extras. By default it shows two tabs, backed by InviteCookerListFragment instances for
 * a recommended list and a followed list, with a MagicIndicator kept in step with the ViewPager.
 * Typing in the search field posts a user search for the trimmed keyword. A result carrying a list
 * replaces the tabs with mListView, whose InviteCookerListAdapter receives the same target values
 * as the fragments. Clearing the field, or a failed search or one without a list, hides the search
 * list and brings the tabs back.
 */
package com.quick.cook.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.adapter.IndicatorAdapter;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.adapter.InviteCookerListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.fragment.InviteCookerListFragment;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.SearchUserVo;
import com.quick.cook.vo.UserVo;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class InviteActivity extends BaseActivity{



    /**
     * Search results, shown only while a non-empty keyword has returned a list; otherwise hidden
     * in favour of the tabs.
     */
    private ListView mListView;
    /**
     * Backing list shared with mAdapter; doQuery replaces its contents in place, so the adapter
     * keeps the same reference.
     */
    private ArrayList<UserVo> mList = new ArrayList<>();
    private InviteCookerListAdapter mAdapter;
    private ImageView iv_back;
    private EditText et_title;
    private ImageView iv_clear;
    private MagicIndicator mIndicator;
    /**
     * Tab titles. Their order must match the fragments added to list (recommended first, followed
     * second), because a title click selects the pager page with the same index.
     */
    private String[] tabs = {"推荐", "关注"};
    private ViewPager myViewPager;
    private IndicatorAdapter adapter;
    private List<BaseFragment> list;
    /**
     * Parents of the pager and the indicator, toggled together with mListView so that either the
     * search results or the tabs are visible.
     */
    private RelativeLayout viewpager_parent;
    private LinearLayout indicator_parent;
    /**
     * Passed unchanged to the search adapter and both fragments. Bundle.getString returns null for
     * a missing key, so an extras bundle without these keys replaces the empty default with null.
     */
    private String targetType = "";
    private String targetId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        setTitleText("邀请点评");
        getTitleBarLine().setVisibility(View.GONE);
        needBackImg();
        Intent intent = getIntent();
        Bundle bundle = null;
        if(intent != null){
            bundle = intent.getExtras();
            if(bundle != null){
                targetType = bundle.getString("targetType");
                targetId = bundle.getString("targetId");
            }
        }
        iv_back = (ImageView)findViewById(R.id.iv_back);
        et_title = (EditText)findViewById(R.id.et_title);
        iv_clear = (ImageView)findViewById(R.id.iv_clear);
        mListView = (ListView)findViewById(R.id.mlistview);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the base class's back handling before closing the screen.
                back();
                InviteActivity.this.finish();
            }
        });

        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // A non-empty field shows the clear button and searches on every change, so each
                // keystroke sends its own request; doQuery drops responses that no longer match
                // the field.
                if( s !=null && s.length() > 0){
                    iv_clear.setVisibility(View.VISIBLE);
                    String keyword = s.toString().trim();
                    if(!StringUtil.isNull(keyword)){
                        doQuery(keyword);
                    }
                }else{
                    // An empty field, from deleting text or from the clear button, hides the
                    // results and returns to the tabs.
                    iv_clear.setVisibility(View.INVISIBLE);
                    mListView.setVisibility(View.GONE);
                    indicator_parent.setVisibility(View.VISIBLE);
                    viewpager_parent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with an empty sequence, which restores
                // the tabs.
                et_title.setText("");
            }
        });

        // Created after targetType and targetId are read from the extras, so the adapter receives
        // their values.
        mAdapter = new InviteCookerListAdapter(this,mList, targetType, targetId);
        mListView.setAdapter(mAdapter);
        viewpager_parent = (RelativeLayout) findViewById(R.id.viewpager_parent);
        myViewPager = (ViewPager) findViewById(R.id.viewpager_invite);
        list = new ArrayList<BaseFragment>();
        // Fragment order sets page order: position 0 is the recommended list and position 1 the
        // followed list, matching tabs.
        list.add(InviteCookerListFragment.getInstance(Constant.COMMENTERLIST, targetType, targetId));
        list.add(InviteCookerListFragment.getInstance(Constant.MYFOCUS, targetType, targetId));
        adapter = new IndicatorAdapter(getSupportFragmentManager(), list);
        myViewPager.setAdapter(adapter);
        indicator_parent = (LinearLayout)findViewById(R.id.indicator_parent);
        mIndicator = (MagicIndicator)findViewById(R.id.indicator_invite);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // The navigator draws one title for each entry in tabs and a single line indicator under
        // the selected one.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs == null ? 0 :tabs.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each colour-transition title is wrapped in a BadgePagerTitleView, which is what
                // the navigator receives as the title view.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.lighttext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                simplePagerTitleView.setText(tabs[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a title moves the pager; the binding made by
                        // ViewPagerHelper.bind then moves the indicator with it.
                        myViewPager.setCurrentItem(index);
                    }
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below (28 dp converted to
                // pixels) rather than at the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.pork));
                indicator.setLineWidth(CommonUtil.dip2px(context, 28));
                indicator.setLineHeight(CommonUtil.dip2px(context, 2));
                return indicator;

            }
        });
        mIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable with no colour set is transparent, so reporting an intrinsic width of 10
        // dp turns it into an invisible 10 dp gap between the titles.
        titleContainer.setDividerDrawable(new ColorDrawable(){
            @Override
            public int getIntrinsicWidth() {
                return CommonUtil.dip2px(InviteActivity.this, 10);
            }
        });
        // Forwards the pager's scroll and selection events to the indicator, so the line follows
        // swipes.
        ViewPagerHelper.bind(mIndicator, myViewPager);
        myViewPager.setCurrentItem(0);
    }

    /**
     * Posts a first-page user search for key, signed by MyRequestSign and sent with the logged-in
     * user's token; the keyword goes through StringUtil.encode and the response is parsed into
     * SearchUserVo.
     */
    private void doQuery(final String key) {
        RequestParams params = new RequestParams(Constant.SEARCHUSER);
        params.setContext(InviteActivity.this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(SearchUserVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("keyword", StringUtil.encode(key));
        params.addParameter("pageNo", "1");
        MyQuery myQuery = new MyQuery(InviteActivity.this);
        myQuery.doPost(params, getHandler(), new MyQuery.MyQueryCallback<SearchUserVo>() {
            @Override
            public void success(SearchUserVo result) {
                // A response is applied only if key still equals the current trimmed field text.
                // For example, typing "ab" then "abc" sends two requests; if the "ab" reply
                // arrives last, it is dropped and cannot overwrite the "abc" results. The same
                // check drops replies that arrive after the field is cleared.
                if (!key.equals(et_title.getText().toString().trim())) {
                    return;
                }
                if (result != null ) {
                    // A result with a list, even an empty one, replaces the contents and shows the
                    // list; a null list or a null result shows the tabs instead.
                    if(result.getList() != null){
                        mList.clear();
                        mList.addAll(result.getList());
                        mAdapter.notifyDataSetChanged();
                        mListView.setVisibility(View.VISIBLE);
                        indicator_parent.setVisibility(View.GONE);
                        viewpager_parent.setVisibility(View.GONE);
                    }else{
                        mListView.setVisibility(View.GONE);
                        indicator_parent.setVisibility(View.VISIBLE);
                        viewpager_parent.setVisibility(View.VISIBLE);
                    }
                }else{
                    mListView.setVisibility(View.GONE);
                    indicator_parent.setVisibility(View.VISIBLE);
                    viewpager_parent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(int statusCode, String erro) {
                // Failures go through the same stale check, so an old failure cannot hide newer
                // results.
                if (!key.equals(et_title.getText().toString().trim())) {
                    return;
                }
                mListView.setVisibility(View.GONE);
                indicator_parent.setVisibility(View.VISIBLE);
                viewpager_parent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Empty overrides, as this screen neither refreshes nor pages its search results beyond page
     * 1.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
