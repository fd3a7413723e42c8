/*
 * Runs the same study screen controlled by spoken keywords instead of gestures. A wake-word engine
 * created in initUIandLogic reports recognised phrases through a listener to the activity's
 * handler, which maps three fixed phrases to showing ingredients, the previous step or the next
 * step. While help steps are unpassed, each action must first pass helpStepManager.check with the
 * same numbers the gesture screen uses. The engine starts on each resume with a keyword file from
 * assets, stops on pause and is released on destroy; denying microphone permission leaves the
 * screen.
 */
package com.quick.cook.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.baidu.aip.asrwakeup3.core.wakeup.listener.RecogWakeupListener;
import com.dorrera.hzlibrary.permission.PermissionListener;
import com.dorrera.hzlibrary.permission.PermissionsUtil;
import com.dorrera.hzlibrary.util.HZLog;
import com.quick.cook.user.HelpStepManager;
import com.quick.cook.user.VoiceHelpStep;

import java.util.HashMap;
import java.util.Map;

public class StudyByVoiceActivity extends StudyingActivity {

    private MyWakeup myWakeup;

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        super.initUIandLogic(savedInstanceState);
        initAudio();
        requestAudioPermission();
    }

    @Override
    protected HelpStepManager getHelpStepManager() {
        return new VoiceHelpStep(this);
    }

    /**
     * Built with the no-argument Handler constructor, so messages are handled on the thread that
     * creates the activity, and UI calls below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 7001 with a payload is handled, and the payload text must match a
            // phrase exactly; anything else is ignored.
            if (msg != null && msg.what == 7001 && msg.obj != null) {
                if (msg.obj.toString().equals("食材配料")) {
                    if (helpStepManager != null && !helpStepManager.isPassed()) {
                        // As on the gesture screen, step 3 is checked when no dialog is showing
                        // and step 4 when one is.
                        if (!isDialogShowing()) {
                            if (!isLocking() && helpStepManager.check(3)) {
                                showIngredient(false);
                            }
                        } else {
                            if (!isLocking() && helpStepManager.check(4)) {
                                showIngredient(false);
                            }
                        }
                    } else {
                        showIngredient(true);
                    }
                } else if (msg.obj.toString().equals("后退一步")) {
                    if (helpStepManager != null && !helpStepManager.isPassed()) {
                        // Going back only counts as help step 2 while help is unpassed and the
                        // screen is not locked.
                        if (!isLocking() && helpStepManager.check(2)) {
                            preStep();
                        }
                    } else {
                        preStep();
                    }
                } else if (msg.obj.toString().equals("前进一步")) {
                    if (helpStepManager != null && !helpStepManager.isPassed()) {
                        // Going forward only counts as help step 1 during help.
                        if (!isLocking() && helpStepManager.check(1)) {
                            nextStep();
                        }
                    } else {
                        nextStep();
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (myWakeup != null) {
            // The engine is restarted on each resume, since onPause stops it.
            start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myWakeup != null) {
            myWakeup.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myWakeup != null) {
            // Nulling the field makes the lifecycle guards skip the released engine.
            myWakeup.release();
            myWakeup = null;
        }
    }

    private void requestAudioPermission() {
        HZLog.Logi("-requestAudio-");
        if (PermissionsUtil.hasPermission(StudyByVoiceActivity.this, Manifest.permission.RECORD_AUDIO)) {
            HZLog.Logi("有所有权限");
            // With permission already held, help steps start immediately.
            if (helpStepManager != null) {
                helpStepManager.start();
            }
        } else {
            HZLog.Logi("申请");
            PermissionsUtil.requestPermission(StudyByVoiceActivity.this, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permission) {
                    HZLog.Logi("用户授予了权限");
                    if (helpStepManager != null) {
                        helpStepManager.start();
                    }
                }

                @Override
                public void permissionDenied(String[] permission) {
                    HZLog.Logi("用户拒绝了申请");
                    Toast.makeText(StudyByVoiceActivity.this, "这个功能需要麦克风权限才能使用哦~", Toast.LENGTH_SHORT).show();
                    // The screen is left at once when microphone access is refused.
                    back();
                }
            }, Manifest.permission.RECORD_AUDIO);
        }
    }

    private void initAudio() {
        // The listener receives the handler above, which is how recognised phrases reach
        // handleMessage.
        RecogWakeupListener listener = new RecogWakeupListener(handler);
        myWakeup = new MyWakeup(this, listener);
    }

    private void start() {
        Map<String, Object> params = new HashMap<>();
        params.put("kws-file", "assets:///WakeUp.bin");
        // "assets:///WakeUp.bin" 表示WakeUp.bin文件定义在assets目录下
        myWakeup.start(params);
    }
}
