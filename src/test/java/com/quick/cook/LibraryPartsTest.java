package com.quick.cook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalvodor.wjoklib.okhttp.download.DownLoadTask;
import com.dalvodor.wjoklib.okhttp.download.DownloadManager;
import com.dorrera.hzlibrary.crop.Crop;
import com.dorrera.hzlibrary.crop.CropImageActivity;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.quick.cook.activity.EditActivity;
import com.quick.cook.activity.SettingActivity;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;
import com.quick.cook.vo.UserOtherInfoVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the library parts that jobs rest on — update check, download, crop and pickers. */
public class LibraryPartsTest extends AppTestBase {

    private static void checkVersion(SettingActivity setting) {
        setting.findViewById(R.id.layout_update).performClick();
    }

    @Test
    public void theUpdateCheckShowsTheDialogOnlyWhenTheServerHasANewerVersion() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        checkVersion(setting);
        waitUntil(() -> "没有新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() == before);

        JSONObject rec;
        Object oldCode;
        Object oldVersion;
        synchronized (db()) {
            rec = db().table("appupdate").get(0);
            oldCode = rec.get("versionCode");
            oldVersion = rec.get("new_version");
            rec.put("versionCode", 100000);
            rec.put("new_version", "9.9.9");
        }
        try {
            checkVersion(setting);
            waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("是否升级到9.9.9版本？", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        } finally {
            synchronized (db()) {
                rec.put("versionCode", oldCode);
                rec.put("new_version", oldVersion);
            }
        }
    }

    @Test
    public void aDownloadWritesTheFileAndKeepsItsStateInTheDatabase() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String name = db().table("imagefiles").get(0).getString("name");
        File dir = new File(activity.getCacheDir(), "dl");
        String id = "download-" + System.nanoTime();
        DownLoadTask task = new DownLoadTask.Builder().setId(id).setUrl(server.base + "img/" + name)
                .setSaveDirPath(dir.getAbsolutePath()).setFileName(name).build();
        DownloadManager.init(activity.getApplicationContext());
        assertFalse(DownloadManager.getInstance().isDownloaded(id));
        DownloadManager.getInstance().addDownloadTask(task);
        waitUntil(() -> task.getDownloadStatus() == DownLoadTask.DOWNLOAD_STATUS_COMPLETED);
        assertArrayEquals(db().images.get(name), Files.readAllBytes(new File(dir, name).toPath()));

        // a new manager (as after a restart) reads the finished state back from SQLite
        java.lang.reflect.Field manager = DownloadManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        DownloadManager.init(activity.getApplicationContext());
        assertTrue(DownloadManager.getInstance().isDownloaded(id));
    }

    @Test
    public void theCropKeepsTheAskedAspect() throws Exception {
        Activity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        File source = new File(host.getCacheDir(), "crop_source.png");
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File target = new File(host.getCacheDir(), "crop_target.jpg");
        Crop.of(Uri.fromFile(source), Uri.fromFile(target)).withAspect(2, 1).start(host);

        Intent cropIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(com.dorrera.hzlibrary.R.id.btn_crop_save).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(Uri.fromFile(target), shadowOf(crop).getResultIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        Bitmap cropped = BitmapFactory.decodeFile(target.getAbsolutePath());
        assertNotNull(cropped);
        assertEquals(400, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }

    private static List<NumberPicker> pickers(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** Turns a picker wheel to the given row as the user's swipe does: the value changes and its listener hears it. */
    private static void turn(NumberPicker picker, int row) {
        int old = picker.getValue();
        picker.setValue(row);
        if (shadowOf(picker).getOnValueChangeListener() != null) {
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, row);
        }
    }

    private static TextView barText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = barText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCityPickerHandsBackTheChosenProvinceCityAndArea() {
        login(server, "4");
        Activity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RequestParams params = new RequestParams(Constant.USEROTHERINFO);
        params.setContext(host);
        params.setSignParser(new MyRequestSign());
        params.setParseCls(UserOtherInfoVo.class);
        params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
        params.addParameter("toUserId", "4");
        final UserOtherInfoVo[] info = new UserOtherInfoVo[1];
        new MyQuery(null).doPost(params, new android.os.Handler(android.os.Looper.getMainLooper()), new MyQuery.MyQueryCallback<UserOtherInfoVo>() {
            @Override
            public void success(UserOtherInfoVo data) {
                info[0] = data;
            }

            @Override
            public void fail(int errCode, String message) {
                throw new AssertionError(errCode + " " + message);
            }
        });
        waitUntil(() -> info[0] != null);
        Intent intent = new Intent(host, EditActivity.class);
        intent.putExtra("info", info[0]);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();

        TextView city = edit.findViewById(R.id.tv_city);
        city.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        List<NumberPicker> wheels = pickers(popup.getContentView(), new ArrayList<>());
        assertEquals(3, wheels.size());
        turn(wheels.get(0), Arrays.asList(wheels.get(0).getDisplayedValues()).indexOf("广东省"));
        assertEquals("深圳市", wheels.get(1).getDisplayedValues()[1]);
        turn(wheels.get(1), 1);
        assertEquals("南山区", wheels.get(2).getDisplayedValues()[1]);
        turn(wheels.get(2), 1);
        barText(popup.getContentView(), "确定").performClick();
        assertFalse(popup.isShowing());
        assertEquals("广东省深圳市南山区", city.getText().toString());
    }
}
