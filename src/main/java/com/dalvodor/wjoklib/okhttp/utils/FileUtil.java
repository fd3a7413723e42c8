/*
 * Static helpers for the external storage volume: a mounted-state check that can warn the user, a
 * directory lookup that creates missing folders, and whole-file UTF-8 read and write. I/O failures
 * are printed and turned into default results instead of being thrown, so a failed read returns
 * the same "" as an empty file.
 */
package com.dalvodor.wjoklib.okhttp.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * External storage ("SD card") helpers. Paths are relative to the external storage root.
 */
public class FileUtil {

    /**
     * 下载目录(相对于外部存储根目录), set by DownloadManager.init; nothing reads it.
     */
    public static String EX_DOWNLOAD;

    /**
     * SD卡是否可用
     *
     * @param showToast 不可用时是否提示
     */
    public static boolean isSdCardExist(Context context, boolean showToast) {
        // Only MEDIA_MOUNTED counts as available, so a read-only mount gives false.
        boolean exist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!exist && showToast && context != null) {
            // The application context is kept so the possibly delayed Toast does not hold on to
            // the caller's activity.
            final Context appContext = context.getApplicationContext();
            Runnable toast = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, "请检查您的SD卡！", Toast.LENGTH_SHORT).show();
                }
            };
            // Drafts are read and written on a worker thread, where a Toast cannot be shown.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                toast.run();
            } else {
                // Posting to the main looper shows the Toast later, after this method has
                // returned.
                new Handler(Looper.getMainLooper()).post(toast);
            }
        }
        return exist;
    }

    /**
     * 外部存储下的目录, created when missing.
     */
    public static File getExternalFileDir(String path) {
        // A null path gives the storage root itself.
        File dir = new File(Environment.getExternalStorageDirectory(), path == null ? "" : path);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the directory is returned whether or not it
            // could be created.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 读取文件内容(UTF-8), "" when it cannot be read.
     */
    public static String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is gathered into memory before decoding, so a multi-byte UTF-8
            // character split across two reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file gives "", the same as an empty file.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入文件(UTF-8), replacing what was there.
     */
    public static void writeFile(File file, String content) {
        OutputStream out = null;
        try {
            // false means truncate, so old content is replaced rather than appended to. A missing
            // file is created.
            out = new FileOutputStream(file, false);
            // null content writes an empty file.
            out.write((content == null ? "" : content).getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
