/*
 * Runs a hands-free study screen in which the front camera's preview frames are turned into step
 * navigation by pose estimation. Once camera permission is granted, prepare() loads the
 * PoseNetManager model and opens the camera on a background thread, and the preview callback keeps
 * only the latest frame in cameraData. A HandlerThread started in onResume loops over that frame:
 * it converts it to JPEG, rotates, crops and scales it, estimates a pose, and checkPose turns a
 * raised head, left wrist or right wrist into showing ingredients, the previous step or the next
 * step. Those actions are posted to the handler from getHandler(), and while help steps are
 * unpassed each one must first pass helpStepManager.check. onPause stops the loop and, after
 * startup has finished, frees the camera for onResume to reopen.
 */
package com.quick.cook.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.tensorflow.utils.AIImageUtils;
import com.example.tensorflow.utils.PoseBodyPart;
import com.example.tensorflow.utils.PoseKeyPoint;
import com.example.tensorflow.utils.PoseNetManager;
import com.example.tensorflow.utils.PosePerson;
import com.example.tensorflow.view.CameraPreviewView;
import com.dorrera.hzlibrary.permission.PermissionListener;
import com.dorrera.hzlibrary.permission.PermissionsUtil;
import com.dorrera.hzlibrary.util.HZLog;
import com.quick.cook.R;
import com.quick.cook.user.HandHelpStep;
import com.quick.cook.user.HelpStepManager;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class StudyByHandActivity extends StudyingActivity {

    // 手势识别
    private CameraPreviewView previewView;

    // 摄像头对象
    private Camera camera;

    /**
     * Latest raw preview frame, overwritten by the preview callback and read by the loop on the
     * handler thread; it stays null until the first frame arrives and is read as a 640x480 NV21
     * image.
     */
    private byte[] cameraData;

    private final String HANDLE_THREAD_NAME = "CameraBackground";
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Set true by init() and false by close(); isRunning() is its only reader.
     */
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);

    // 0 后置摄像头 1 前置摄像头
    private String mCameraId = "1";

    // 关注的身体点
    private int right_ear_y;
    /**
     * Both ear values are zeroed at the start of each checkPose call and hold the y of the ears
     * seen in that frame only.
     */
    private int left_ear_y;

    // 是否往左侧
    private boolean leftHand;

    // 是否向右侧
    private boolean rightHand;

    // 是否请求调出食材
    private boolean upHead;

    /**
     * Becomes true once the startup thread has initialised the model and started the camera, or
     * when permission is denied; it decides whether beforeBack() allows leaving and whether
     * onPause releases the camera.
     */
    protected boolean canBack;

    // 暂停时释放了摄像头，恢复时重新打开
    private boolean cameraReleased;

    /**
     * A zero delay makes the detection runnable repost itself immediately, so frames are processed
     * back to back.
     */
    private final int DEALY = 0;

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        super.initUIandLogic(savedInstanceState);
        previewView = (CameraPreviewView) findViewById(R.id.camera_preview);
        previewView.setVisibility(View.VISIBLE);
        requestCameraPermission();
    }

    @Override
    protected HelpStepManager getHelpStepManager() {
        return new HandHelpStep(this);
    }

    @Override
    protected void onDestroy() {
        // The estimator is closed before the camera is released and before the base class tears
        // down.
        PoseNetManager.getInstance().close();
        releaseCamera();
        super.onDestroy();
    }

    private void releaseCamera() {
        if (previewView != null) {
            // The preview view drops its camera reference before the camera is released below.
            previewView.setCamera(null);
        }
        if (camera != null) {
            //停止预览并释放摄像头资源
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler thread is created on every resume, paired with close() in onPause, so the
        // loop only runs while the screen is visible.
        init();
        if (cameraReleased) {
            cameraReleased = false;
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the detection loop first means no frame is analysed after the activity leaves
        // the foreground.
        close();
        // Once prepare() has opened it, the camera is let go while the screen is away, so that
        // other apps can use it, and opened again on resume.
        if (canBack && camera != null) {
            releaseCamera();
            cameraReleased = true;
        }
    }

    @Override
    protected boolean beforeBack() {
        return canBack;
    }

    protected void requestCameraPermission() {
        // 检查是否已被授权
        if (PermissionsUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            // Permission already held, so startup begins at once.
            prepare();
        } else {
            // 申请相机权限 ，第一次运行
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permissionName) {
                    HZLog.Logi("用户授予了访问相机的权限");
                     prepare();
                }

                @Override
                public void permissionDenied(String[] permissionName) {
                    HZLog.Logi("用户拒绝了访问相机的申请");
                    Toast.makeText(StudyByHandActivity.this,
                            "这个功能需要相机权限才能使用哦~", Toast.LENGTH_SHORT).show();
                    // Set before back() so that beforeBack() returns true and leaving is allowed
                    // even though the camera never started.
                    canBack = true;
                    back();
                }
            }, Manifest.permission.CAMERA);
        }
    }

    protected boolean needHelpStep() {
        return true;
    }

    protected final void prepare() {
        // Model loading and camera opening run off the UI thread; canBack is set only after both
        // return, so back navigation stays blocked during startup.
        new Thread() {
            @Override
            public void run() {
                PoseNetManager.getInstance().init(StudyByHandActivity.this);
                startCamera();
                canBack = true;
            }
        }.start();

        // Help steps start immediately on the calling thread while the camera is still starting in
        // the background; if needHelpStep() is false they are marked passed first.
        if (helpStepManager != null) {
            if (!needHelpStep()) {
                helpStepManager.setPassed(true);
            }
            helpStepManager.start();
        }
    }

    private void init() {
        mHandlerThread = new HandlerThread(HANDLE_THREAD_NAME);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mIsRunning.set(true);
        poseTask(myRunnable, DEALY);
    }


    private void close() {
        // quitSafely lets work already due finish, pending callbacks are then dropped, and join
        // waits for the thread to end before the references are cleared.
        mHandlerThread.quitSafely();
        try {
            // 终止线程
            mHandler.removeCallbacksAndMessages(null);
            mHandlerThread.join();
            mHandlerThread = null;
            mHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mIsRunning.set(false);
    }

    private void poseTask(Runnable runnable, int deley) {
        // Once the thread has quit, nothing is reposted, which is how the self-rescheduling loop
        // ends.
        if (mHandlerThread.isAlive()) {
            mHandler.postDelayed(runnable, deley);
        }
    }

    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // Frames are skipped until the first preview frame arrives; the whole 640x480 frame is
            // compressed at JPEG quality 80 before decoding.
            if (cameraData != null) {
                YuvImage image = new YuvImage(cameraData, ImageFormat.NV21, 640, 480, null);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, 640, 480), 80, stream);
                startDetectGesture(stream.toByteArray());
            }
            //循环任务
            poseTask(myRunnable, DEALY);
        }
    };

    private boolean isRunning() {
        return mIsRunning.get();
    }

    private void startCamera() {
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

        try {
            // Asks for the front camera; a null result means no front camera was found.
            String cameraId = chooseCamera(cameraManager, true);
            if (cameraId == null) {
                // 没有前置摄像头
                return;
            }
            mCameraId = cameraId;
            HZLog.Logi("camId--->" + mCameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //开启摄像头
        camera = Camera.open(Integer.parseInt(mCameraId));

        previewView.setCamera(camera);
        // Only the on-screen preview is rotated by 90 degrees; the frame bytes are not, and
        // startDetectGesture rotates them by 270 instead.
        camera.setDisplayOrientation(90);

        // Passing false moves the zoom one step toward wide, for example from 2 to 1; at 0 it
        // stays 0.
        handleZoom(false, camera);
        //注册预览回调接口
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            //每一帧回调  data 关键数据
            public void onPreviewFrame(byte[] data, Camera camera) {
                cameraData = data;
            }
        });
    }

    /**
     * 缩小放大
     */
    private void handleZoom(boolean isZoomIn, Camera camera) {
        HZLog.Logi("进入缩小放大方法");
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            // Any case that is not a zoom-in below the maximum falls through to zoom out, so a
            // zoom-in request at maxZoom also lowers the zoom by one.
            if (isZoomIn && zoom < maxZoom) {
                HZLog.Logi("进入放大方法zoom=" + zoom);
                zoom++;
            } else if (zoom > 0) {
                HZLog.Logi("进入缩小方法zoom=" + zoom);
                zoom--;
            }
            params.setZoom(zoom);
            camera.setParameters(params);
        } else {
            HZLog.Logi("zoom not supported");
        }
    }

    private String chooseCamera(CameraManager manager, boolean isFront) throws CameraAccessException {
        if (manager == null || manager.getCameraIdList().length <= 0) {
            return null;
        }
        String[] camerasList = manager.getCameraIdList();
        String camFront = null;
        String camBack = null;
        for (String cid : camerasList) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cid);
            StreamConfigurationMap configs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Cameras that report no stream configuration map are skipped entirely.
            if (configs == null) continue;
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing == null) {
                // do nothing
            } else if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                // 前置摄像头
                camFront = cid;
                // The loop stops at the first front-facing camera, so camBack only records a back
                // camera listed before it.
                break;
            } else if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                // 后置摄像头
                camBack = cid;
            }
        }

        // Returns the front or back id as requested, or null when no camera of that facing was
        // recorded.
        return isFront ? camFront != null ? camFront : null : camBack != null ? camBack : null;
    }


    private void startDetectGesture(byte[] resultByte) {
        //进行姿势评估
        Bitmap bitmapInput = AIImageUtils.cropPoseBitmap(adjustPhotoRotation(BitmapFactory.decodeByteArray(resultByte, 0, resultByte.length), 270));

        // The crop is scaled and centre-cropped to 257 wide by 353 tall before estimation.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(bitmapInput, 257, 353);
        PosePerson person = PoseNetManager.getInstance().estimate(bitmap);
        // No person detected, so this frame triggers no action.
        if (person == null) {
            return;
        }
        checkPose(person);
        if (bitmapInput != null) {
            bitmapInput.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
    }


    private void checkPose(PosePerson person) {
        if (person == null || person.keyPoints == null) {
            return;
        }
        int left_shoulder_y = 0;
        int right_shoulder_y = 0;
        int nose_y = 0;
        boolean noseFound = false;
        left_ear_y = 0;
        right_ear_y = 0;
        leftHand = false;
        rightHand = false;
        upHead = false;
        for (PoseKeyPoint poseKeyPoint : person.keyPoints) {
            // Only keypoints scored above 0.8 count; weaker points leave their values at zero or
            // false.
            if (poseKeyPoint.score > 0.8) {
                if (poseKeyPoint.bodyPart == PoseBodyPart.LEFT_SHOULDER) {
                    left_shoulder_y = poseKeyPoint.position.y;
                }
                if (poseKeyPoint.bodyPart == PoseBodyPart.RIGHT_SHOULDER) {
                    right_shoulder_y = poseKeyPoint.position.y;
                }

                // The wrist is compared with the shoulder y recorded earlier in this same loop,
                // which is 0 until that shoulder is seen; a smaller y counts as raised.
                if (poseKeyPoint.bodyPart == PoseBodyPart.LEFT_WRIST && poseKeyPoint.position.y < left_shoulder_y) {
                    Log.e("SNPoseEstimation", "\n左手腕出现!\n");
                    leftHand = true;
                }
                if (poseKeyPoint.bodyPart == PoseBodyPart.RIGHT_WRIST && poseKeyPoint.position.y < right_shoulder_y) {
                    Log.e("SNPoseEstimation", "\n右手腕出现!\n");
                    rightHand = true;
                }

                // 关注耳朵
                if (poseKeyPoint.bodyPart == PoseBodyPart.LEFT_EAR) {
                    // Ear positions are reset at the start of every frame.
                    left_ear_y = poseKeyPoint.position.y;
                }
                if (poseKeyPoint.bodyPart == PoseBodyPart.RIGHT_EAR) {
                    right_ear_y = poseKeyPoint.position.y;
                }

                // 关注鼻子
                if (poseKeyPoint.bodyPart == PoseBodyPart.NOSE) {
                    nose_y = poseKeyPoint.position.y;
                    noseFound = true;
                }
            }
        }
        // Example: left ear 200, right ear 195, nose 170 gives an ear difference of 5 (under 10)
        // and 200 - 170 = 30 (over 20), so upHead is set; a left ear y of 0 means the ear was not
        // found.
        if (noseFound && left_ear_y > 0 && Math.abs(left_ear_y - right_ear_y) < 10 && (left_ear_y - nose_y) > 20) {
            upHead = true;
        }


        //叫出配料
        if (upHead) {
            // UI actions are posted to the handler from getHandler() because detection runs on the
            // background thread; an ingredient request wins and the method returns, so a
            // left-wrist request beats a right-wrist one.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (helpStepManager != null && !helpStepManager.isPassed()) {
                        if (!isDialogShowing()) {
                            // During help, step 3 is checked when no dialog is showing and step 4
                            // when one is; once help is passed, showIngredient(true) is called
                            // directly.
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
                }
            });
            return;
        }


        // 检查帮助是否通过
        if (leftHand) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (helpStepManager != null && !helpStepManager.isPassed()) {
                        // During help, going back only counts as help step 2 and is ignored while
                        // the screen is locked.
                        if (!isLocking() && helpStepManager.check(2)) {
                            preStep();
                        }
                    } else {
                        preStep();
                    }
                }
            });
            return;
        }

        if (rightHand) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (helpStepManager != null && !helpStepManager.isPassed()) {
                        // During help, going forward only counts as help step 1.
                        if (!isLocking() && helpStepManager.check(1)) {
                            nextStep();
                        }
                    } else {
                        nextStep();
                    }
                }
            });
        }
    }


    /**
     * 调整照片角度
     */

    private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {

        Matrix m = new Matrix();
        // Rotates about the bitmap's centre; createBitmap applies the matrix with filtering and
        // returns a new, resized bitmap.
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

        try {
            return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            // When memory runs out, null is returned instead of throwing.
            return null;
        }
    }

    private byte[] bitmapTobyte(Bitmap bitmap) {

        // Compresses the bitmap as JPEG at quality 100 and returns the encoded bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //读取图片到ByteArrayOutputStream
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArrayData = baos.toByteArray();
        return byteArrayData;
    }

}
