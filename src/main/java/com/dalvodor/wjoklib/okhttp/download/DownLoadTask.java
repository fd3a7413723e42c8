package com.dalvodor.wjoklib.okhttp.download;

import android.os.Handler;
import android.os.Looper;

import com.dalvodor.wjoklib.okhttp.download.dao.DownloadDao;
import com.dalvodor.wjoklib.okhttp.download.dao.DownloadEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One resumable download, run by DownloadManager's thread pool. It continues from the size
 * already on disk with a Range header, stores its progress in the download table and reports to
 * its DownloadTaskListeners on the main thread.
 */
public class DownLoadTask implements Runnable {
    public static final int DOWNLOAD_STATUS_INIT = 0;
    /** queued (set by DownloadManager before submitting) */
    public static final int DOWNLOAD_STATUS_PREPARE = 1;
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 2;
    public static final int DOWNLOAD_STATUS_PAUSE = 3;
    public static final int DOWNLOAD_STATUS_CANCEL = 4;
    public static final int DOWNLOAD_STATUS_COMPLETED = 5;
    public static final int DOWNLOAD_STATUS_ERROR = 6;

    /** the request failed or the connection broke */
    public static final int DOWNLOAD_ERROR_NETWORK = 1;
    /** no target file or it could not be written */
    public static final int DOWNLOAD_ERROR_FILE = 2;

    private static final long NOTIFY_INTERVAL = 500;

    private String id;
    private String url;
    private String saveDirPath;
    private String fileName;
    private volatile int downloadStatus = DOWNLOAD_STATUS_INIT;
    private volatile long completedSize;
    private volatile long totalSize;
    private volatile boolean running;

    private DownloadDao downloadDao;
    private OkHttpClient client;
    private final List<DownloadTaskListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownLoadTask(Builder builder) {
        setBuilder(builder);
    }

    public void setBuilder(Builder builder) {
        this.id = builder.id;
        this.url = builder.url;
        this.saveDirPath = builder.saveDirPath;
        this.fileName = builder.fileName;
        this.downloadStatus = builder.downloadStatus;
    }

