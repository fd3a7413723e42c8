/*
 * Base activity for subclasses, which supply a layout id and an initUIandLogic hook that onCreate
 * calls after the shared setup. onCreate restores the screen size into CommonUtil. When
 * BaseApplication reports a restart, it opens BaseApplication.homeActivity instead of
 * initializing. The class also provides title bar helpers, binding for a refreshable XListView, a
 * photo flow (picker dialog, permission request, camera or gallery, crop, then pickPhoto), bottom
 * dialogs for jubao and sharing, and MobclickAgent pause/resume calls. The camera capture, crop
 * output and decoded result all go through the single file cacheCamera, so showDialogPic must run
 * before its buttons can reach onClick.
 */
package com.dorrera.hzlibrary.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrera.hzlibrary.BaseApplication;
import com.dorrera.hzlibrary.R;
import com.dorrera.hzlibrary.crop.Crop;
import com.dorrera.hzlibrary.crop.PhotoUtils;
import com.dorrera.hzlibrary.listener.OnQueryListener;
import com.dorrera.hzlibrary.permission.PermissionListener;
import com.dorrera.hzlibrary.permission.PermissionsUtil;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.dorrera.hzlibrary.util.DialogUtils;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.ShareHelper;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.widget.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 所有activity继承这个类
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public abstract class BaseActivity extends FragmentActivity implements XListView.IXListViewListener, OnQueryListener, View.OnClickListener {
    // Created lazily by getDialogUtil, so each activity holds at most one DialogUtils, and it is
    // only built when first asked for.
    private DialogUtils mDialogUtil;
    // Built with the no-argument constructor while the activity is constructed, so it posts to the
    // looper of the constructing thread, which for an activity is the main thread.
    private Handler myHandler = new Handler();
    // Set only by setMyListView; stopRefresh checks it for null, so screens without a list can
    // still call stopRefresh.
    private XListView mListView;
    // Exposed through getSingleTaskMap and emptied by back(). setMyListView may swap it for a new
    // map, so a reference fetched earlier keeps the old entries.
    private HashMap<String, CommonUtil.TASKSTATE> singleTaskMap = new HashMap<String, CommonUtil.TASKSTATE>();
    /**
     * 任务的个数
     */
    private int taskCount;
    // Title bar views cached on first use by needBackImg and needRightImg; a null field means that
    // helper has not run yet.
    private ImageView iv_back, iv_right;
    private TextView tv_titleText, tv_right;

    /**
     * 拍照后的Cache目录
     */
    private File cacheCamera;
    /**
     * cache目录
     */
    protected File cacheDir;
    private Uri cropUri;
    // Crop aspect ratio passed to Crop.withAspect. It defaults to 1:1 and is replaced by each
    // showDialogPic call; for example, showDialogPic(16, 9) crops the next image at 16:9.
    private int cropX = 1, cropY = 1;

    // Name of the single temporary image inside cacheDir that holds camera, crop and result images
    // in turn.
    public static final String PHOTO_FILE = "photo_temp.png";

    // Replaced on each showDialogPic call; onClick dismisses whichever instance was created last.
    private Dialog dialog_selectHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the support library's saved fragment state before super.onCreate keeps
        // FragmentActivity from recreating the old fragments. This must run before the super call
        // to have any effect.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        // Copies back the sizes that onSaveInstanceState stored, so CommonUtil holds them again
        // after the process is recreated.
        if (savedInstanceState != null) {
            CommonUtil.setScreenWidth(savedInstanceState.getInt("screenWidth"));// 获取屏幕的宽度
            CommonUtil.setScreenHeight(savedInstanceState.getInt("screenHeight"));// 获取屏幕的高度
        }

        super.onCreate(savedInstanceState);

        // A subclass returning 0 skips setContentView, and the title bar helpers then find no
        // views.
        if (this.getLayoutId() != 0) {
            setContentView(this.getLayoutId());
        }

        // Only an activity that overrides isStartActivity to return true triggers
        // BaseApplication.startApp, and it does so before the restart check below.
        if (this.isStartActivity()) {// 是否是启动的这个界面
            BaseApplication.startApp();// 启动application的初始化
        }

        // In the restart case, init is never called, so initUIandLogic does not run and cacheDir,
        // cacheCamera and cropUri stay null for this instance.
        if (BaseApplication.isRestart()) {// 是否被回收
            // setIsRestarting is set after the first redirect, so any other activity created
            // during the same restart skips the redirect instead of launching the home activity
            // again.
            if (!BaseApplication.isRestarting()) {// 是否正在重启
                HZLog.Log("----------------重启了---------------");
                Intent intent = new Intent();
                intent.setClass(this, BaseApplication.homeActivity);
                // CLEAR_TOP finishes the activities above an existing home activity instance in
                // the task, so the user lands on that screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                BaseApplication.setIsRestarting();
            }
        } else {
            this.init(savedInstanceState);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after super so these two ints sit beside the framework state; onCreate reads
        // them back under the same keys.
        outState.putInt("screenWidth", CommonUtil.getScreenWidth(this));// 放屏幕的宽度
        outState.putInt("screenHeight", CommonUtil.getScreenHeight(this));// 放屏幕的高度
    }

    /**
     * 抽象方法，布局layout的id
     *
     * @return -
     */
    protected abstract int getLayoutId();

    /**
     * 这里布局文件里面Findview初始化
     *
     * @param savedInstanceState
     */
    protected abstract void initUIandLogic(Bundle savedInstanceState);

    /**
     * 需要MobclickAgent统计
     *
     * @return
     */
    protected boolean needMobclickAgent() {
        // onResume and onPause both consult this, so an override should return a constant value to
        // keep the analytics calls paired.
        return true;
    }

    protected boolean isStartActivity() {
        return false;
    }

    /**
     * 子类初始化之前需要处理的逻辑
     */
    protected void onMyCreate(Bundle savedInstanceState) {

    }

    /**
     * 做基础的初始化
     */
    private void init(Bundle savedInstanceState) {
        // Runs before cacheDir is set, so a subclass's onMyCreate must not rely on the photo or
        // cache fields.
        this.onMyCreate(savedInstanceState);
        this.initPhotoError();
        this.cacheDir = CommonUtil.getCacheDir(this);
        // Every camera capture and every crop writes this file, and processImage reads it back, so
        // only one image is held at a time.
        this.cacheCamera = new File(this.cacheDir, PHOTO_FILE);// 存放拍照后图片的路径
        this.cropUri = Uri.fromFile(this.cacheCamera);
        this.initUIandLogic(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.needMobclickAgent()) {
            MobclickAgent.onResume(this); // 友盟统计
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.needMobclickAgent()) {
            MobclickAgent.onPause(this);// 友盟统计
        }

    }

    /**
     * 获取标题栏
     *
     * @return
     */
    public View getTitleBar() {
        return findViewById(R.id.titlebar);
    }

    /**
     * 获取标题栏下面的线
     *
     * @return
     */
    public View getTitleBarLine() {
        return findViewById(R.id.line);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 拍照和从相册选取图片图片无异常设置
     */
    private void initPhotoError() {
        // Installs a VM policy built from a fresh builder, replacing any policy set earlier in the
        // process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * 删除所有的Cache文件
     */
    protected void deleteAllCaceFiles() {
        // Skipped while cacheDir is null, which is the case when init did not run because of the
        // restart redirect.
        if ((this.cacheDir != null) && this.cacheDir.isDirectory()) {
            File[] fileList = this.cacheDir.listFiles();
            if (fileList != null) {
                // Deletes only the direct entries of cacheDir; File.delete returns false without
                // throwing for a non-empty subdirectory, so such entries remain.
                for (int i = 0; i < fileList.length; i++) {
                    fileList[i].delete();
                }
            }
        }
    }

    public void clearTaskMapCache() {
        if (singleTaskMap != null) {
            singleTaskMap.clear();
        }
    }

    // Returns the live map rather than a copy, so callers' changes are visible here; after
    // setMyListView with needClearHashMap, the returned reference is a different object.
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


    // True until finish() has been called, including when the finish came from back().
    public boolean isAlive() {
        return (!this.isFinishing());
    }

    public DialogUtils getDialogUtil() {
        if (mDialogUtil == null) {
            mDialogUtil = new DialogUtils(this);
        }
        return mDialogUtil;
    }

    public Handler getHandler() {
        return myHandler;
    }

    @Override
    public void stopRefresh() {
        // Closes the wait dialog even for screens without a list, then ends the pull-refresh
        // animation if setMyListView registered one.
        this.getDialogUtil().closeWaitDialog();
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
        // Pull refresh and load-more both start disabled; the subclass must enable them on the
        // list after this call if needed.
        this.mListView.setPullRefreshEnable(false);
        this.mListView.setPullLoadEnable(false);
        this.mListView.initOtherUI(this);
        this.mListView.setDatas(datas);
        // A fresh map is assigned instead of clearing the old one, so entries held through an
        // earlier getSingleTaskMap reference survive.
        if (needClearHashMap) { // 避免多次缓存
            this.singleTaskMap = new HashMap<String, CommonUtil.TASKSTATE>();
        }

    }

    /**
     * 显示返回按钮
     */
    public void needBackImg() {
        // Only the first call looks up and wires the button; later calls do nothing, even if the
        // view was hidden in the meantime.
        if (iv_back == null) {
            iv_back = (ImageView) findViewById(R.id.iv_back);
            iv_back.setVisibility(View.VISIBLE);
            iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Goes through back() rather than finish(), so a beforeBack override can keep
                    // the screen open.
                    back();

                }
            });
        }
    }

    /**
     * 设置标题栏的背景
     *
     * @param bg
     */
    public void setTitleBg(int bg) {
        // Requires the layout to contain a view with id titlebar, since the lookup result is used
        // without a null check.
        getTitleBar().setBackgroundResource(bg);
    }

    public void setBackSourceId(int res) {
        // Looks the view up each time instead of using the cached iv_back, so it works whether or
        // not needBackImg has run.
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setImageResource(res);
    }

    /**
     * 设置标题栏文字颜色
     */
    public void setTitleTextColor(int color) {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // color is a color resource id that is resolved through getResources, not an ARGB value.
        tv_title.setTextColor(this.getResources().getColor(color));
    }

    /**
     * 设置标题栏中间文字
     */
    public void setTitleText(int resId) {
        // The first call caches the view and makes it visible; later calls only change the text.
        if (tv_titleText == null) {
            tv_titleText = (TextView) findViewById(R.id.tv_title);
            tv_titleText.setVisibility(View.VISIBLE);
        }
        tv_titleText.setText(resId);
    }

    /**
     * 设置标题栏中间文字
     */
    public void setTitleText(String str) {
        if (tv_titleText == null) {
            tv_titleText = (TextView) findViewById(R.id.tv_title);
            tv_titleText.setVisibility(View.VISIBLE);
        }
        tv_titleText.setText(str);
    }

    /**
     * 显示右边按钮
     */
    public void needRightImg(int res, View.OnClickListener onClickListener) {
        // The image and listener are replaced on every call, while the lookup and visibility
        // change happen only once.
        if (iv_right == null) {
            iv_right = (ImageView) findViewById(R.id.iv_right);
            iv_right.setVisibility(View.VISIBLE);
        }
        iv_right.setImageResource(res);
        iv_right.setOnClickListener(onClickListener);
    }

    /**
     * 显示标题栏右边的文字
     *
     * @param text
     * @param colorId
     * @param onClickListener
     */
    public void needRightText(String text, int colorId, View.OnClickListener onClickListener) {
        if (tv_right == null) {
            tv_right = (TextView) findViewById(R.id.tv_right);
        }
        // Visibility is set on every call, so a later needRightText call shows the text again
        // after hideRightText.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(text);
        tv_right.setTextColor(getResources().getColor(colorId));
        tv_right.setOnClickListener(onClickListener);
    }

    /**
     * 隐藏标题栏右边的文字
     */
    public void hideRightText() {
        // Does nothing when needRightText was never called, because the view is only looked up
        // there.
        if (tv_right != null) {
            tv_right.setVisibility(View.GONE);
        }
    }

    /**
     * @param bitmap
     */
    protected void pickPhoto(Bitmap bitmap) {
    }

    /**
     * 拍照或者相册从dialog中的布局点击
     */
    @Override
    public void onClick(View v) {
        // The activity itself is the click listener for the picker dialog's three buttons, so a
        // subclass overriding onClick must forward these ids to super or the photo flow stops. The
        // dialog is dismissed right after the request starts, whether or not permission has been
        // granted yet.
        if (v.getId() == R.id.camera) {
            requestCamera();
            dialog_selectHeader.dismiss();
        } else if (v.getId() == R.id.pic) {
            requestWritePermission();
            dialog_selectHeader.dismiss();
        } else if (v.getId() == R.id.cancel) {
            dialog_selectHeader.dismiss();
        }
    }

    /**
     * 复制文字到剪贴板
     *
     * @param text 需要复制到剪贴板里面的文字
     */
    protected void copyText(String text, String tip) {
        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the text-only clipboard API of android.content.ClipboardManager. The toast appears
        // only when tip is not null by StringUtil.isNull.
        cmb.setText(text);
        if (!StringUtil.isNull(tip)) {
            Toast.makeText(this, "复制" + tip + "成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求相机权限
     */
    private void requestCamera() {
        HZLog.Logi("-requestSDCard-");
        // With the permission already held, the camera starts at once; otherwise it starts only
        // from the granted callback, and a denial shows a toast and stops.
        boolean hasPermission = PermissionsUtil.hasPermission(this, Manifest.permission.CAMERA);
        if (hasPermission) {
            // The capture target is cacheCamera, which the 200 result later crops in place.
            PhotoUtils.startCamera(this, cacheCamera);
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permissions) {
                    HZLog.Logi("用户授予了拍照的权限");

                    PhotoUtils.startCamera(BaseActivity.this, cacheCamera);
                }

                @Override
                public void permissionDenied(String[] permissions) {
                    HZLog.Logi("用户拒绝了拍照的申请");
                    Toast.makeText(BaseActivity.this, "这个功能需要相机权限才能使用哦~", Toast.LENGTH_SHORT).show();
                }
            }, Manifest.permission.CAMERA);


        }
    }

    /**
     * 请求存储权限
     */
    private void requestWritePermission() {
        HZLog.Logi("-requestWrite-");
        // The gallery picker needs storage permission here; as with the camera, it starts at once
        // or only after the grant.
        boolean hasPermission = PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission) {
            HZLog.Logi("有所有权限");
            PhotoUtils.startPick(BaseActivity.this);
        } else {
            HZLog.Logi("申请");
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permissions) {
                    HZLog.Logi("用户授予了权限");

                    PhotoUtils.startPick(BaseActivity.this);
                }

                @Override
                public void permissionDenied(String[] permissions) {
                    HZLog.Logi("用户拒绝了申请");
                    Toast.makeText(BaseActivity.this, "这个功能需要存储权限才能使用哦~", Toast.LENGTH_SHORT).show();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 选择图片的哪种点击
     */
    public void showDialogPic(int xnumber, int ynumber) {
        // The ratio is stored before the dialog opens, so the crop that follows uses these values
        // even though the crop starts much later, in onActivityResult.
        cropX = xnumber;
        cropY = ynumber;

        dialog_selectHeader = new Dialog(this, R.style.HalfTranslucent_NoTitle);
        Window dialogWindow = dialog_selectHeader.getWindow();
        // Anchored at the bottom, full width and content height, following the same pattern as the
        // jubao and share dialogs.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim);

        // The inflated layout must contain camera, pic and cancel ids; onClick matches clicks by
        // these ids.
        View layout = getLayoutInflater().inflate(R.layout.chooseitemdialog, null);
        layout.findViewById(R.id.camera).setOnClickListener(this);
        layout.findViewById(R.id.pic).setOnClickListener(this);
        layout.findViewById(R.id.cancel).setOnClickListener(this);

        dialog_selectHeader.setContentView(layout);
        dialog_selectHeader.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog_selectHeader.show();
    }

    /**
     * 在onActivityResult调用，子类处理数据
     *
     * @param requestCode
     * @param data
     */
    private void finishChoosePic(int requestCode, Intent data) {
        // Reached only from onActivityResult with RESULT_OK, and the three codes run in sequence:
        // 200 or 201 starts a crop into cropUri, and its result arrives as 202, which decodes the
        // file.
        switch (requestCode) {
            case 200:// 拍照
                // Input and output are both cropUri, so the cropped image overwrites the captured
                // photo in cacheCamera.
                Crop.of(cropUri, cropUri).withAspect(cropX, cropY).start(this);
                break;
            case 201:// 本地相册
                if (data != null) {
                    // A null path ends the flow silently, with no crop and no pickPhoto call.
                    String imgPath = PhotoUtils.getPath(this, data);
                    if (imgPath != null) { // 如果有效
                        // 裁剪后保存到拍照的那个路径
                        Crop.of(Uri.fromFile(new File(imgPath)), cropUri).withAspect(cropX, cropY).start(this);
                    }
                }
                break;
            case 202:// 裁剪图片
                // Reads cacheCamera rather than anything in data, since every crop in this class
                // writes to that file.
                processImage(cacheCamera);
                break;
        }
    }

    /**
     * 获取Bitmap
     *
     * @param file
     */
    private void processImage(File file) {
        // Also covers cacheCamera being null, which happens when init was skipped.
        if (null == file || !file.exists()) {
            return;
        }
        // A null bitmap ends the flow without calling pickPhoto.
        Bitmap bitmap = PhotoUtils.cacheAvatorImage(file);
        if (bitmap == null) { // 裁剪失败直接返回null不回调
            return;
        }
        pickPhoto(bitmap);
    }

    /**
     * 显示举报的Dialog
     */
    public void showJubaoDialog(final String id, final String type) {
        // First step of a two-step flow: btn_jubao closes this dialog and opens
        // showJubaoContentDialog with the same id and type.
        final Dialog dialog_jubao = new Dialog(this, R.style.HalfTranslucent_NoTitle);
        Window dialogWindow = dialog_jubao.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim);

        View layout = getLayoutInflater().inflate(R.layout.view_dialog_jubao, null);
        layout.findViewById(R.id.btn_jubao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_jubao.dismiss();
                showJubaoContentDialog(id, type);
            }
        });
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_jubao.dismiss();
            }
        });

        dialog_jubao.setContentView(layout);
        dialog_jubao.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog_jubao.show();
    }

    /**
     * 显示举报类型的Dialog
     *
     * @param id
     */
    protected void showJubaoContentDialog(final String id, final String type) {
        // Each of the eight option buttons closes the dialog and passes its own label text to
        // jubao as content, so changing a label string changes the value subclasses receive. Those
        // views must be Buttons because of the cast.
        final Dialog dialog_jubao_content = new Dialog(this, R.style.HalfTranslucent_NoTitle);
        Window dialogWindow = dialog_jubao_content.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim);

        View layout = getLayoutInflater().inflate(R.layout.view_dialog_jubao_content, null);
        layout.findViewById(R.id.btn_ad).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_jubao_content.dismiss();
                // The cast relies on the view in view_dialog_jubao_content being a Button or a
                // subclass of it.
                jubao(id, type, ((Button) v).getText().toString());
            }
        });
        layout.findViewById(R.id.btn_unuseful).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_jubao_content.dismiss();
                jubao(id, type, ((Button) v).getText().toString());
            }
        });
        layout.findViewById(R.id.btn_attack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_jubao_content.dismiss();
                jubao(id, type, ((Button) v).getText().toString());
            }
        });
        layout.findViewById(R.id.btn_sex).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_jubao_content.dismiss();
                jubao(id, type, ((Button) v).getText().toString());
            }
        });
        layout.findViewById(R.id.btn_illegal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_jubao_content.dismiss();
                jubao(id, type, ((Button) v).getText().toString());
            }
        });
        layout.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_jubao_content.dismiss();
                jubao(id, type, ((Button) v).getText().toString());
            }
        });
        layout.findViewById(R.id.btn_unlogic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_jubao_content.dismiss();
                jubao(id, type, ((Button) v).getText().toString());
            }
        });
        layout.findViewById(R.id.btn_other).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_jubao_content.dismiss();
                // btn_other is handled the same way as the other options; only cancel closes the
                // dialog without calling jubao.
                jubao(id, type, ((Button) v).getText().toString());
            }
        });
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_jubao_content.dismiss();
            }
        });

        dialog_jubao_content.setContentView(layout);
        dialog_jubao_content.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog_jubao_content.show();
    }

    /**
     * 举报
     *
     * @param id
     * @param content
     */

    protected void jubao(String id, String type, String content) {
    }

    /**
     * 分享
     */

    protected void shareLink() {

    }

    /**
     * 分享图片
     *
     * @param path 图片路径
     */
    protected void shareImg(final String path) {
        // Each call builds a new dialog. Clicks on the preview image go to the clickShareImage
        // hook, and the share targets close the dialog before handing path to ShareHelper.
        LayoutInflater mInflater = LayoutInflater.from(this);
        View contentView = mInflater.inflate(R.layout.view_dialog_share, null);

        final Dialog dialog_share = new Dialog(this, R.style.HalfTranslucent_NoTitle);

        Window dialogWindow = dialog_share.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim);

        final LinearLayout layoutCapture = (LinearLayout) contentView.findViewById(R.id.layout_capture);
        final ImageView ivCapture = (ImageView) contentView.findViewById(R.id.iv_capture);
        ivCapture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickShareImage(path);
            }
        });

        contentView.findViewById(R.id.rlShareWX).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_share.dismiss();
                ShareHelper.getInstance(BaseActivity.this).shareWeixin(path);
            }
        });
        contentView.findViewById(R.id.rlSharePYQ).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_share.dismiss();
                ShareHelper.getInstance(BaseActivity.this).sharePengyouquan(path);
            }
        });
        contentView.findViewById(R.id.rlShareQQ).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_share.dismiss();
                ShareHelper.getInstance(BaseActivity.this).shareQQ(path);
            }
        });
        contentView.findViewById(R.id.rlShareWB).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_share.dismiss();
                // With the default getShareWeiboText returning null, this button only closes the
                // dialog; a subclass must supply non-empty text for the share to happen.
                String content = getShareWeiboText();
                if (!StringUtil.isNull(content)) {
                    ShareHelper.getInstance(BaseActivity.this).shareWeibo(path, content);
                }
            }
        });
        contentView.findViewById(R.id.rlShareMore).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_share.dismiss();
                ShareHelper.getInstance(BaseActivity.this).shareMore(path);
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_share.dismiss();
            }
        });

        dialog_share.setContentView(contentView);
        dialog_share.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog_share.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });

        // The preview row is shown only when the file decodes; for an unreadable path, the dialog
        // opens without it.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            layoutCapture.setVisibility(View.VISIBLE);
            ivCapture.setImageBitmap(bitmap);
            ViewGroup.LayoutParams params = ivCapture.getLayoutParams();
            // Keeps the image's aspect ratio by deriving the width from the layout's height. For
            // example, a height of 200 and a 400x300 bitmap give 200*400/300 = 266 with integer
            // division. A decoded bitmap has a non-zero height, so the division is defined.
            params.width = params.height * bitmap.getWidth() / bitmap.getHeight();
            ivCapture.setLayoutParams(params);
        }
        dialog_share.show();

    }

    protected String getShareWeiboText() {
        // A null or empty return keeps shareImg from sharing to the weibo target.
        return null;
    }

    /**
     * 分享图片
     *
     * @param path 图片的路径
     */
    protected void clickShareImage(final String path) {

    }

    /**
     * 点击键
     *
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back(), so beforeBack can veto closing. The method returns
        // false for every key without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    /**
     * 屏幕返回方法
     */
    protected void back() {
        // Returning false from beforeBack leaves the activity open and the task map untouched.
        if (this.beforeBack()) {// 执行
            // The task map is cleared before finish so that entries are not kept after this screen
            // goes away.
            this.clearTaskMapCache();
            finish();
        }

    }

    /**
     * 回退之前的处理逻辑
     *
     * @return 是否可以回退,默认返回true 可以回退
     */
    protected boolean beforeBack() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so that fragments still receive their results. Cancelled or failed
        // results end here for every request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 200) {
            finishChoosePic(requestCode, data);
        } else if (requestCode == 201) {
            // A gallery result carries the chosen image in data, so without it there is nothing to
            // crop; codes other than 200, 201 and 202 are ignored.
            if (null == data) {
                return;
            }
            finishChoosePic(requestCode, data);
        } else if (requestCode == 202) {
            finishChoosePic(requestCode, data);
        }
    }
}
