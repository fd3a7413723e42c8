/*
 * Covers the first start from SplashActivity. Agreeing to the privacy dialog leads through the
 * permission sheet to HomeActivity's recommended list. Agreeing is remembered, so a second launch
 * shows no dialog. Declining closes the splash.
 */
package com.quick.cook;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.quick.cook.activity.HomeActivity;
import com.quick.cook.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first start, from the launcher to the recommended list. */
public class StartTest extends AppTestBase {

    /**
     * An explicit launcher intent, so the splash starts as it would from the home screen.
     */
    private SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.quick.cook", SplashActivity.class.getName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void agreeingLeadsThroughThePermissionSheetToTheRecommendedList() {
        SplashActivity splash = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        ok(privacy);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The permission sheet must be a new dialog, not the privacy dialog left showing.
        assertTrue(sheet != privacy && sheet.isShowing());
        sheet.findViewById(R.id.btn_agree).performClick();
        answerPermissions(splash, true);
        // Leaves the splash time to move on before the started activity is checked.
        idle(1500);
        HomeActivity home = startedBy(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
        waitUntil(() -> {
            ListView list = home.findViewById(R.id.xlistview);
            // The list counts as loaded once its adapter holds more than two items from the
            // server.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
        });
    }

    @Test
    public void agreeingIsRememberedWhenNoPermissionHadToBeAsked() {
        // With these permissions already granted, no permission request follows the privacy
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(com.dorrera.hzlibrary.R.id.dv_btn_ok).performClick();
        idle(1500);
        launch();
        // After the relaunch the latest dialog is still the first, now closed one, so the second
        // launch showed no privacy dialog.
        assertTrue(ShadowDialog.getLatestDialog() == privacy && !privacy.isShowing());
    }

    @Test
    public void decliningThePrivacyTermsClosesTheSplash() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(com.dorrera.hzlibrary.R.id.dv_btn_cancel).performClick();
        assertTrue(splash.isFinishing());
        // Declining closes the dialog as well as finishing the splash.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
