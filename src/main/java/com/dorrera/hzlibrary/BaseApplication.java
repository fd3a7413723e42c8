package com.dorrera.hzlibrary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Base application of the library. It tells BaseActivity whether the process was killed and
 * rebuilt by the system: then a screen comes back from its saved state while the start screen
 * never ran in this process, and BaseActivity sends the user to homeActivity instead.
 */
public class BaseApplication extends Application {

    /**
     * 重启时跳转的首页
     */
    public static Class<?> homeActivity;
    /**
     * 启动界面是否已经执行过(进程被回收后为false)
     */
    private static boolean started = false;
    /**
     * 是否正在重启
     */
    private static boolean restarting = false;
    /**
     * 最近创建的界面是否是从保存的状态恢复的
     */
    private static boolean restored = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // onActivityCreated runs inside Activity.onCreate, i.e. during BaseActivity's
        // super.onCreate and so before its isRestart() check.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                restored = savedInstanceState != null;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void setHomeActivity(Class<?> homeActivity) {
        BaseApplication.homeActivity = homeActivity;
    }

    /**
     * 启动界面调用, 表示应用正常启动
     */
    public static void startApp() {
        started = true;
        restarting = false;
    }

    /**
     * 是否被回收: a screen was restored from saved state but no start screen ran in this process.
     */
    public static boolean isRestart() {
        return !started && restored;
    }

    public static boolean isRestarting() {
        return restarting;
    }

    public static void setIsRestarting() {
        restarting = true;
    }
}
