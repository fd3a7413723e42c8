/*
 * Adds voice control to the hand-driven recipe study screen inherited from StudyByHandActivity. A
 * wake-word engine is created during initUIandLogic. It starts listening on every resume with a
 * keyword file from assets, stops on pause and is released on destroy. Recognised phrases arrive
 * at a Handler, which maps three phrases to showing the ingredients, going back a step or going
 * forward a step. While the inherited help tutorial has not been passed, each command acts only if
 * the screen is not locked and helpStepManager.check accepts that command's step number.
 */
package com.quick.cook.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.baidu.aip.asrwakeup3.core.wakeup.listener.RecogWakeupListener;
import com.dorrera.hzlibrary.permission.PermissionListener;
import com.dorrera.hzlibrary.permission.PermissionsUtil;
import com.dorrera.hzlibrary.util.HZLog;

import java.util.HashMap;
import java.util.Map;

public class StudyByBothActivity extends StudyByHandActivity {
    private MyWakeup myWakeup;

    /**
     * Handles only messages with what 7001 and a non-null obj, whose text must match one of the
     * three phrases exactly. Any other text is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 处理唤醒的事件
            if (msg != null && msg.what == 7001 && msg.obj != null) {
                if (msg.obj.toString().equals("食材配料")) {
                    if (helpStepManager != null && !helpStepManager.isPassed()) {
                        // During the tutorial, the ingredient command is checked as step 3 when no
                        // dialog is showing and as step 4 when one is. It calls
                        // showIngredient(false) there but showIngredient(true) after the tutorial.
                        if (!isDialogShowing()) {
                            if (!isLocking()) {
                                if (helpStepManager.check(3)) {
                                    showIngredient(false);
                                }
                            }
                        } else {
                            if (!isLocking()) {
                                if (helpStepManager.check(4)) {
                                    showIngredient(false);
                                }
                            }
                        }
                    } else {
                        showIngredient(true);
                    }
                } else if (msg.obj.toString().equals("后退一步")) {
                    // During the tutorial, going back is accepted only as step 2; afterwards
                    // preStep runs with no checks.
                    if (helpStepManager != null && !helpStepManager.isPassed()) {
                        if (!isLocking()) {
                            if (helpStepManager.check(2)) {
                                preStep();
                            }
                        }
                    } else {
                        preStep();
                    }
                } else if (msg.obj.toString().equals("前进一步")) {
                    // During the tutorial, going forward is accepted only as step 1; afterwards
                    // nextStep runs with no checks.
                    if (helpStepManager != null && !helpStepManager.isPassed()) {
                        if (!isLocking()) {
                            if (helpStepManager.check(1)) {
                                nextStep();
                            }
                        }
                    } else {
                        nextStep();
                    }
                }
            }
        }
    };

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        super.initUIandLogic(savedInstanceState);
        initAudio();
    }
    @Override
    protected boolean needHelpStep() {
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Listening restarts with fresh parameters on every resume. The null check skips it once
        // onDestroy has released the engine.
        if (myWakeup != null) {
            start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myWakeup != null) {
            // Listening stops while the screen is paused; onResume starts it again.
            myWakeup.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myWakeup != null) {
            // Released and set to null so that later lifecycle calls skip the engine.
            myWakeup.release();
            myWakeup = null;
        }
    }
    //请求语音和相机权限
    @Override
    protected void requestCameraPermission() {
        HZLog.Logi("-requestAudio-");
        // Both microphone and camera are required. If they are granted, prepare() runs; if they
        // are denied, a toast explains why and canBack is set before back() leaves the screen.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)) {
            HZLog.Logi("有所有权限");
            prepare();
        } else {
            HZLog.Logi("申请");
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    HZLog.Logi("用户授予了权限");
                    prepare();
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    HZLog.Logi("用户拒绝了申请");
                    Toast.makeText(StudyByBothActivity.this, "这个功能需要麦克风和相机权限才能使用哦~", Toast.LENGTH_SHORT).show();
                    canBack=true;
                    back();
                }
            }, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        }
    }
    private void initAudio() {
        // 创建语音唤醒
        RecogWakeupListener listener = new RecogWakeupListener(handler);
        myWakeup = new MyWakeup(this, listener);
    }
    private void start() {
        // 开始唤醒
        Map<String, Object> params = new HashMap<String, Object>();
        // The wake keywords come from the bundled assets file passed under the "kws-file" key.
        params.put("kws-file", "assets:///WakeUp.bin"); // 设置唤醒资源
        myWakeup.start(params);
    }
}
