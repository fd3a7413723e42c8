package com.quick.cook.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.appupdate.UpdateAppBean;
import com.dorrera.hzlibrary.appupdate.UpdateAppManager;
import com.dorrera.hzlibrary.appupdate.http.UpdateAppHttpUtil;
import com.dorrera.hzlibrary.appupdate.listener.ExceptionHandler;
import com.dorrera.hzlibrary.appupdate.listener.IUpdateDialogFragmentListener;
import com.dorrera.hzlibrary.appupdate.utils.AppUpdateUtils;
import com.dorrera.hzlibrary.crop.PhotoUtils;
import com.dorrera.hzlibrary.fragment.BaseFragment;
import com.dorrera.hzlibrary.http.DoQuery;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.fragment.ClassifyFragment;
import com.quick.cook.fragment.HomeFragment1;
import com.quick.cook.fragment.MineFragment;
import com.quick.cook.fragment.MsgFragment;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.SPHandle;
import com.quick.cook.user.UserInfo;
import com.quick.cook.user.UserInfoHandle;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.MyEvent;
import com.quick.cook.vo.SubmitCookVo;
import com.quick.cook.vo.TabButtonBean;
import com.quick.cook.vo.UnreadMsgCountEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 主页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One fragment field per bottom tab. Each is created the first time its tab is shown and then
     * kept for reuse.
     */
    private HomeFragment1 homeFragment; //首页
    private ClassifyFragment sortFragment;  //分类
    private MsgFragment msgFragment;    //信息
    private MineFragment mineFragment;  //我的

    private FragmentTransaction fragmentTransaction;
    private FragmentManager mFragmentManager;
    private BaseFragment mCurrentFragment;
    /**
     * Maps a tab's layout view id to its fragment. It fills lazily in showView and is never
     * cleared, so switching back to a tab reuses the same fragment instance.
     */
    private HashMap<Integer, BaseFragment> map_fragments = new HashMap<>();

    private ArrayList<TabButtonBean> arraylist_tabbtn = new ArrayList<>();
    /**
     * Starts at -1, which matches no tab id, so the first showView call is never skipped.
     */
    private int mlastClickTabID = -1;

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, true, true,R.color.white);

        // Guarded because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mFragmentManager = getSupportFragmentManager();
        initTabButtons();
        checkUpdate();
        SPHandle.loadConfig(this);
        SPHandle.queryUnReadMsg(this);

    }

    @Override
    protected void onMyCreate(Bundle savedInstanceState) {
        HZLog.Logi("----onMyCreate-----");
        // Handles a link that launched the activity. onNewIntent covers a link delivered to an
        // instance that already exists.
        checkAndJumpCookDetail(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HZLog.Logi("----onNewIntent-----");
        checkAndJumpCookDetail(intent);
    }

    /**
     * Acts only on ACTION_VIEW links with scheme "kuaixiaochu" and host "quickcook" that carry
     * both cookid and userid. If either query parameter is missing, nothing happens.
     */
    private void checkAndJumpCookDetail(Intent intent){
        if(intent != null){
            String action = intent.getAction();
            if (action != null && Intent.ACTION_VIEW.equals(action)) {
                Uri data = intent.getData();
                if (data != null) {
                    String scheme = data.getScheme();
                    String host = data.getHost();
                    String path = data.getPath();
                    String cookid = data.getQueryParameter("cookid");
                    String userid = data.getQueryParameter("userid");
                    if(!StringUtil.isNull(scheme) && !StringUtil.isNull(host)
                            && !StringUtil.isNull(cookid) && !StringUtil.isNull(userid)
                            && scheme.equals("kuaixiaochu") && host.equals("quickcook")){
                        // cookid takes precedence and "0" means "not set". For example,
                        // cookid=12&userid=5 opens the recipe, cookid=0&userid=5 opens the user
                        // page, and 0/0 does nothing.
                        if(!cookid.equals("0")){
                            CookDetailActivity.jumpInto(this,cookid,"0");
                        }else if(!userid.equals("0")){
                            UserPageActivity.jumpInto(this,userid);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected boolean isStartActivity() {
        return true;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void back() {
        super.back();
        // Unregisters so the event bus stops delivering events to this activity once it is closed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MobclickAgent.onKillProcess(this);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Each bean's id is set to its tab layout's view id. onClick, showView and msgEventBus match
     * tabs by that id, so the id and the layout must stay paired.
     */
    private void initTabButtons() {


        TabButtonBean homeTabBtn = new TabButtonBean();
        homeTabBtn.setRelaTab((RelativeLayout) findViewById(R.id.layout_home));
        homeTabBtn.setId(R.id.layout_home);
        homeTabBtn.setImg_tab((ImageView) findViewById(R.id.iv_home));
        homeTabBtn.setNormalDrawableId(R.drawable.footer_home_normal);
        homeTabBtn.setSelDrawableId(R.drawable.footer_home_select);
        homeTabBtn.setTv_tab((TextView) findViewById(R.id.tv_home));
        homeTabBtn.setImg_point((TextView) findViewById(R.id.iv_home_point));
        arraylist_tabbtn.add(homeTabBtn);

        TabButtonBean classifyTabBtn = new TabButtonBean();
        classifyTabBtn.setRelaTab((RelativeLayout) findViewById(R.id.layout_classify));
        classifyTabBtn.setId(R.id.layout_classify);
        classifyTabBtn.setImg_tab((ImageView) findViewById(R.id.iv_classify));
        classifyTabBtn.setNormalDrawableId(R.drawable.footer_classify_normal);
        classifyTabBtn.setSelDrawableId(R.drawable.footer_classify_select);
        classifyTabBtn.setTv_tab((TextView) findViewById(R.id.tv_classify));
        classifyTabBtn.setImg_point((TextView) findViewById(R.id.iv_classify_point));
        arraylist_tabbtn.add(classifyTabBtn);

        TabButtonBean msgTabBtn = new TabButtonBean();
        msgTabBtn.setRelaTab((RelativeLayout) findViewById(R.id.layout_msg));
        msgTabBtn.setId(R.id.layout_msg);
        msgTabBtn.setImg_tab((ImageView) findViewById(R.id.iv_msg));
        msgTabBtn.setNormalDrawableId(R.drawable.footer_msg_normal);
        msgTabBtn.setSelDrawableId(R.drawable.footer_msg_select);
        msgTabBtn.setTv_tab((TextView) findViewById(R.id.tv_msg));
        msgTabBtn.setImg_point((TextView) findViewById(R.id.iv_msg_point));
        arraylist_tabbtn.add(msgTabBtn);

        TabButtonBean mineTabBtn = new TabButtonBean();
        mineTabBtn.setRelaTab((RelativeLayout) findViewById(R.id.layout_mine));
        mineTabBtn.setId(R.id.layout_mine);
        mineTabBtn.setImg_tab((ImageView) findViewById(R.id.iv_mine));
        mineTabBtn.setNormalDrawableId(R.drawable.footer_mine_normal);
        mineTabBtn.setSelDrawableId(R.drawable.footer_mine_select);
        mineTabBtn.setTv_tab((TextView) findViewById(R.id.tv_mine));
        mineTabBtn.setImg_point((TextView) findViewById(R.id.iv_mine_point));
        arraylist_tabbtn.add(mineTabBtn);


        // Only the four tab layouts become tabs. layout_add gets a click listener but has no
        // fragment or bean.
        for (int i = 0; i < arraylist_tabbtn.size(); i++) {
            TabButtonBean btn = arraylist_tabbtn.get(i);
            btn.getRelaTab().setOnClickListener(this);
        }

        findViewById(R.id.layout_add).setOnClickListener(this);

        // Home is the tab selected at startup.
        showView(R.id.layout_home);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_home:
            case R.id.layout_classify:
            case R.id.layout_mine:
                // Every tab click also asks for a fresh unread count.
                SPHandle.queryUnReadMsg(this);
                showView(v.getId());
                break;
            case R.id.layout_msg:
                SPHandle.queryUnReadMsg(this);
                // The message tab's badge is hidden as soon as it is tapped. A later
                // UnreadMsgCountEvent with a positive count shows it again.
                for (int i = 0; i < arraylist_tabbtn.size(); i++) {
                    TabButtonBean btn = arraylist_tabbtn.get(i);
                    if (v.getId() == btn.getId()) {
                        btn.getImg_point().setVisibility(View.INVISIBLE);
                    }
                }
                showView(v.getId());
                break;
            case R.id.layout_add:
                // The add button opens the submit screen instead of switching tabs, so the
                // selected tab stays the same.
                UserInfoHandle.jumpToSubmitCook(this, new SubmitCookVo(true));
                break;
        }
    }

    /**
     * Delivered on the main thread because the handlers touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(MyEvent event) {

        if (event.getType() == MyEvent.TYPE.LOGOUT) {

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgEventBus(UnreadMsgCountEvent unreadMsgCount) {
        if (arraylist_tabbtn != null) {
            for (int i = 0; i < arraylist_tabbtn.size(); i++) {
                TabButtonBean btn = arraylist_tabbtn.get(i);
                // The event's id names the tab whose badge it updates. Events for other ids leave
                // every badge unchanged.
                if (unreadMsgCount.getId() == btn.getId()) {
                    // The badge shows messages plus notices. For example, 3 + 4 shows "7" at
                    // 10dip, while 60 + 50 = 110 shows "99+" at the smaller 8dip. A total of 0 or
                    // less hides the badge.
                    int num = unreadMsgCount.getUnReadMsgNum() + unreadMsgCount.getUnReadNoticeNum();
                    if (num > 0) {
                        btn.getImg_point().setVisibility(View.VISIBLE);
                        btn.getImg_point().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        btn.getImg_point().setText(num + "");

                        if (num > 99) {
                            btn.getImg_point().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                            btn.getImg_point().setText("99+");
                        }
                    } else {
                        btn.getImg_point().setVisibility(View.INVISIBLE);
                    }

                }
            }
        }
    }

    /**
     * index must be one of the four tab layout ids. Tapping the tab that is already current
     * returns immediately without restyling or replacing anything.
     */
    private void showView(int index) {
        if (mlastClickTabID == index) {
            return;
        }
        this.mlastClickTabID = index;
        if (!map_fragments.containsKey(index)) {
            if (index == R.id.layout_home) {
                homeFragment = HomeFragment1.getInstance();
                map_fragments.put(index, homeFragment);
            } else if (index == R.id.layout_classify) {
                sortFragment = ClassifyFragment.getInstance();
                map_fragments.put(index, sortFragment);
            } else if (index == R.id.layout_msg) {
                msgFragment = MsgFragment.getInstance();
                map_fragments.put(index, msgFragment);
            } else if (index == R.id.layout_mine) {
                mineFragment = MineFragment.getInstance();
                map_fragments.put(index, mineFragment);
            }
        }
        // The selected tab gets its selected icon and gold, bold, 17dip text. All other tabs
        // revert to their normal icon and 16dip text.
        for (int i = 0; i < arraylist_tabbtn.size(); i++) {
            TabButtonBean btn = arraylist_tabbtn.get(i);
            if (index == btn.getId()) {
                btn.getImg_tab().setImageResource(btn.getSelDrawableId());
                btn.getTv_tab().setTextColor(getResources().getColor(R.color.gold));
                btn.getTv_tab().setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                btn.getTv_tab().setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
            } else {
                btn.getImg_tab().setImageResource(btn.getNormalDrawableId());
                btn.getTv_tab().setTextColor(getResources().getColor(R.color.lightblack2));
                btn.getTv_tab().setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                btn.getTv_tab().setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            }
        }

        mCurrentFragment = map_fragments.get(index);
        // Uses replace, so the previous fragment is removed from layout_content and only one tab
        // fragment is attached at a time. commitAllowingStateLoss lets a tab switch after state
        // saving go through without throwing, at the cost of that change possibly not surviving a
        // restore.
        if (!mCurrentFragment.isAdded()) {
            fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.layout_content, mCurrentFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }



    /**
     * Checks for an update with a GET request carrying the installed version code and the channel.
     * Exceptions are only printed, so a failed check is invisible to the user.
     */
    private void checkUpdate() {
        Map params = new HashMap<>();
        params.put("version", AppUpdateUtils.getVersionCode(this) + "");
        params.put("channel", CommonUtil.getChannel(this));
        UpdateAppManager m = new UpdateAppManager.Builder()
                .setActivity(this)
                .setUpdateUrl(Constant.APPUPDATE)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }
                })
                .setPost(false)
                .setParams(params)
                .setHttpManager(new UpdateAppHttpUtil())
                .showIgnoreVersion()
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {

                    }
                })
                .build();
        m.update();

    }



    /**
     * Upload files keyed by field name. Each pick puts the same key "heads_0", so it always holds
     * just the latest head image.
     */
    private HashMap<String, File> files = new HashMap<>();

    private void submitHead() {
        RequestParams vo = new RequestParams(Constant.SUBMITHEAD);
        vo.setContext(this);
        vo.setSignParser(new MyRequestSign());
        vo.setParseCls(String.class);
        vo.addAllFile(files);
        vo.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        MyQuery mq = new MyQuery(this);
        mq.doUpload(vo, getHandler(), new DoQuery.QueryCallback<String>() {
            @Override
            public void success(String model) {
                Toast.makeText(HomeActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                // Other screens learn that the avatar changed through this UPDATEHEAD event.
                EventBus.getDefault().post(new MyEvent(MyEvent.TYPE.UPDATEHEAD));
            }

            @Override
            public void fail(int code, String error) {
               Toast.makeText(HomeActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void pickPhoto(Bitmap bitmap) {
        if (bitmap != null) {
            // The file name is fixed, so each pick overwrites the previous cached head image. The
            // upload starts only if saving the bitmap did not throw.
            File pickPhotoFile = new File(cacheDir, "heads_" + 0 + ".jpg");
            try {
                PhotoUtils.saveBitmap(pickPhotoFile, bitmap);
                files.put("heads_" + 0, pickPhotoFile);
                submitHead();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(HomeActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