    public String getId() {
        return id;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setDownloadDao(DownloadDao downloadDao) {
        this.downloadDao = downloadDao;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public void addDownloadListener(DownloadTaskListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Stops a running download after the current block; progress stays stored.
     */
    public void pause() {
        downloadStatus = DOWNLOAD_STATUS_PAUSE;
        if (!running) {
            saveEntity();
            notifyPause();
        }
    }

    /**
     * Stops the download and removes its file and stored row.
     */
    public void cancel() {
        downloadStatus = DOWNLOAD_STATUS_CANCEL;
        if (!running) {
            cleanUpCancelled();
        }
    }

    private File getFile() {
        String name = fileName;
        if (name == null || name.length() == 0) {
            name = url == null ? null : url.substring(url.lastIndexOf('/') + 1);
        }
        if (saveDirPath == null || name == null || name.length() == 0) {
            return null;
        }
        return new File(saveDirPath, name);
    }

    @Override
    public void run() {
        if (downloadStatus == DOWNLOAD_STATUS_PAUSE || downloadStatus == DOWNLOAD_STATUS_CANCEL) {
            return;
        }
        running = true;
        InputStream in = null;
        RandomAccessFile out = null;
        Response response = null;
        File file = getFile();
        try {
            if (file == null || url == null || client == null) {
                fail(DOWNLOAD_ERROR_FILE);
                return;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            DownloadEntity stored = downloadDao == null ? null : downloadDao.load(id);
            if (stored != null) {
                completedSize = stored.getCompletedSize();
                totalSize = stored.getTotalSize();
            }
            // What is really on disk decides where to continue.
            completedSize = file.exists() ? Math.min(completedSize, file.length()) : 0;
            downloadStatus = DOWNLOAD_STATUS_DOWNLOADING;
            saveEntity();

            Request request = new Request.Builder()
                    .url(url)
                    .header("Range", "bytes=" + completedSize + "-")
                    .build();
            response = client.newCall(request).execute();
            if (response.code() == 416 && completedSize > 0 && completedSize == totalSize) {
                finishSuccess(file);
                return;
            }
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail(DOWNLOAD_ERROR_NETWORK);
                return;
            }
            if (response.code() != 206) {
                // The server sent the whole file: start over.
                completedSize = 0;
            }
            long length = body.contentLength();
            totalSize = length >= 0 ? completedSize + length : -1;

            out = new RandomAccessFile(file, "rw");
            out.setLength(completedSize);
            out.seek(completedSize);
            in = body.byteStream();
            byte[] buffer = new byte[8192];
            long lastNotify = 0;
            int len;
            while (downloadStatus == DOWNLOAD_STATUS_DOWNLOADING && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                completedSize += len;
                long now = System.currentTimeMillis();
                if (now - lastNotify >= NOTIFY_INTERVAL) {
                    lastNotify = now;
                    saveEntity();
                    notifyDownloading();
                }
            }
            if (downloadStatus == DOWNLOAD_STATUS_PAUSE) {
                saveEntity();
                notifyPause();
            } else if (downloadStatus == DOWNLOAD_STATUS_CANCEL) {
                closeQuietly(out);
                out = null;
                cleanUpCancelled();
            } else {
                if (totalSize < 0) {
                    totalSize = completedSize;
                }
                finishSuccess(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (downloadStatus == DOWNLOAD_STATUS_CANCEL) {
                cleanUpCancelled();
            } else if (downloadStatus == DOWNLOAD_STATUS_PAUSE) {
                saveEntity();
                notifyPause();
            } else {
                fail(DOWNLOAD_ERROR_NETWORK);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (response != null) {
                response.close();
            }
            running = false;
        }
    }

    private void finishSuccess(final File file) {
        downloadStatus = DOWNLOAD_STATUS_COMPLETED;
        saveEntity();
        notifyDownloading();
        for (final DownloadTaskListener listener : getListeners()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadSuccess(DownLoadTask.this, file);
                }
            });
        }
    }

    private void fail(final int error) {
        downloadStatus = DOWNLOAD_STATUS_ERROR;
        saveEntity();
        for (final DownloadTaskListener listener : getListeners()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(DownLoadTask.this, error);
                }
            });
        }
    }

    private void cleanUpCancelled() {
        File file = getFile();
        if (file != null && file.exists()) {
            file.delete();
        }
        if (downloadDao != null && id != null) {
            downloadDao.deleteByKey(id);
        }
        completedSize = 0;
        for (final DownloadTaskListener listener : getListeners()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(DownLoadTask.this);
                }
            });
        }
    }

    private void saveEntity() {
        if (downloadDao == null || id == null) {
            return;
        }
        downloadDao.insertOrReplace(new DownloadEntity(id, totalSize, completedSize, url,
                saveDirPath, fileName, downloadStatus));
    }

    private int getProgress() {
        return totalSize > 0 ? (int) (completedSize * 100 / totalSize) : 0;
    }

    private void notifyDownloading() {
        final long completed = completedSize;
        final long total = totalSize;
        final int progress = getProgress();
        for (final DownloadTaskListener listener : getListeners()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloading(DownLoadTask.this, completed, total, progress);
                }
            });
        }
    }

    private void notifyPause() {
        final long completed = completedSize;
        final long total = totalSize;
        final int progress = getProgress();
        for (final DownloadTaskListener listener : getListeners()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPause(DownLoadTask.this, completed, total, progress);
                }
            });
        }
    }

    private List<DownloadTaskListener> getListeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    public static class Builder {
        private String id;
        private String url;
        private String saveDirPath;
        private String fileName;
        private int downloadStatus = DOWNLOAD_STATUS_INIT;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSaveDirPath(String saveDirPath) {
            this.saveDirPath = saveDirPath;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setDownloadStatus(int downloadStatus) {
            this.downloadStatus = downloadStatus;
            return this;
        }

        public DownLoadTask build() {
            return new DownLoadTask(this);
        }
    }
}
