/*
 * Runs the recipe search screen. Each typed keyword that passes StringUtil.isNull is posted to the
 * search endpoint, and the matches appear in a suggestion list. The search key or button opens the
 * results screen and records the keyword in history. The chosen search family is kept in the type
 * field. checkSearchKeyword narrows it on every search, and the same value goes to the results
 * screen and into each history entry. History is a newest-first LinkedList, mirrored to
 * preferences as a JSON array and redrawn as rows. Startup loads history and the hot-search list,
 * and each successful hot-search load then requests an express ad.
 */
package com.quick.cook.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.KeyboardUtils;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.GeneralDialogBean;
import com.dorrera.hzlibrary.vo.GeneralDialogRespBean;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.adapter.SearchCookListAdapter;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.view.HotSearchUtil;
import com.quick.cook.vo.HotSearchListVo;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.SearchCookEvent;
import com.quick.cook.vo.SearchCookVo;
import com.quick.cook.vo.SearchHistoryVo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 菜谱搜索
 */
public class SearchCookActivity extends BaseActivity {

    private ImageView iv_back;
    private EditText et_keyword;
    private LinearLayout layout_searchtype;
    private TextView tv_searchtype;
    private ImageView iv_clear;
    private ListView mListView;
    private TextView tv_search;

    private SearchCookListAdapter mAdapter;
    /**
     * Backing list handed to the adapter; search results refill it in place and then call
     * notifyDataSetChanged, so the adapter sees the new rows without being replaced.
     */
    private ArrayList<SearchCookVo> mList = new ArrayList<SearchCookVo>();

    //热门搜索
    private LinearLayout layout_hot_sort;
    /**
     * Built on first use by showSearchTypeDialog and reused afterwards, so its listeners are wired
     * only once.
     */
    private Dialog dialog_searchtype;
    private HotSearchUtil util;

