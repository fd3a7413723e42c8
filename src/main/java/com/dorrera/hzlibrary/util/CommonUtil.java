package com.dorrera.hzlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;

import com.dorrera.hzlibrary.appupdate.utils.AppUpdateUtils;
import com.dorrera.hzlibrary.http.BasicNameValuePair;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * Shared helpers: screen sizes, channel and device id, statistics events, app stores and bitmaps.
 */
public class CommonUtil {

    /**
     * 请求的状态
     */
    public enum TASKSTATE {
        LOADING, SUCCESS, FAIL
    }

    /**
     * Meta-data key of the application that names the distribution channel.
     */
    private static final String META_CHANNEL = "UMENG_CHANNEL";
    private static final String SP_DEVICE = "hz_device";
    private static final String KEY_DEVICE_ID = "deviceId";

    private static int screenWidth;
    private static int screenHeight;

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    /**
     * The width set by setScreenWidth, or the display width while none (or 0) was set.
     */
    public static int getScreenWidth(Activity activity) {
        if (screenWidth <= 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            return dm.widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenHeight(Activity activity) {
        if (screenHeight <= 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            return dm.heightPixels;
        }
        return screenHeight;
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 状态栏高度, 0 when the system does not define one.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * A uri through which another app (installer, camera, share target) reaches a file in one of the
     * app's caches. From Android 7 on a file:// uri may not leave the app, so it goes out through the
     * manifest's FileProvider instead.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 缓存目录: the external cache dir when there is one, else the internal one.
     */
    public static File getCacheDir(Activity activity) {
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 版本名, "" when it cannot be read.
     */
    public static String getAppVersionName(Activity activity) {
        return AppUpdateUtils.getVersionName(activity);
    }

    /**
     * 渠道: the application's UMENG_CHANNEL meta-data, else the app's build flavour
     * (BuildConfig.FLAVOR of the application package), else "-1".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                Object value = metaData.get(META_CHANNEL);
                if (value != null && !StringUtil.isNull(value.toString())) {
                    return value.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> buildConfig = Class.forName(context.getPackageName() + ".BuildConfig");
            Object flavor = buildConfig.getField("FLAVOR").get(null);
            if (flavor != null && !StringUtil.isNull(flavor.toString())) {
                return flavor.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "-1";
    }

    /**
     * 设备id: made once (a random UUID without dashes) and kept in SharedPreferences, so it stays
     * the same for the installation.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE, Context.MODE_PRIVATE);
        String deviceId = sp.getString(KEY_DEVICE_ID, null);
        if (StringUtil.isNull(deviceId)) {
            deviceId = UUID.randomUUID().toString().replaceAll("-", "");
            sp.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }

    /**
     * 统计事件
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * 带一个参数的统计事件
     */
    public static void onEvent(Activity activity, String eventId, BasicNameValuePair pair) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(pair.getName(), pair.getValue());
        MobclickAgent.onEvent(activity, eventId, map);
    }

    /**
     * 应用是否安装
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 渠道对应的应用商店的包名, null when the channel has no store or that store is not installed.
     */
    public static String checkMarket(Context context) {
        String market = getMarketPackage(getChannel(context));
        if (market != null && checkAppInstalled(context, market)) {
            return market;
        }
        return null;
    }

    private static String getMarketPackage(String channel) {
        if (channel.equals("xiaomi")) {
            return "com.xiaomi.market";
        } else if (channel.equals("huawei")) {
            return "com.huawei.appmarket";
        } else if (channel.equals("vivo")) {
            return "com.bbk.appstore";
        } else if (channel.equals("oppo")) {
            return "com.oppo.market";
        } else if (channel.equals("qihoo")) {
            return "com.qihoo.appstore";
        } else if (channel.equals("baidu")) {
            return "com.baidu.appsearch";
        } else if (channel.equals("wandoujia")) {
            return "com.wandoujia.phoenix2";
        } else if (channel.equals("google")) {
            return "com.android.vending";
        }
        return null;
    }

    /**
     * 去应用商店评价: opens this app's page in the channel's store (the callers check checkMarket first).
     */
    public static void gotoMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setPackage(checkMarket(context));
        context.startActivity(intent);
    }

    /**
     * Drawable转Bitmap
     */
    public static Bitmap drawableToBitamp(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 圆形图片: the centred square of the bitmap, cut to a circle.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        Rect src = new Rect(left, top, left + size, top + size);
        Rect dst = new Rect(0, 0, size, size);
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
}
