/*
 * Keeps process-wide static state shared between screens and starts the analytics and ad SDKs when
 * asked. onCreate stores the application context and registers HomeActivity as the home screen.
 * initThird needs that stored context, so it can only run after onCreate. The other static fields
 * act as a global store: cached response strings, the user's status code, the classify data, the
 * home screen's list views and top-bar geometry, and a studying flag.
 */
package com.quick.cook;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.dorrera.hzlibrary.BaseApplication;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.widget.XListView;
import com.quick.cook.activity.HomeActivity;
import com.quick.cook.vo.ClassifyListVo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

public class MyApplication extends BaseApplication {
    /**
     * Set in onCreate and null before it, so getContext, initThird and getHomeTopViewHeight all
     * depend on onCreate having run.
     */
    public static Context context;
    private static ClassifyListVo classifyListVo;

    private static boolean studying = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        setHomeActivity(HomeActivity.class);
    }

    /**
     * Starts the analytics SDK with manual page collection, so pages are only counted where the
     * app reports them itself. It then starts the ad SDK with asynchronous init and a custom
     * controller. Nothing in this class calls it, so callers choose when third-party SDKs start.
     */
    public static void initThird() {
        UMConfigure.init(context,"YOUR_UMENG_APP_KEY",null,UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);

        //穿山甲
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId("YOUR_PANGLE_APP_ID")
                        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName("快小厨_android")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(false)
                        .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .asyncInit(true)
                        .customController(new TTCustomController() {
                            // The controller denies location and phone-state access and reports no
                            // location and no OAID. It allows Wi-Fi state and external-storage
                            // writes, and gives the SDK a device id from CommonUtil.
                            @Override
                            public boolean isCanUseLocation() {
                                return false;
                            }

                            @Override
                            public TTLocation getTTLocation() {
                                return null;
                            }

                            @Override
                            public boolean isCanUsePhoneState() {
                                return false;
                            }

                            @Override
                            public String getDevImei() {
                                return CommonUtil.getDeviceId(context);
                            }

                            @Override
                            public boolean isCanUseWifiState() {
                                return true;
                            }

                            @Override
                            public boolean isCanUseWriteExternal() {
                                return true;
                            }

                            @Override
                            public String getDevOaid() {
                                return null;
                            }

                        })
                        .build());
    }

    public static Context getContext() {
        return context;
    }

    private static String cookListInfo;
    public static String getCookListInfo() {
        return cookListInfo;
    }

    public static void setCookListInfo(String cookListInfo) {
        MyApplication.cookListInfo = cookListInfo;
    }

    private static String coinsInfo;
    public static String getCoinsInfo() {
        return coinsInfo;
    }

    public static void setCoinsInfo(String coinsInfo) {
        MyApplication.coinsInfo = coinsInfo;
    }

    /**
     * Status code from the user-info request. AccountActivity shows 1 as normal, -1 as not logged
     * in and any other value as muted, and sets -1 after logout or deletion.
     */
    private static int userStatus = -1;

    public static int getUserStatus() {
        return userStatus;
    }

    public static void setUserStatus(int userStatus) {
        MyApplication.userStatus = userStatus;
    }

    /**
     * Keyed by the page index passed to addListView, so adding a second view under the same index
     * replaces the first. getListViews returns this live map itself, so callers can change it
     * directly.
     */
    private static HashMap<Integer, XListView> mListViews = new HashMap<>();

    public static void addListView(int currentItem, XListView listView) {
        mListViews.put(currentItem, listView);
    }

    public static HashMap<Integer, XListView> getListViews() {
        return mListViews;
    }

    private static XListView currentListView;

    public static void setCurrentListView(XListView currentListView) {
        MyApplication.currentListView = currentListView;
    }

    public static XListView getCurrentListView() {
        return currentListView;
    }

    private static int homeTopViewHeight;

    public static int getHomeTopViewHeight() {
        // Zero marks the height as not yet computed, so 50 dp is converted to pixels only on the
        // first call and cached after that.
        if (homeTopViewHeight == 0) {
            homeTopViewHeight = CommonUtil.dip2px(getContext(), 50);
        }
        return homeTopViewHeight;
    }

    private static int homeTopViewY;

    public static void setHomeTopViewY(int homeTopViewY) {
        MyApplication.homeTopViewY = homeTopViewY;
    }

    public static int getHomeTopViewY() {
        return homeTopViewY;
    }

    private static View focusTopView;

    public static void setFocusTopView(View focusTopView) {
        MyApplication.focusTopView = focusTopView;
    }

    public static View getFocusTopView() {
        return focusTopView;
    }

    public static ClassifyListVo getClassifyListVo() {
        return classifyListVo;
    }

    /**
     * Only this setter is synchronized; getClassifyListVo reads the field without taking the lock.
     */
    public static synchronized void setClassifyListVo(ClassifyListVo classifyListVo) {
        MyApplication.classifyListVo = classifyListVo;
    }

    public static boolean isStudying() {
        return studying;
    }

    public static void setStudying(boolean studying) {
        MyApplication.studying = studying;
    }
}
