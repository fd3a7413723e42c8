/*
 * A value holder for one download row. DownLoadTask builds a new one on every save, and
 * DownloadDao builds one for each row it reads. Fields are set only by the constructor and there
 * are no setters, so a changed download is stored as a new object.
 */
package com.dalvodor.wjoklib.okhttp.download.dao;

/**
 * One row of the download table: where a download comes from and goes to, and how far it got.
 */
public class DownloadEntity {
    private String downloadId;
    /**
     * May be -1 while the length is unknown, because DownLoadTask saves it that way until the
     * download completes.
     */
    private long totalSize;
    private long completedSize;
    private String url;
    private String saveDirPath;
    private String fileName;
    /**
     * One of the DOWNLOAD_STATUS_ codes of DownLoadTask.
     */
    private int downloadStatus;

    public DownloadEntity(String downloadId, long totalSize, long completedSize, String url,
                          String saveDirPath, String fileName, int downloadStatus) {
        this.downloadId = downloadId;
        this.totalSize = totalSize;
        this.completedSize = completedSize;
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.fileName = fileName;
        this.downloadStatus = downloadStatus;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }
}
