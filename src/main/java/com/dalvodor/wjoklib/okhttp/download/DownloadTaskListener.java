/*
 * Callbacks a download task uses to report progress, pause, cancellation, success with the saved
 * file, and errors as an integer code.
 */
package com.dalvodor.wjoklib.okhttp.download;

import java.io.File;

public interface DownloadTaskListener {
    void onDownloading(DownLoadTask task, long completedSize, long totalSize, int progress);

    void onPause(DownLoadTask task, long completedSize, long totalSize, int progress);

    void onCancel(DownLoadTask task);

    void onDownloadSuccess(DownLoadTask task, File file);

    void onError(DownLoadTask task, int error);
}
