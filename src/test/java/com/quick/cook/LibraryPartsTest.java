package com.quick.cook;

import android.app.Activity;
import android.os.Environment;

import com.dalvodor.wjoklib.okhttp.download.DownLoadTask;
import com.dalvodor.wjoklib.okhttp.download.DownloadManager;
import com.quick.cook.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The library parts that jobs rest on. Their other rules are tried where the jobs use them: the update
 * check in AccountJobsTest, the crop's aspect in SubmitJobsTest, the pickers in MineJobsTest.
 */
public class LibraryPartsTest extends AppTestBase {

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
}
