package com.dorrera.hzlibrary.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrera.hzlibrary.activity.WebViewActivity;

import java.io.File;

public class ShareHelper {
    private final String TAG = "TecentShareHelper";

    /**
     * Package names checked by checkInstall through CommonUtil.checkAppInstalled; the wechat and
     * weibo constants also address the share intents, while shareQQ repeats its package as a
     * literal.
     */
    private final String PACKAGE_WECHAT = "com.tencent.mm";
    private final String PACKAGE_MOBILE_QQ = "com.tencent.mobileqq";
    private final String PACKAGE_QZONE = "com.qzone";
    private final String PACKAGE_WEIBO = "com.sina.weibo";

    /**
     * Tags accepted by checkInstall. They are instance fields, not static, so callers reach them
     * through the singleton, e.g. getInstance(activity).QQ; any other value makes checkInstall
     * return false silently.
     */
    public final int WEIXIN = 1;
    public final int QQ = 2;
    public final int WEIBO = 3;

    private static volatile ShareHelper instance;
    // 引入组件变量
    private Context mContext;

    /**
     *   私有化构造方法
     */
    private ShareHelper(Context context){
        // Only the application context is stored, so the long-lived singleton never holds the
        // Activity passed in; this is why every intent below needs FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
    }

    /**
     *   获得单例对象
     * @return 单例对象
     */
    public static ShareHelper getInstance(Activity context){
        // Double-checked locking; instance is volatile, so a thread passing the outer check sees a
        // fully built object. The application context of the first call's Activity is kept for all
        // later calls, and later arguments are ignored.
        if (instance == null){
            synchronized (ShareHelper.class){
                if (instance == null){
                    instance = new ShareHelper(context);
                }
            }
        }
        return instance;
    }


    /**
     *   QQ分享
     */
    public void shareQQ(String path) {
        // The install check runs before the path check, so a missing app shows only its own toast
        // and the file is never inspected.
        if (!checkInstall(QQ)) return;
        if (!checkEmpty(path)) return;

        File file = new File(path);
        try {
            Intent shareIntent = new Intent();
            // The explicit component targets one activity inside the app; if that activity cannot
            // be resolved, startActivity throws and the catch below turns it into a toast.
            ComponentName comp = new ComponentName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity");
            shareIntent.setComponent(comp);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "我是文字");
            shareIntent.putExtra(Intent.EXTRA_STREAM, CommonUtil.getUriForFile(mContext, file));
            // setFlags replaces any earlier flags; NEW_TASK is required because startActivity is
            // called on the application context, not on an Activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(shareIntent);
        } catch (Exception e) {
            // The failure is only logged and toasted; the method still returns normally, so
            // callers cannot tell a failed share from a successful one.
            e.printStackTrace();
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *   微信分享
     */
    public void shareWeixin(String path) {
        if (!checkInstall(WEIXIN)) return;
        if (!checkEmpty(path)) return;

        File file = new File(path);
        try {
            Intent shareIntent = new Intent();
            ComponentName comp = new ComponentName(PACKAGE_WECHAT, "com.tencent.mm.ui.tools.ShareImgUI");
            shareIntent.setComponent(comp);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "我是文字");
            shareIntent.putExtra(Intent.EXTRA_STREAM, CommonUtil.getUriForFile(mContext, file));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *   朋友圈分享
     */
    public void sharePengyouquan(String path) {
        if (!checkInstall(WEIXIN)) return;
        if (!checkEmpty(path)) return;

        File file = new File(path);
        try {
            Intent shareIntent = new Intent();
            // Identical to shareWeixin except for this target activity inside the same package.
            ComponentName comp = new ComponentName(PACKAGE_WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            shareIntent.setComponent(comp);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "我是文字");
            shareIntent.putExtra(Intent.EXTRA_STREAM, CommonUtil.getUriForFile(mContext, file));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *   微博分享
     * @param path   分享的图片地址
     * @param text   分享的内容
     */
    public void shareWeibo(String path, String text) {
        if (!checkInstall(WEIBO)) return;
        if (!checkEmpty(path)) return;

        // setPackage lets Weibo choose its own receiving activity.
        File file = new File(path);
        try {
            Intent shareIntent = new Intent();
            shareIntent.setPackage(PACKAGE_WEIBO);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // Unlike the other share methods, which send a fixed literal, the caption here comes
            // from the caller and may be null.
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.putExtra(Intent.EXTRA_STREAM, CommonUtil.getUriForFile(mContext, file));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *   调用系统分享面板分享
     * @param path 分享的图片地址
     */
    public void shareMore(String path) {
        if (!checkEmpty(path)) return;

        File file = new File(path);
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "我是文字");
            shareIntent.putExtra(Intent.EXTRA_STREAM, CommonUtil.getUriForFile(mContext, file));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *   微博打开用户资料页面
     * @param nickname 用户昵称
     */
    public void openWeiboByNickname(String nickname) {
        // When the app is missing, only checkInstall's toast appears and nothing opens, unlike
        // openWeiboByUid. startActivity is not wrapped in try, so an unresolved URI scheme
        // propagates to the caller.
        if(checkInstall(WEIBO)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("sinaweibo://userinfo?nick="+nickname));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     *   微博打开用户资料页面，未安装客户端时用网页打开
     * @param uid 用户uid
     */
    public void openWeiboByUid(String uid) {
        if(checkInstall(WEIBO)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("sinaweibo://userinfo?uid="+uid));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }else{
            // Fallback path: checkInstall has already shown its not-installed toast, then the
            // profile page is opened in WebViewActivity through its "url" extra.
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", "https://weibo.com/u/" + uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     *   检测文件路径是否存在
     * @param path 文件路径
     * @return   路径是否存在
     */
    private boolean checkEmpty(String path) {
        // Returns true only for a non-empty path that exists on disk; exists() is also true for
        // directories. Each failing case shows its own toast.
        if (!TextUtils.isEmpty(path)) {
            if (new File(path).exists())
                return true;
            else
                Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "路径为空", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     *   检测是否安装了微信/QQ/微博
     * @param tag WEIXIN、QQ 或 WEIBO
     * @return 是否已安装
     */
    public boolean checkInstall(int tag) {
        // Each branch returns true as soon as the package is found, otherwise falls through to
        // false after a toast.
        if (tag == WEIXIN) {
            if (CommonUtil.checkAppInstalled(mContext, PACKAGE_WECHAT)) {
                return true;
            } else {
                Toast.makeText(mContext, "微信未安装", Toast.LENGTH_SHORT).show();
            }
        } else if (tag == QQ) {
            if (CommonUtil.checkAppInstalled(mContext, PACKAGE_MOBILE_QQ)) {
                return true;
            } else {
                Toast.makeText(mContext, "QQ未安装", Toast.LENGTH_SHORT).show();
            }
        } else if (tag == WEIBO) {
            if (CommonUtil.checkAppInstalled(mContext, PACKAGE_WEIBO)) {
                return true;
            } else {
                Toast.makeText(mContext, "未安装微博客户端", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }


}
