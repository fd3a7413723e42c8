/*
 * Runs the update flow in order. checkNewApp fetches and parses the server reply and calls either
 * noNewApp or hasNewApp. showDialog asks the user, download saves the apk under cache/update
 * behind a progress dialog, and install hands the file to the package installer. The check
 * callbacks and the dialog do nothing once mActivity is finishing. A version the user chose to
 * ignore is kept in shared preferences and skipped on later checks, unless the update is a
 * constraint one.
 */
package com.dorrera.hzlibrary.appupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrera.hzlibrary.appupdate.http.UpdateAppHttpUtil;
import com.dorrera.hzlibrary.appupdate.listener.ExceptionHandler;
import com.dorrera.hzlibrary.appupdate.listener.IUpdateDialogFragmentListener;
import com.dorrera.hzlibrary.appupdate.utils.AppUpdateUtils;
import com.dorrera.hzlibrary.util.CommonUtil;

import java.io.File;
import java.util.Map;

/**
 * Asks the update server whether a newer apk exists (reply format: UpdateAppBean), shows the
 * update dialog, downloads the apk into the app's cache dir and opens the installer.
 */
public class UpdateAppManager {
    /**
     * The preferences file holds a single ignored version string, so ignoring a newer version
     * replaces the old one.
     */
    private static final String SP_NAME = "update_app";
    private static final String KEY_IGNORE_VERSION = "ignore_version";
    /**
     * Request code the install Intent is started with.
     */
    private static final int REQ_CODE_INSTALL_APP = 99;

