/*
 * Tests the three recipe study screens (voice, hand and both) that the detail's 跟做 sheet starts.
 * study() presses the button, picks a sheet option, builds the started screen from the recorded
 * intent and keeps its controller, so that @After can destroy any screen still open. Voice
 * commands go through MyWakeup.hear. Gestures queue a pose in PoseNetManager and push one camera
 * preview frame. cameraOpened must therefore run before pose, because it fills the shared camera
 * field that pose uses. Server state, meaning study sessions in the followers table, is read
 * through rows and db() from the base class.
 */
package com.quick.cook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.aip.asrwakeup3.core.wakeup.MyWakeup;
import com.dorrera.hzlibrary.util.CommonUtil;
import com.example.tensorflow.utils.PoseBodyPart;
import com.example.tensorflow.utils.PoseKeyPoint;
import com.example.tensorflow.utils.PoseNetManager;
import com.example.tensorflow.utils.PosePerson;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.StudyByBothActivity;
import com.quick.cook.activity.StudyByHandActivity;
import com.quick.cook.activity.StudyByVoiceActivity;
import com.quick.cook.user.SPHandle;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import quickcook.server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Studying a recipe step by step, from the recipe detail's 跟做 choice. */
public class StudyJobsTest extends AppTestBase {
    /**
     * Every study screen opened in a test, so the screens can be torn down afterwards even when an
     * assertion fails midway.
     */
    private final List<ActivityController<? extends Activity>> studying = new ArrayList<>();

    /** 跟做 on the detail, then the given choice of the sheet; the study screen it starts, with its controller. */
    private <T extends Activity> ActivityController<T> study(CookDetailActivity detail, int choice, boolean readAloud, Class<T> cls) {
        // The sheet is the latest dialog right after this click; the read-aloud toggle must be
        // pressed before the choice that starts the screen.
        detail.findViewById(R.id.btn_study).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (readAloud) {
            sheet.findViewById(R.id.layout_tts).performClick();
        }
        sheet.findViewById(choice).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        studying.add(controller);
        return controller;
    }

