/*
 * Exercises two library parts directly, without any app screen. First, a custom radio group is
 * laid out by hand with one child hidden. Second, the download manager fetches an image from the
 * server and keeps its finished state across a new manager instance. Each test builds an activity
 * only to have a context, then checks the measured child positions or compares against the
 * server's stored data.
 */
package com.quick.cook;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;

import com.dalvodor.wjoklib.okhttp.download.DownLoadTask;
import com.dalvodor.wjoklib.okhttp.download.DownloadManager;
import com.dorrera.hzlibrary.widget.CustomRadioGroup;
import com.quick.cook.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The library parts that jobs rest on. Their other rules are tried where the jobs use them: the update
 * check in AccountJobsTest, the crop's aspect in SubmitJobsTest, the pickers in MineJobsTest.
 */
public class LibraryPartsTest extends AppTestBase {

    @Test
    public void aHiddenChoiceTakesNoRoomInItsRow() {
        // A plain Activity is enough here, because the group only needs a context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomRadioGroup group = new CustomRadioGroup(activity);
        RadioButton[] choices = new RadioButton[3];
        for (int i = 0; i < choices.length; i++) {
            choices[i] = new RadioButton(activity);
            choices[i].setText("鸡蛋" + i);
            group.addView(choices[i]);
        }
        // The middle choice is GONE, so neither its width nor a gap may count in the row.
        choices[1].setVisibility(View.GONE);
        // The width is fixed at 1080 and the height is left unspecified, so the group picks its
        // own height.
        group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, 1080, group.getMeasuredHeight());
        // The third choice must start 20 pixels right of the first choice's edge, as if the hidden
        // second choice were not there.
        assertEquals(choices[0].getRight() + 20, choices[2].getLeft());
    }

    @Test
    public void aDownloadWritesTheFileAndKeepsItsStateInTheDatabase() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The first stored image name gives a file that the server serves under img/.
        String name = db().table("imagefiles").get(0).getString("name");
        File dir = new File(activity.getCacheDir(), "dl");
        // The nanoTime suffix gives an id no earlier run has stored, so isDownloaded starts false.
        String id = "download-" + System.nanoTime();
        DownLoadTask task = new DownLoadTask.Builder().setId(id).setUrl(server.base + "img/" + name)
                .setSaveDirPath(dir.getAbsolutePath()).setFileName(name).build();
        DownloadManager.init(activity.getApplicationContext());
        assertFalse(DownloadManager.getInstance().isDownloaded(id));
        DownloadManager.getInstance().addDownloadTask(task);
        waitUntil(() -> task.getDownloadStatus() == DownLoadTask.DOWNLOAD_STATUS_COMPLETED);
        // The saved file must match the stored image bytes exactly.
        assertArrayEquals(db().images.get(name), Files.readAllBytes(new File(dir, name).toPath()));

        // a new manager (as after a restart) reads the finished state back from SQLite
        java.lang.reflect.Field manager = DownloadManager.class.getDeclaredField("manager");
        // Clearing the static manager field makes the next init build a fresh instance. That
        // instance can only know the task finished by reading it back from storage.
        manager.setAccessible(true);
        manager.set(null, null);
        DownloadManager.init(activity.getApplicationContext());
        assertTrue(DownloadManager.getInstance().isDownloaded(id));
    }
}