    private final Activity mActivity;
    private final String mUpdateUrl;
    private final ExceptionHandler mExceptionHandler;
    private final Map<String, String> mParams;
    private final UpdateAppHttpUtil mHttpManager;
    private final boolean mShowIgnoreVersion;
    private final IUpdateDialogFragmentListener mDialogListener;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.activity;
        mUpdateUrl = builder.updateUrl;
        mExceptionHandler = builder.exceptionHandler;
        mParams = builder.params;
        // A new UpdateAppHttpUtil is used when the builder got none.
        mHttpManager = builder.httpManager != null ? builder.httpManager : new UpdateAppHttpUtil();
        mShowIgnoreVersion = builder.showIgnoreVersion;
        mDialogListener = builder.dialogListener;
    }

    /**
     * Checks and, when there is a new version, shows the update dialog.
     */
    public void update() {
        // The anonymous callback overrides nothing, so the result is handled by whatever
        // UpdateCallback does by default.
        checkNewApp(new UpdateCallback() {
        });
    }

    /**
     * Checks for a new version and reports to callback (on the main thread).
     */
    public void checkNewApp(final UpdateCallback callback) {
        mHttpManager.asyncGet(mUpdateUrl, mParams, new UpdateAppHttpUtil.Callback() {
            @Override
            public void onResponse(String result) {
                // A reply that arrives after the activity started finishing is dropped without
                // calling the callback.
                if (mActivity.isFinishing()) {
                    return;
                }
                UpdateAppBean bean;
                try {
                    bean = UpdateAppBean.parse(result);
                } catch (Exception e) {
                    handleException(e);
                    callback.noNewApp("bad reply: " + result);
                    return;
                }
                if (!bean.isUpdate()) {
                    callback.noNewApp("no new version");
                } else if (mShowIgnoreVersion && !bean.isConstraint() && isIgnored(bean.getNewVersion())) {
                    callback.noNewApp("version " + bean.getNewVersion() + " ignored");
                } else {
                    callback.hasNewApp(bean, UpdateAppManager.this);
                }
            }

            @Override
            public void onError(String error, Exception e) {
                // The exception is reported even when the activity is finishing; only the callback
                // is skipped.
                handleException(e);
                if (!mActivity.isFinishing()) {
                    callback.noNewApp(error);
                }
            }
        });
    }

    private void handleException(Exception e) {
        if (mExceptionHandler != null && e != null) {
            mExceptionHandler.onException(e);
        }
    }

    private SharedPreferences getPreferences() {
        return mActivity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private boolean isIgnored(String version) {
        // An empty version never matches, so a reply without new_version cannot be ignored.
        return !TextUtils.isEmpty(version) && version.equals(getPreferences().getString(KEY_IGNORE_VERSION, null));
    }

    /**
     * The update dialog: 升级 downloads; 暂不升级 / 忽略此版本 (with showIgnoreVersion) close it.
     * A constraint (forced) update can only be accepted.
     */
    void showDialog(final UpdateAppBean bean) {
        if (mActivity.isFinishing()) {
            return;
        }
        // With target_size "5M" and a log, the message is "新版本大小：5M", a blank line, then the log.
        // With both empty the message is empty.
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getTargetSize())) {
            message.append("新版本大小：").append(bean.getTargetSize()).append("\n\n");
        }
        if (!TextUtils.isEmpty(bean.getUpdateLog())) {
            message.append(bean.getUpdateLog());
        }
        // For a constraint update the dialog cannot be cancelled by back or an outside touch, and
        // the buttons below are never added.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("是否升级到" + bean.getNewVersion() + "版本？")
                .setMessage(message.toString())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(bean);
                    }
                });
        if (!bean.isConstraint()) {
            builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onDialogCancel(bean);
                }
            });
            // Cancelling by back or an outside touch is treated like 暂不升级 and notifies the
            // listener the same way.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogCancel(bean);
                }
            });
            if (mShowIgnoreVersion) {
                builder.setNeutralButton("忽略此版本", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The version is stored before the listener is told. apply() writes to
                        // disk in the background.
                        getPreferences().edit().putString(KEY_IGNORE_VERSION, bean.getNewVersion()).apply();
                        onDialogCancel(bean);
                    }
                });
            }
        }
        builder.show();
    }

    private void onDialogCancel(UpdateAppBean bean) {
        if (mDialogListener != null) {
            mDialogListener.onUpdateNotifyDialogCancel(bean);
        }
    }

    private void download(final UpdateAppBean bean) {
        // An empty apk_file_url stops the flow here, before any progress dialog or file is
        // created.
        if (TextUtils.isEmpty(bean.getApkFileUrl())) {
            Toast.makeText(mActivity, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(mActivity.getCacheDir(), "update");
        String version = TextUtils.isEmpty(bean.getNewVersion()) ? "new" : bean.getNewVersion();
        // new_version "1.2.0" gives cache/update/update_1.2.0.apk, and a reply without a version
        // gives update_new.apk.
        final File apk = new File(dir, "update_" + version + ".apk");

        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The bar runs from 0 to 100, fed by the percentages from onProgress. The user cannot
        // dismiss it while the download runs.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        mHttpManager.download(bean.getApkFileUrl(), apk, new UpdateAppHttpUtil.FileCallback() {
            @Override
            public void onProgress(int percent) {
                progressDialog.setProgress(percent);
            }

            @Override
            public void onResponse(File file) {
                dismiss(progressDialog);
                // The hash is checked only when the reply carried new_md5, and the comparison
                // ignores case. A file whose hash cannot be computed is deleted, the same as a
                // mismatch.
                if (!TextUtils.isEmpty(bean.getNewMd5())) {
                    String md5 = AppUpdateUtils.getFileMD5(file);
                    if (md5 == null || !md5.equalsIgnoreCase(bean.getNewMd5())) {
                        file.delete();
                        Toast.makeText(mActivity, "安装包校验失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                install(file);
            }

            @Override
            public void onError(String error, Exception e) {
                dismiss(progressDialog);
                handleException(e);
                Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void dismiss(ProgressDialog dialog) {
        // Nothing is dismissed once the activity is finishing or the dialog has already closed.
        if (!mActivity.isFinishing() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void install(File file) {
        // Before Android 7 the installer reads the file by its path, so it (and its folder) must be
        // readable. From 7 on it gets a content:// uri, with read permission granted below.
        file.setReadable(true, false);
        if (file.getParentFile() != null) {
            // Execute permission on the folder lets other apps traverse into it to reach the file.
            file.getParentFile().setExecutable(true, false);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The apk MIME type routes the intent to the package installer. CommonUtil.getUriForFile
        // chooses the uri form.
        intent.setDataAndType(CommonUtil.getUriForFile(mActivity, file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The caller's onActivityResult hears of a cancelled install under this request code.
            mActivity.startActivityForResult(intent, REQ_CODE_INSTALL_APP);
        } catch (Exception e) {
            // For example, when no app can handle the intent: the handler is notified and the user
            // sees a message.
            handleException(e);
            Toast.makeText(mActivity, "无法打开安装程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The manager uses mActivity on every path, so setActivity must be called before build(). The
     * update URL and params are passed to the HTTP helper as given.
     */
    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private ExceptionHandler exceptionHandler;
        private Map<String, String> params;
        private UpdateAppHttpUtil httpManager;
        private boolean showIgnoreVersion;
        private IUpdateDialogFragmentListener dialogListener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        /**
         * Both callers pass false: the check is always a GET.
         */
        public Builder setPost(boolean post) {
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setHttpManager(UpdateAppHttpUtil httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        /**
         * Turns on both the 忽略此版本 button and the stored-ignore check. This builder has no way to
         * turn it off again.
         */
        public Builder showIgnoreVersion() {
            this.showIgnoreVersion = true;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