    /** Study screens still open are closed, so that their camera threads stop with the test. */
    @After
    public void closeStudyScreens() {
        for (ActivityController<? extends Activity> controller : studying) {
            // Screens a test has already destroyed are skipped, since the controller must not
            // destroy them twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The tutorial's notice has shown (2.4 s), then 退出. */
    private static void exitTutorial(Activity study) {
        idle(2400);
        study.findViewById(R.id.tv_exit).performClick();
    }

    private static void hear(String phrase) {
        // hear reports whether the phrase reached a listener; the second of looper time afterwards
        // lets the screen act on it.
        assertTrue(MyWakeup.hear(phrase));
        idle(1100);
    }

    /** The display draws its frames for a second: a scroll in progress moves on and ends. */
    private static void frames(Activity activity) {
        // An off-screen canvas: drawing the window frame by frame advances a scroll animation
        // until it ends.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            idle(500);
            activity.getWindow().getDecorView().draw(canvas);
        }
        idle(100);
    }

    private static int page(Activity study) {
        return ((ViewPager) study.findViewById(R.id.viewpager_studying)).getCurrentItem();
    }

    /** This device's study session of the cook on the server (the device id is new in every test). */
    private JSONObject session(String cookId) {
        String deviceId = CommonUtil.getDeviceId(RuntimeEnvironment.getApplication());
        // Null when this device has no session for the cook yet; the server assigns rows
        // asynchronously, so callers poll with waitUntil.
        return rows("followers", "deviceId", deviceId).stream().filter(f -> cookId.equals(f.getString("cookId"))).findFirst().orElse(null);
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or the latest one has been dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A front camera as the device reports it through camera2. */
    private static void frontCamera() {
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(front);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // A front lens and an empty stream map are enough for the screen to choose this camera; it
        // is registered with id "1", which the hand test expects opened.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, Shadow.newInstanceOf(StreamConfigurationMap.class));
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("1", front);
    }

    private static PoseKeyPoint point(PoseBodyPart part, int y) {
        PoseKeyPoint p = new PoseKeyPoint();
        p.bodyPart = part;
        p.position.y = y;
        // Score 0.9 with only y set; positions are in image pixels, with y growing downward.
        p.score = 0.9;
        return p;
    }

    /**
     * Set by cameraOpened from the screen's private field; a resumed screen opens a new camera, so
     * it must be read again.
     */
    private Camera camera;

    /** The hand screen has opened the device's camera and hears its frames (set up on its own thread). */
    private void cameraOpened(StudyByHandActivity study) {
        waitUntil(() -> {
            try {
                // Private fields read by reflection; canBack set together with a non-null camera
                // means setup on the screen's own thread has finished.
                java.lang.reflect.Field f = StudyByHandActivity.class.getDeclaredField("camera");
                java.lang.reflect.Field ready = StudyByHandActivity.class.getDeclaredField("canBack");
                f.setAccessible(true);
                ready.setAccessible(true);
                camera = (Camera) f.get(study);
                return camera != null && ready.getBoolean(study);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The camera sees the given key points: a frame reaches the app's preview callback and the model finds the pose. */
    private void pose(PoseKeyPoint... points) {
        PosePerson person = new PosePerson();
        for (PoseKeyPoint p : points) {
            person.keyPoints.add(p);
        }
        PoseNetManager.setNextPose(person);
        // The buffer length matches one 640×480 frame at 12 bits per pixel (640 × 480 × 3 / 2 =
        // 460,800 bytes); the pose comes from the queued person, not from the bytes.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
    }

    @Test
    public void studyByVoiceMovesStepsReadsThemShowsTheFoodsAndReportsTheSession() {
        // Chinese must be reported as available, or the text-to-speech engine would not speak the
        // steps.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        CookDetailActivity detail = openDetail("1");
        ActivityController<StudyByVoiceActivity> controller = study(detail, R.id.btn_voice, true, StudyByVoiceActivity.class);
        StudyByVoiceActivity study = controller.get();
        answerPermissions(study, true);
        exitTutorial(study);

        hear("前进一步");
        assertEquals(1, page(study));
        assertEquals("热锅凉油，倒入蛋液炒至凝固盛出。", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        frames(study);
        // The server stores steps counting from 1, so page 1 is reported as step 2.
        waitUntil(() -> session("1") != null && session("1").getIntValue("step") == 2);

        detail.findViewById(R.id.btn_study).performClick();
        // Only one study session may run at a time; pressing 跟做 again during one gives this toast.
        assertToast("您已在跟做中，请先退出正在进行的跟做！");

        hear("食材配料");
        ViewGroup foods = showingDialog().findViewById(R.id.layout_food);
        assertEquals("鸡蛋  3个", ((TextView) foods.getChildAt(0)).getText().toString());

        // Ten minutes of looper time pass; after that the server session is marked done, and
        // destroying the screen marks it inactive.
        idle(10 * 60 * 1000);
        waitUntil(() -> session("1").getBooleanValue("done"));
        controller.pause().stop().destroy();
        waitUntil(() -> !session("1").getBooleanValue("active"));
    }

    @Test
    public void studyByHandMovesStepsAndShowsTheFoodsByPose() {
        frontCamera();
        CookDetailActivity detail = openDetail("2");
        ActivityController<StudyByHandActivity> controller = study(detail, R.id.btn_hand, false, StudyByHandActivity.class);
        StudyByHandActivity study = controller.get();
        answerPermissions(study, true);
        cameraOpened(study);
        // The camera registered by frontCamera, with id 1, is the one opened.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        exitTutorial(study);
        // away from the screen the camera is free for other apps; back on it, it sees again
        Camera first = camera;
        controller.pause();
        // Pausing releases the camera; on resume the screen opens a new one, which cameraOpened
        // picks up.
        assertTrue(shadowOf(first).isReleased());
        controller.resume();
        cameraOpened(study);

        // The right wrist above the right shoulder (y 100 < 200) moves one step forward; the same
        // with the left side moves back.
        pose(point(PoseBodyPart.RIGHT_SHOULDER, 200), point(PoseBodyPart.RIGHT_WRIST, 100));
        waitUntil(() -> page(study) == 1);
        // A second passes before the next pose, so each gesture is seen on its own.
        idle(1000);
        pose(point(PoseBodyPart.LEFT_SHOULDER, 200), point(PoseBodyPart.LEFT_WRIST, 100));
        waitUntil(() -> page(study) == 0);
        idle(1000);
        // PoseNet lists the nose before the ears: the head-up shows the foods, and the next one hides them
        pose(point(PoseBodyPart.NOSE, 125), point(PoseBodyPart.LEFT_EAR, 150), point(PoseBodyPart.RIGHT_EAR, 155));
        waitUntil(() -> showingDialog() != null && showingDialog().findViewById(R.id.layout_food) != null);
        idle(1000);
        pose(point(PoseBodyPart.NOSE, 125), point(PoseBodyPart.LEFT_EAR, 150), point(PoseBodyPart.RIGHT_EAR, 155));
        waitUntil(() -> showingDialog() == null);
        idle(1000);
        // The same head-up with the nose listed last still shows the foods.
        pose(point(PoseBodyPart.LEFT_EAR, 150), point(PoseBodyPart.RIGHT_EAR, 155), point(PoseBodyPart.NOSE, 125));
        waitUntil(() -> showingDialog() != null && showingDialog().findViewById(R.id.layout_food) != null);
    }

    @Test
    public void onceBothTutorialsAreLeftVoiceAndGesturesWorkTogether() {
        frontCamera();
        CookDetailActivity detail = openDetail("3");
        ActivityController<StudyByVoiceActivity> voice = study(detail, R.id.btn_voice, false, StudyByVoiceActivity.class);
        answerPermissions(voice.get(), true);
        exitTutorial(voice.get());
        voice.pause().stop().destroy();
        // With only the voice tutorial finished, the sheet's both option stays hidden; it appears
        // once the hand tutorial is finished too.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.layout_both).getVisibility());
        ActivityController<StudyByHandActivity> hand = study(detail, R.id.btn_hand, false, StudyByHandActivity.class);
        answerPermissions(hand.get(), true);
        cameraOpened(hand.get());
        exitTutorial(hand.get());
        hand.pause().stop().destroy();

        StudyByBothActivity both = study(detail, R.id.btn_both, false, StudyByBothActivity.class).get();
        cameraOpened(both);
        hear("前进一步");
        assertEquals(1, page(both));
        pose(point(PoseBodyPart.RIGHT_SHOULDER, 200), point(PoseBodyPart.RIGHT_WRIST, 100));
        // Voice and gesture both move the same pager: voice moved it to page 1, and the gesture
        // moves it on to page 2.
        waitUntil(() -> page(both) == 2);
        idle(1000);
        hear("食材配料");
        assertTrue(showingDialog().findViewById(R.id.layout_food) != null);
    }

    /** A phrase the tutorial does not expect yet is ignored. */
    @Test
    public void voiceTutorialAdvancesOnlyOnTheExpectedPhraseAndIsRememberedOnceFinished() {
        CookDetailActivity detail = openDetail("4");
        ActivityController<StudyByVoiceActivity> controller = study(detail, R.id.btn_voice, false, StudyByVoiceActivity.class);
        StudyByVoiceActivity study = controller.get();
        answerPermissions(study, true);
        View overlay = (View) study.findViewById(R.id.layout_notice).getParent();
        study.findViewById(R.id.tv_exit).performClick();
        study.findViewById(R.id.tv_start).performClick();
        // 退出 and 开始 pressed before the 2.4 s notice has run leave the overlay up and the tutorial
        // content hidden.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, study.findViewById(R.id.layout_content).getVisibility());
        idle(2400);
        study.findViewById(R.id.tv_start).performClick();
        assertEquals(View.VISIBLE, study.findViewById(R.id.layout_content).getVisibility());

        hear("后退一步");
        hear("食材配料");
        assertEquals(0, page(study));
        // Phrases out of the tutorial's order neither move the page nor open the foods dialog.
        assertEquals(null, showingDialog());
        passVoiceTutorialSteps(study);
        study.findViewById(R.id.tv_restart).performClick();
        assertEquals(View.VISIBLE, study.findViewById(R.id.layout_content).getVisibility());
        // 重新开始 brings the steps back and hides the finish screen, so the steps are passed a second
        // time.
        assertEquals(View.GONE, study.findViewById(R.id.layout_finish).getVisibility());
        passVoiceTutorialSteps(study);
        study.findViewById(R.id.tv_finish).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // 完成 stores the tutorial as passed, so the next screen opens without it.
        assertTrue(SPHandle.isVoiceGuidePassed());
        controller.pause().stop().destroy();

        StudyByVoiceActivity again = study(detail, R.id.btn_voice, false, StudyByVoiceActivity.class).get();
        // With the tutorial passed, the start button is no longer in the layout.
        assertEquals(null, again.findViewById(R.id.tv_start));
        hear("前进一步");
        assertEquals(1, page(again));
    }

    /** Steps 1-4 of the voice tutorial, each phrase once its step is ready; ends on the finish screen. */
    private void passVoiceTutorialSteps(StudyByVoiceActivity study) {
        // Each wait lets the current tutorial step become ready; a phrase heard earlier would be
        // ignored.
        idle(1000);
        hear("前进一步");
        assertEquals(1, page(study));
        idle(2000);
        hear("后退一步");
        assertEquals(0, page(study));
        idle(2000);
        hear("食材配料");
        Dialog foods = showingDialog();
        assertTrue(foods != null);
        idle(3000);
        hear("食材配料");
        // The second 食材配料 closes the foods dialog the first opened.
        assertFalse(foods.isShowing());
        idle(1000);
        assertEquals(View.VISIBLE, study.findViewById(R.id.layout_finish).getVisibility());
    }

    @Test
    public void pictureAndTextSizesChangeWithinTheirBoundsAndPersist() {
        CookDetailActivity detail = openDetail("6");
        ActivityController<StudyByVoiceActivity> controller = study(detail, R.id.btn_voice, false, StudyByVoiceActivity.class);
        StudyByVoiceActivity study = controller.get();
        answerPermissions(study, true);
        exitTutorial(study);
        study.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_help).performClick();
        Dialog help = showingDialog();
        assertTrue(help.findViewById(R.id.cancel) != null);
        help.findViewById(R.id.cancel).performClick();
        assertFalse(help.isShowing());

        study.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_textsize).performClick();
        Dialog sizes = showingDialog();
        sizes.findViewById(R.id.btn_text_big).performClick();
        sizes.findViewById(R.id.btn_pic_small).performClick();
        idle(100);
        // Starting from 200 dp and 20 dp, one picture-smaller and one text-bigger press give 195
        // and 21: the picture moves in 5 dp steps and the text in 1 dp steps.
        assertPages(study, 195, 21);
        for (int i = 0; i < 30; i++) {
            sizes.findViewById(R.id.btn_text_big).performClick();
            sizes.findViewById(R.id.btn_pic_big).performClick();
        }
        idle(100);
        // Thirty more presses would reach 345 dp and 51 dp, but the sizes stop at 260 and 40.
        assertPages(study, 260, 40);
        for (int i = 0; i < 40; i++) {
            sizes.findViewById(R.id.btn_text_small).performClick();
            sizes.findViewById(R.id.btn_pic_small).performClick();
        }
        idle(100);
        // Forty smaller presses stop at the minimums of 100 dp and 10 dp.
        assertPages(study, 100, 10);
        controller.pause().stop().destroy();

        StudyByVoiceActivity again = study(detail, R.id.btn_voice, false, StudyByVoiceActivity.class).get();
        idle(100);
        // A new screen opens at the sizes left by the last one, so they are stored.
        assertPages(again, 100, 10);
        again.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_textsize).performClick();
        showingDialog().findViewById(R.id.btn_reset).performClick();
        idle(100);
        // Reset returns to 200 dp and 20 dp.
        assertPages(again, 200, 20);
    }

    /** Every step page on screen shows its picture and text at the given sizes (dp). */
    private static void assertPages(Activity study, int picDp, int textDp) {
        ViewPager pager = study.findViewById(R.id.viewpager_studying);
        assertTrue(pager.getChildCount() > 0);
        float density = study.getResources().getDisplayMetrics().density;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The picture height is compared in pixels via dip2px, and the text size as dp ×
            // density within 0.01 px.
            assertEquals(CommonUtil.dip2px(study, picDp), page.findViewById(R.id.layout_parent_step_pic).getLayoutParams().height);
            assertEquals(textDp * density, ((TextView) page.findViewById(R.id.tv_content)).getTextSize(), 0.01);
        }
    }

    @Test
    public void theStudyScreenShowsWhoElseIsCookingAlong() {
        CookDetailActivity detail = openDetail("5");
        SPHandle.loadConfig(detail);
        // The server config must enable showing other users before the study screen opens.
        waitUntil(SPHandle::studyingShowusers);
        JSONObject other = otherCook("4", "5", 3);
        try {
            StudyByVoiceActivity study = study(detail, R.id.btn_voice, false, StudyByVoiceActivity.class).get();
            waitUntil(() -> session("5") != null);
            answerPermissions(study, true);
            exitTutorial(study);
            // The expected count includes this device's own session and the inserted one.
            String total = String.valueOf(activeSessions("5"));
            waitUntil(() -> ((TextView) study.findViewById(R.id.tv_total)).getText().toString().equals(total));
            assertEquals(View.VISIBLE, study.findViewById(R.id.layout_following_heads).getVisibility());

            study.findViewById(R.id.layout_total).performClick();
            Dialog users = showingDialog();
            assertEquals(total + " 个小厨正在跟做", ((TextView) users.findViewById(R.id.tv_total_num)).getText().toString());
            ListView list = users.findViewById(R.id.xlistview);
            assertEquals(Integer.parseInt(total), list.getAdapter().getCount());
            boolean seen = false;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // The inserted cook, at step 3, must appear with user 4's nickname.
                if ("在做第 3 步".equals(((TextView) row.findViewById(R.id.tv_current)).getText().toString())
                        && "家常菜妈妈".equals(((TextView) row.findViewById(R.id.tv_nickname)).getText().toString())) {
                    seen = true;
                }
            }
            assertTrue(seen);
        } finally {
            // Set inactive under the database lock, so later tests do not count this row.
            synchronized (db()) {
                other.put("active", false);
            }
        }
    }

    /** Another cook (a user of the server) following the recipe along on their own phone, at the given step. */
    private JSONObject otherCook(String userId, String cookId, int step) {
        JSONObject row = new JSONObject();
        // Time-based ids keep the row distinct from other rows in the shared server table.
        row.put("followId", "stdy" + System.nanoTime());
        row.put("userId", userId);
        row.put("deviceId", "stdy-other-" + System.nanoTime());
        row.put("cookId", cookId);
        row.put("step", step);
        row.put("startTime", Db.now());
        row.put("active", true);
        row.put("done", false);
        row.put("lastTime", System.currentTimeMillis());
        row.put("startMs", System.currentTimeMillis());
        // The server reads the table from its own threads, so writes are made under the same lock.
        synchronized (db()) {
            db().table("followers").add(row);
        }
        return row;
    }

    private long activeSessions(String cookId) {
        // Counts only active sessions, which is what the study screen shows.
        return rows("followers", "cookId", cookId).stream().filter(f -> f.getBooleanValue("active")).count();
    }

    /** The first and last step bounds. */
    @Test
    public void stepsStopAtTheFirstAndTheLast() {
        CookDetailActivity detail = openDetail("7");
        StudyByVoiceActivity study = study(detail, R.id.btn_voice, false, StudyByVoiceActivity.class).get();
        answerPermissions(study, true);
        exitTutorial(study);
        hear("后退一步");
        // Going back from the first step stays on page 0.
        assertEquals(0, page(study));
        for (int i = 0; i < 4; i++) {
            hear("前进一步");
        }
        // Four forwards stop at page 2, the last page.
        assertEquals(2, page(study));
        // a step forward at the last step neither moves nor holds off the next command
        assertTrue(MyWakeup.hear("前进一步"));
        hear("后退一步");
        assertEquals(1, page(study));
    }

    /** The microphone (or camera) refused leaves the screen with the code's message. */
    @Test
    public void refusingTheMicrophoneOrTheCameraLeavesTheStudyScreen() {
        CookDetailActivity detail = openDetail("8");
        ActivityController<StudyByVoiceActivity> voice = study(detail, R.id.btn_voice, false, StudyByVoiceActivity.class);
        answerPermissions(voice.get(), false);
        // Refusing the microphone shows this toast and finishes the voice screen; the hand screen
        // does the same for the camera.
        assertToast("这个功能需要麦克风权限才能使用哦~");
        assertTrue(voice.get().isFinishing());
        voice.pause().stop().destroy();

        StudyByHandActivity hand = study(detail, R.id.btn_hand, false, StudyByHandActivity.class).get();
        answerPermissions(hand, false);
        assertToast("这个功能需要相机权限才能使用哦~");
        assertTrue(hand.isFinishing());
    }
}
