/*
 * Drives the recipe detail's share-image flow for cook 2 end to end and checks each result. The
 * detail's overflow popup starts the image-selection screen for result. The test then plays both
 * sides: it builds that screen from the recorded intent, and feeds its results back into the
 * detail with that same intent. On the selection screen it switches templates, picks and nudges a
 * finish photo, and saves. Back on the detail it checks the share dialog's capture preview, the
 * WeChat and generic share intents, and finally the plain-link share. qrText decodes each
 * template's QR code with ZXing, and assertSharesTheFile compares the shared stream with the saved
 * file.
 */
package com.quick.cook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.quick.cook.activity.CookDetailActivity;
import com.quick.cook.activity.ImageShowActivity;
import com.quick.cook.activity.SelectShareCookImgActivity;
import com.quick.cook.user.SPHandle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A recipe's share image, made in each template the screen offers, then shared. */
public class ShareJobsTest extends AppTestBase {

    /** The text of the QR code an image view shows. */
    private static String qrText(ImageView view) throws Exception {
        // The cast assumes the view holds a BitmapDrawable; any other drawable fails the test with
        // a ClassCastException.
        Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(480, code.getWidth());
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // A stride equal to the width fills the array row by row with ARGB ints, the layout
        // RGBLuminanceSource reads.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer thresholds the luminance into black and white, and MultiFormatReader
        // tries the known barcode formats; decode throws when no code is found, which fails the
        // test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    @Test
    public void makesTheShareImageInEachTemplateAndSharesIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CookDetailActivity detail = openDetail("2");
        detail.findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_share_img).performClick();
        // The recorded intent is used later both to build the selection screen and to route every
        // result back to the detail, so all of them match this one request.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SelectShareCookImgActivity.class.getName(), asked.intent.getComponent().getClassName());
        // an image that could not be saved ("" comes back): the share dialog, without a capture
        ShadowBitmapFactory.setAllowInvalidImageData(false); // no file decodes to null, as on a device
        shadowOf(detail).receiveResult(asked.intent, 1, new Intent().putExtra("filePath", ""));
        // Restored at once, so the saved image decoded later in the test still yields a bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        Dialog unsaved = ShadowDialog.getLatestDialog();
        assertTrue(unsaved.isShowing());
        // With an empty path there is no picture to preview, so the capture area stays hidden.
        assertEquals(View.GONE, unsaved.findViewById(R.id.layout_capture).getVisibility());
        unsaved.findViewById(R.id.cancel).performClick();
        SelectShareCookImgActivity select = Robolectric.buildActivity(SelectShareCookImgActivity.class, asked.intent).setup().get();

        // three finish photos: the first visit tells how to switch them; "不再提示" keeps it quiet
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(com.dorrera.hzlibrary.R.id.dv_btn_cancel).performClick();
        // The notice's cancel button stores 1 in the preference, so later visits skip the notice.
        assertEquals(1, SPHandle.getShareimgNeedNotice());

        // The QR code in every template and the text of the link share must both equal this
        // address.
        String link = server.base + "mobile.jsp?cookid=2&userid=4";
        LinearLayout types = select.findViewById(R.id.layout_type);
        LinearLayout content = select.findViewById(R.id.layout_content);
        assertEquals(3, types.getChildCount());
        for (int i = 0; i < types.getChildCount(); i++) {
            // Each tab click replaces the content with exactly one template view, which carries
            // its own QR code.
            types.getChildAt(i).performClick();
            assertEquals(1, content.getChildCount());
            assertEquals(link, qrText(content.findViewById(R.id.iv_qrcode)));
            // Only the third template (index 2) shows the right-hand edit button; the loop leaves
            // that template selected for the steps below.
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, select.findViewById(R.id.tv_right).getVisibility());
        }

        // 小清新: another finish photo from the picker, then moved right while the arrow is held
        content.findViewById(R.id.iv_finish).performClick();
        LinearLayout photos = ShadowDialog.getLatestDialog().findViewById(R.id.layout_finishes);
        assertEquals(3, photos.getChildCount());
        // Choosing the second photo marks it selected and clears the mark on the first, so only
        // one is selected at a time.
        photos.getChildAt(1).findViewById(R.id.iv_finish).performClick();
        assertEquals(View.VISIBLE, photos.getChildAt(1).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.INVISIBLE, photos.getChildAt(0).findViewById(R.id.iv_selected).getVisibility());
        // Opens the position-edit dialog and shows the frame around the photo.
        select.findViewById(R.id.tv_right).performClick();
        settle(); // the photo has loaded and been laid out where the template puts it
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, content.findViewById(R.id.view_rect).getVisibility());
        View finish = content.findViewById(R.id.iv_finish);
        // The margin before the nudge; the held arrow must increase it.
        int left = ((ViewGroup.MarginLayoutParams) finish.getLayoutParams()).leftMargin;
        View right = edit.findViewById(R.id.tv_toright);
        // DOWN at time 0 and UP at time 200, with 200 ms of looper time between them, simulate
        // holding the arrow; the margin grows while it is held.
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(200);
        right.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(((ViewGroup.MarginLayoutParams) finish.getLayoutParams()).leftMargin > left);
        edit.findViewById(R.id.tv_complete).performClick();
        // Lets the work posted by 完成 run before the frame is checked.
        idle(10);
        assertEquals(View.GONE, content.findViewById(R.id.view_rect).getVisibility());

        select.findViewById(R.id.btn_select).performClick();
        assertTrue(select.isFinishing());
        // Result code 1 with a filePath extra is what the detail expects; the file must exist and
        // decode to a bitmap.
        assertEquals(1, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        String path = result.getStringExtra("filePath");
        assertTrue(new File(path).isFile());
        assertNotNull(BitmapFactory.decodeFile(path));

        shadowOf(detail).receiveResult(asked.intent, 1, result);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.iv_capture).performClick();
        // Tapping the capture preview opens the full-screen image viewer.
        assertEquals(ImageShowActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        share.findViewById(R.id.rlShareWX).performClick();
        // Without the WeChat package installed, the detail shows this toast instead of sharing.
        assertToast("微信未安装");

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(detail.getPackageManager()).installPackage(wechat);
        // The same result is delivered again to get a fresh share dialog, now with WeChat present.
        shadowOf(detail).receiveResult(asked.intent, 1, result);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlShareWX).performClick();
        Intent sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The intent targets WeChat's image-share activity directly, by component.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertSharesTheFile(detail, path, sent);

        shadowOf(detail).receiveResult(asked.intent, 1, result);
        // The generic share checks only the action and the stream, not a target component.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlShareMore).performClick();
        sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertSharesTheFile(detail, path, sent);

        // ⋯ 分享链接: the link the QR code holds, as text
        detail.findViewById(R.id.iv_more).performClick();
        // The popup menu caught at the start is reused, since the same button reopens it.
        menu.getContentView().findViewById(R.id.tv_share_link).performClick();
        sent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(link, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The share target, another app, reads the picture through the app's file provider. */
    private static void assertSharesTheFile(Activity from, String path, Intent sent) throws Exception {
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI rather than a file path, so another app can read the picture.
        assertEquals("content", stream.getScheme());
        try (java.io.InputStream in = from.getContentResolver().openInputStream(stream)) {
            // Reading through the content resolver must return exactly the bytes of the saved
            // file.
            assertArrayEquals(java.nio.file.Files.readAllBytes(new File(path).toPath()), in.readAllBytes());
        }
    }
}