    private LinearLayout layout_clear, layout_hotsearch, layout_history_parent, layout_history;
    /**
     * Search history ordered newest first; index 0 is the latest search, and removeLast drops the
     * oldest when the cap is passed.
     */
    private LinkedList<SearchHistoryVo> historyList = new LinkedList<SearchHistoryVo>();
    private int HISTORY_MAX = 20;
    /**
     * While true, a late search response hides the suggestion list instead of showing it; it is
     * set true when the field empties, because an empty field starts no new search.
     */
    private boolean cancelSearch = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchcook;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, R.color.white);
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // back() and onDestroy unregister under the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        layout_searchtype = (LinearLayout) findViewById(R.id.layout_searchtype);
        tv_searchtype = (TextView) findViewById(R.id.tv_searchtype);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        mListView = (ListView) findViewById(R.id.mlistview);
        tv_search = (TextView) findViewById(R.id.tv_search);

        layout_hot_sort = (LinearLayout) findViewById(R.id.layout_hot_sort);
        layout_clear = (LinearLayout) findViewById(R.id.layout_clear);
        layout_hotsearch = (LinearLayout) findViewById(R.id.layout_hotsearch);

        layout_history_parent = (LinearLayout) findViewById(R.id.layout_history_parent);
        layout_history = (LinearLayout) findViewById(R.id.layout_history);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back() unregisters from EventBus before finish(), so no events reach the closing
                // screen.
                back();
                finish();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the editor-action listener below by firing a search action on the field,
                // so the button and the keyboard's search key share one path.
                et_keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });

        layout_hot_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchCookActivity.this, HotSearchSortActivity.class);
                startActivity(intent);
            }
        });

        //清空历史
        layout_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });

        //选择搜索类型
        layout_searchtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchTypeDialog();
            }
        });

        et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field shows the clear icon and starts a live search; an empty field
                // hides the icon and the suggestion list.
                if (s != null && s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                    String keyword = s.toString().trim();
                    if (!StringUtil.isNull(keyword)) {
                        cancelSearch = false;
                        search(keyword);
                    }
                } else {
                    iv_clear.setVisibility(View.INVISIBLE);
                    // No search is issued for empty text, so querySeq does not advance; this flag
                    // is what stops an in-flight response from reopening the list.
                    cancelSearch = true;
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The stored type is normally already narrowed to 2 to 5, because typing the
                // keyword ran search(), which calls checkSearchKeyword.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (et_keyword != null) {
                        String keyword = et_keyword.getText().toString().trim();
                        if (!StringUtil.isNull(keyword)) {
                            // The results screen opens first and the keyword is then recorded; an
                            // equal history entry moves to the front rather than duplicating.
                            searchJump(keyword, type);
                            addHistory(new SearchHistoryVo(keyword, type));
                        } else {
                            Toast.makeText(SearchCookActivity.this, "输入要搜索的内容", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Returning true consumes the search action even when the keyword is blank and
                    // only a toast is shown.
                    return true;
                }
                return false;
            }
        });

        mAdapter = new SearchCookListAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change in scroll state hides the soft keyboard, so it is out of the way
                // while the suggestions are browsed.
                KeyboardUtils.hideKeyboard(SearchCookActivity.this);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Created before queryHot, because initAd runs from the hot-search success callback and
        // needs this instance.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);

        util = new HotSearchUtil(this, layout_hotsearch);

        queryHistory();

        queryHot();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HZLog.Log("----SearchCookActivity onPause-------");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HZLog.Log("----SearchCookActivity onDestroy-------");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The ad is only set after a successful load, so it may still be null here.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    private void clear() {
        et_keyword.setText("");
    }

    @Override
    protected boolean beforeBack() {
        // While suggestions are visible, the first back press empties the keyword, which hides the
        // list through the text watcher, and returns false instead of the base result.
        if (mListView.getVisibility() == View.VISIBLE) {
            clear();
            return false;
        } else {
            return super.beforeBack();
        }
    }

    @Override
    protected void back() {
        // Unregisters here as well as in onDestroy; the isRegistered checks keep the second call
        // harmless.
        super.back();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(SearchCookEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(MyEvent event) {
        // Reloads the hot list, which also reloads the ad. The last keyword is searched again only
        // when its suggestions are on screen.
        if (event.getType() == MyEvent.TYPE.REQUERYHOT) {
            queryHot();
            if (mListView.getVisibility() == View.VISIBLE) {
                search(keyword);
            }
        }
    }

    /**
     * 确定清空历史?
     */
    private void showClearDialog() {
        GeneralDialogBean dialogBean = new GeneralDialogBean();
        dialogBean.setStr_title("确定清空历史?");
        dialogBean.setStr_okbtn("确定");
        dialogBean.setStr_cancelbtn("取消");
        dialogBean.setCancelable(true);
        dialogBean.setListener(new DialogUtils.AlertDialogListener() {
            @Override
            public void onDialogOK(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
                clearHistory();
                Toast.makeText(SearchCookActivity.this, "已清空", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDialogCancel(GeneralDialogRespBean bean) {
                bean.getDialog().dismiss();
            }
        });
        getDialogUtil().showGeneralDialog(dialogBean);
    }

    /**
     * 搜索类型弹框
     */
    private void showSearchTypeDialog() {
        // The dialog is anchored to the bottom, spans the full width and wraps its content height;
        // the window is set up only when it is first built.
        if (dialog_searchtype == null) {
            dialog_searchtype = new Dialog(this, R.style.HalfTranslucent_NoTitle);
            Window window = dialog_searchtype.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_anim);
            View dialog_view = getLayoutInflater().inflate(R.layout.view_dialog_searchtype, null);
            dialog_view.findViewById(R.id.btn_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.onEvent(SearchCookActivity.this, "click_search_title");
                    dialog_searchtype.dismiss();
                    // Resets to the title/ID family. Searching the last keyword again lets
                    // checkSearchKeyword narrow it to 2 or 3 under the new family.
                    type = 0;
                    tv_searchtype.setText("标题");
                    et_keyword.setHint("输入菜谱标题 或 菜谱ID");
                    if (!StringUtil.isNull(keyword)) {
                        search(keyword);
                    }
                }
            });
            dialog_view.findViewById(R.id.btn_food).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.onEvent(SearchCookActivity.this, "click_search_food");
                    dialog_searchtype.dismiss();
                    // Switches to the ingredient family; the rerun narrows the type to 4, or to 5
                    // when the keyword contains "+".
                    type = 1;
                    tv_searchtype.setText("食材");
                    et_keyword.setHint("如：鸡翅 或 鸡翅+可乐");
                    if (!StringUtil.isNull(keyword)) {
                        search(keyword);
                    }
                }
            });
            dialog_view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_searchtype.dismiss();
                }
            });
            dialog_searchtype.setContentView(dialog_view);
            dialog_searchtype.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog_searchtype.show();
    }

    /**
     * 搜索结果
     *
     * @param keyword
     * @param type
     */
    private void searchJump(String keyword, int type) {
        // Sends the type as a string extra; for example, type 5 is passed as "5".
        Intent intent;
        intent = new Intent(this, SearchCookDetailActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", "" + type);
        startActivity(intent);
    }

    /**
     * 历史记录搜索结果
     *
     * @param keyword
     * @param type
     */
    private void historyJump(String keyword, int type) {
        // Starts the same results screen with the same extras as searchJump, using the keyword and
        // type saved in the history entry.
        Intent intent;
        intent = new Intent(this, SearchCookDetailActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", "" + type);
        startActivity(intent);
    }

    /**
     * 查询历史
     */
    private void queryHistory() {
        // Reads the JSON array written by saveHistory, with keyword and type keys, appending
        // entries in stored order so the newest stays first.
        String history = SPHandle.getHistory();
        if (!StringUtil.isNull(history)) {
            JSONArray array = JSONArray.parseArray(history);
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = array.getJSONObject(i);
                SearchHistoryVo vo = new SearchHistoryVo();
                vo.setKeyword(json.getString("keyword"));
                vo.setType(json.getInteger("type"));
                historyList.add(vo);
            }
        }
        // The history section is only made visible when at least one entry was loaded.
        if (historyList.size() > 0) {
            layout_history_parent.setVisibility(View.VISIBLE);
            updateHistoryUI();
        }
    }

    /**
     * 添加历史
     */
    public void addHistory(final SearchHistoryVo vo) {
        if (vo != null) {
            // Removes the first entry equal to vo under SearchHistoryVo.equals, so a repeated
            // search moves to the top instead of appearing twice.
            for (int i = 0; i < historyList.size(); i++) {
                SearchHistoryVo temp = historyList.get(i);
                if (temp.equals(vo)) {
                    historyList.remove(temp);
                    break;
                }
            }
            // Only one entry is added per call, so one removeLast after passing 50 keeps the list
            // at no more than 50 entries.
            historyList.add(0, vo);
            if (historyList.size() > 50) {
                historyList.removeLast();
            }
            if (historyList.size() > 0) {
                if (layout_history_parent.getVisibility() == View.GONE) {
                    layout_history_parent.setVisibility(View.VISIBLE);
                }
                updateHistoryUI();
            }
            // Persisted after every change, so preferences mirror the in-memory order.
            saveHistory();
        }
    }

    /**
     * 更新历史搜索
     */
    private void updateHistoryUI() {
        // Rebuilds every row from scratch on each call; callers run it after any change to
        // historyList.
        if (layout_history != null) {
            layout_history.removeAllViews();
            for (int i = 0; i < historyList.size(); i++) {
                final SearchHistoryVo vo = historyList.get(i);
                LinearLayout line = (LinearLayout) View.inflate(this, R.layout.view_history_line, null);
                TextView tv_keyword = (TextView) line.findViewById(R.id.tv_keyword);
                TextView tv_type = (TextView) line.findViewById(R.id.tv_type);
                ImageView iv_delete = (ImageView) line.findViewById(R.id.iv_delete);
                tv_keyword.setText(vo.getKeyword());
                // Only the narrowed types 2 to 5 get a label. An entry holding 0 or 1 keeps the
                // layout's default text.
                if (vo.getType() == 2) {
                    tv_type.setText("标题");
                } else if (vo.getType() == 3) {
                    tv_type.setText("ID");
                } else if (vo.getType() == 4) {
                    tv_type.setText("食材");
                } else if (vo.getType() == 5) {
                    tv_type.setText("食材组合");
                }
                iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes this exact entry, persists the change and redraws; vo is
                        // captured per row, so each delete icon targets its own entry.
                        historyList.remove(vo);
                        saveHistory();
                        updateHistoryUI();
                    }
                });
                line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens results for the saved keyword and type, then posts a
                        // SearchCookEvent carrying the entry for subscribers.
                        historyJump(vo.getKeyword(), vo.getType());
                        EventBus.getDefault().post(new SearchCookEvent(vo));
                    }
                });
                layout_history.addView(line);
            }
        }
    }

    /**
     * 保存历史搜索
     */
    private void saveHistory() {
        // Writes entries in list order, newest first, using the same keys that queryHistory reads
        // back.
        JSONArray array = new JSONArray();
        for (int i = 0; i < historyList.size(); i++) {
            SearchHistoryVo vo = historyList.get(i);
            JSONObject json = new JSONObject();
            json.put("keyword", vo.getKeyword());
            json.put("type", vo.getType());
            array.add(json);
        }
        SPHandle.setHistory(array.toString());
    }

    /**
     * 清空历史搜索
     */
    private void clearHistory() {
        // Clears preferences and memory together and hides the section, so a restart shows the
        // same empty state.
        SPHandle.clearHistory();
        historyList.clear();
        layout_history_parent.setVisibility(View.GONE);
    }

    private RelativeLayout layout_ad;
    private RelativeLayout layout_ad_parent;
    private TTAdNative mTTAdNative;
    /**
     * Holds the most recently loaded express ad; it is rendered through bindAdListener and
     * destroyed in onDestroy.
     */
    private TTNativeExpressAd mTTAd;

    private void initAd() {
        // Does nothing unless the search ad is switched on in preferences; the video flag then
        // picks the ad size and container.
        if (!SPHandle.isSearchAdOpen()) {
            return;
        }
        boolean isVideo = SPHandle.isSearchAdIsVideo();
        float imgWidth, imgHeight;
        String CODE_ID;
        // Sizes are the expected express view size in dp: 320 by 244 for video and 310 by 174 for
        // pictures.
        if (isVideo) {
            imgWidth = 320;
            imgHeight = 244;
            layout_ad_parent = (RelativeLayout) findViewById(R.id.layout_ad_parent_video);
            layout_ad = (RelativeLayout) findViewById(R.id.layout_ad_video);
            CODE_ID = "YOUR_VIDEO_AD_CODE_ID";
        } else {
            imgWidth = 310;
            imgHeight = 174;
            layout_ad_parent = (RelativeLayout) findViewById(R.id.layout_ad_parent_pic);
            layout_ad = (RelativeLayout) findViewById(R.id.layout_ad_pic);
            CODE_ID = "YOUR_PICTURE_AD_CODE_ID";
        }
        // Empties the container before each request, because initAd runs again whenever the hot
        // list reloads.
        layout_ad.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CODE_ID) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(imgWidth, imgHeight) //期望模板广告view的size,单位dp
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error the old ad view is removed and its container hidden.
                layout_ad.removeAllViews();
                layout_ad_parent.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only one ad is requested through setAdCount(1), so only the first result is
                // used.
                mTTAd = ads.get(0);
                // The slide interval is set in milliseconds, so 5000 rotates the ad every five
                // seconds.
                mTTAd.setSlideIntervalTime(5000);
                bindAdListener(mTTAd);
                mTTAd.render();
            }
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // Clicks, shows and render failures are ignored. Only a successful render puts the view
        // into the container, replacing any earlier one, and makes the container visible.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                layout_ad.removeAllViews();
                layout_ad.addView(view);
                layout_ad_parent.setVisibility(View.VISIBLE);
            }
        });
        //dislike设置
        bindDislike(ad, false);
    }

    /**
     * 设置广告的不喜欢
     **/
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        //使用默认个性化模板中默认dislike弹出样式
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value) {
                // Picking any dislike reason removes the ad view and hides its container.
                layout_ad.removeAllViews();
                layout_ad_parent.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * 热门搜索
     */
    private void queryHot() {
        // Requests the first page of hot searches with the user's token, signed by MyRequestSign;
        // failures are ignored and leave the current list.
        RequestParams params = new RequestParams(Constant.HOTSEARCH);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(HotSearchListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("pageNo", "1");
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<HotSearchListVo>() {
            @Override
            public void success(HotSearchListVo result) {
                if (result != null) {
                    // The ad is requested only after hot searches load successfully, so a failed
                    // hot-search call also means no ad.
                    util.load(result.getList());
                    initAd();
                }
            }

            @Override
            public void fail(int code, String msg) {

            }
        });
    }

    /**
     * The dialog sets only 0 or 1. search() then narrows the value to 2 to 5, and that narrowed
     * value stays within the same family.
     */
    private int type = 0;//搜索菜谱类型，0:标题或id，1:食材，2:标题，3:id，4:单个食材，5:食材组合
    private String keyword = "";
    /**
     * Counts the search requests sent; each callback compares its own number with it, so only the
     * newest request updates the list.
     */
    private int querySeq = 0;

    /**
     * Narrows the type from the keyword. With the title family, "123" gives 3 (ID) and "鸡翅" gives
     * 2 (title). With the ingredient family, "鸡翅+可乐" gives 5 and "鸡翅" gives 4.
     */
    private void checkSearchKeyword(String keyword) {
        if (type == 0 || type == 3 || type == 2) {
            //检查是否纯数字，是数字时按id搜，否则按标题搜
            if (StringUtil.verifyTrueNumber(keyword)) {
                type = 3;
            } else {
                type = 2;
            }
        } else if (type == 1 || type == 5 || type == 4) {
            //检查是否含有“+”，有加号时按食材组合搜，否则按单个食材搜
            if (keyword.contains("+")) {
                type = 5;
            } else {
                type = 4;
            }
        }
    }

    /**
     * 搜索
     */
    private void search(final String keyword) {
        // Stores the keyword for later reruns from the type dialog and events, and narrows type
        // before it is sent.
        this.keyword = keyword;
        checkSearchKeyword(keyword);
        RequestParams params = new RequestParams(Constant.SEARCHCOOKSEARCH);
        params.setContext(this);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(HotSearchListVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("keyword", StringUtil.encode(keyword));
        params.addParameter("type", "" + type);
        params.addParameter("pageNo", "1");
        // Example: typing "ab" sends requests 1 and 2; if the answer to 1 arrives after 2 was
        // sent, 1 differs from querySeq and is dropped.
        final int seq = ++querySeq;
        new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<HotSearchListVo>() {
            @Override
            public void success(HotSearchListVo result) {
                if (seq != querySeq) {
                    return;
                }
                // Results are shown only when the field is not cleared and the list is non-empty;
                // every other outcome hides the suggestion list.
                if (result != null && !cancelSearch) {
                    if (result.getList() != null && result.getList().size() > 0) {
                        mList.clear();
                        mList.addAll(result.getList());
                        mAdapter.setKeyword(keyword);
                        mAdapter.notifyDataSetChanged();
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.GONE);
                    }
                } else {
                    mListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (seq != querySeq) {
                    return;
                }
                // A failed newest request hides the suggestions rather than leaving stale results
                // on screen.
                mListView.setVisibility(View.GONE);
            }
        });
    }
}
