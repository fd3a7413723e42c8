/*
 * Downloads one URL into saveDirPath/fileName, continuing from the bytes already written, and
 * records id, sizes and status through DownloadDao so a later run can pick up where this one
 * stopped. The task is built with Builder, and setDownloadDao and setClient must be called before
 * run(), which uses both directly. pause() and cancel() may be called from other threads. They
 * change the volatile downloadStatus, which the read loop checks before each block. When no run is
 * active, they persist the row or clean up themselves. run() matches the stored progress to the
 * file length, sends a Range request and ends in pause, cancel, completed or error.
 */
package com.dalvodor.wjoklib.okhttp.download;

import com.dalvodor.wjoklib.okhttp.download.dao.DownloadDao;
import com.dalvodor.wjoklib.okhttp.download.dao.DownloadEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One resumable download, run by DownloadManager's thread pool. It continues from the size
 * already on disk with a Range header and stores its progress in the download table.
 */
public class DownLoadTask implements Runnable {
    /**
     * Status codes stored in the DOWNLOAD_STATUS column. Rows already saved keep these numbers, so
     * changing a value changes how existing rows read back.
     */
    public static final int DOWNLOAD_STATUS_INIT = 0;
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 2;
    public static final int DOWNLOAD_STATUS_PAUSE = 3;
    public static final int DOWNLOAD_STATUS_CANCEL = 4;
    public static final int DOWNLOAD_STATUS_COMPLETED = 5;
    public static final int DOWNLOAD_STATUS_ERROR = 6;

    /**
     * Minimum number of milliseconds between progress writes in the read loop, so a fast download
     * writes its row about twice a second instead of once per 8 KB block.
     */
    private static final long SAVE_INTERVAL = 500;

    private String id;
    private String url;
    private String saveDirPath;
    private String fileName;
    /**
     * Shared with pause() and cancel() on other threads. It is volatile so the read loop sees a
     * change before its next block.
     */
    private volatile int downloadStatus = DOWNLOAD_STATUS_INIT;
    private volatile long completedSize;
    private volatile long totalSize;
    /**
     * True from the start checks of run() until its finally block. pause() and cancel() use it to
     * decide whether they must save or clean up themselves or can leave that to run().
     */
    private volatile boolean running;

    private DownloadDao downloadDao;
    private OkHttpClient client;

    private DownLoadTask(Builder builder) {
        setBuilder(builder);
    }

    /**
     * Copies only the descriptive fields. The DAO, the client and the sizes already on the task
     * are left as they are.
     */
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

    /**
     * Only a starting value: run() replaces it with the stored row, if there is one, and then caps
     * it at the file's length.
     */
    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    /**
     * run() replaces this from the stored row and again from the response's content length.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setDownloadDao(DownloadDao downloadDao) {
        this.downloadDao = downloadDao;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Stops a running download after the current block; progress stays stored.
     */
    public void pause() {
        // Takes the same lock as the check-and-set in run(), so a pause is either seen there or
        // lands after the status is DOWNLOADING and is then seen by the read loop.
        synchronized (this) {
            downloadStatus = DOWNLOAD_STATUS_PAUSE;
        }
        // With no run in progress nothing else would write the row, so the paused state is saved
        // here. A running loop saves it itself once it sees the new status.
        if (!running) {
            saveEntity();
        }
    }

    /**
     * Stops the download and removes its file and stored row.
     */
    public void cancel() {
        synchronized (this) {
            downloadStatus = DOWNLOAD_STATUS_CANCEL;
        }
        // With no run in progress the file and row are removed at once. Otherwise run() removes
        // them after its loop stops.
        if (!running) {
            cleanUpCancelled();
        }
    }

    private File getFile() {
        return new File(saveDirPath, fileName);
    }

    @Override
    public void run() {
        // A task paused or cancelled before it started does no work, since pause() or cancel()
        // already dealt with the row.
        if (downloadStatus == DOWNLOAD_STATUS_PAUSE || downloadStatus == DOWNLOAD_STATUS_CANCEL) {
            return;
        }
        running = true;
        InputStream in = null;
        RandomAccessFile out = null;
        Response response = null;
        File file = getFile();
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // The stored row overrides values given through the setters. The next line then caps
            // completedSize at the file length: a stored 5000 with a 4096-byte file resumes at
            // 4096, and a missing file resumes at 0.
            DownloadEntity stored = downloadDao.load(id);
            if (stored != null) {
                completedSize = stored.getCompletedSize();
                totalSize = stored.getTotalSize();
            }
            // What is really on disk decides where to continue.
            completedSize = file.exists() ? Math.min(completedSize, file.length()) : 0;
            boolean stopped;
            synchronized (this) {
                stopped = downloadStatus == DOWNLOAD_STATUS_PAUSE || downloadStatus == DOWNLOAD_STATUS_CANCEL;
                if (!stopped) {
                    downloadStatus = DOWNLOAD_STATUS_DOWNLOADING;
                }
            }
            // running is already true here, so pause() and cancel() left the saving or cleanup to
            // this branch.
            if (stopped) {
                if (downloadStatus == DOWNLOAD_STATUS_CANCEL) {
                    cleanUpCancelled();
                } else {
                    saveEntity();
                }
                return;
            }
            // Stores the DOWNLOADING status and the corrected size before the network call.
            saveEntity();

            // "bytes=N-" asks for everything from offset N, and with N = 0 it asks for the whole
            // file.
            Request request = new Request.Builder()
                    .url(url)
                    .header("Range", "bytes=" + completedSize + "-")
                    .build();
            response = client.newCall(request).execute();
            ResponseBody body = response.body();
            // Replies outside 2xx and replies without a body end in ERROR. The finally block still
            // closes the response.
            if (!response.isSuccessful() || body == null) {
                fail();
                return;
            }
            if (response.code() != 206) {
                // The server sent the whole file: start over.
                completedSize = 0;
            }
            long length = body.contentLength();
            // contentLength is -1 when unknown, and otherwise counts only the bytes still to come.
            // Resuming at 4096 with 6000 bytes left gives totalSize 10096. An unknown total stays
            // -1 until completion sets it to the bytes received.
            totalSize = length >= 0 ? completedSize + length : -1;

            out = new RandomAccessFile(file, "rw");
            // Truncating to completedSize drops any bytes past the resume point, such as a tail
            // the stored row never counted, or the old content when the server restarted from 0.
            out.setLength(completedSize);
            out.seek(completedSize);
            in = body.byteStream();
            byte[] buffer = new byte[8192];
            // lastSave starts at 0, so the first block always triggers a save.
            long lastSave = 0;
            int len;
            // The status is checked before each read, so a pause or cancel takes effect after at
            // most one more 8 KB block. The loop also ends at the end of the stream.
            while (downloadStatus == DOWNLOAD_STATUS_DOWNLOADING && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                completedSize += len;
                long now = System.currentTimeMillis();
                if (now - lastSave >= SAVE_INTERVAL) {
                    lastSave = now;
                    saveEntity();
                }
            }
            // The loop ended either because a stop was requested or because the stream ended while
            // still DOWNLOADING, and each branch handles one of these.
            if (downloadStatus == DOWNLOAD_STATUS_PAUSE) {
                saveEntity();
            } else if (downloadStatus == DOWNLOAD_STATUS_CANCEL) {
                // The file is closed before cleanUpCancelled deletes it. out is set to null so the
                // finally block does not close it a second time.
                closeQuietly(out);
                out = null;
                cleanUpCancelled();
            } else {
                if (totalSize < 0) {
                    totalSize = completedSize;
                }
                downloadStatus = DOWNLOAD_STATUS_COMPLETED;
                saveEntity();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A stop requested before the exception is handled as that stop rather than recorded
            // as ERROR.
            if (downloadStatus == DOWNLOAD_STATUS_CANCEL) {
                cleanUpCancelled();
            } else if (downloadStatus == DOWNLOAD_STATUS_PAUSE) {
                saveEntity();
            } else {
                fail();
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (response != null) {
                response.close();
            }
            // Cleared last, so a pause() or cancel() that comes after this point saves or cleans
            // up by itself.
            running = false;
        }
    }

    private void fail() {
        downloadStatus = DOWNLOAD_STATUS_ERROR;
        saveEntity();
    }

    /**
     * Resets completedSize so a later run starts from zero.
     */
    private void cleanUpCancelled() {
        File file = getFile();
        if (file.exists()) {
            file.delete();
        }
        // A task that DownloadManager loaded from the table has no DAO until it is added again.
        if (downloadDao != null) {
            downloadDao.deleteByKey(id);
        }
        completedSize = 0;
    }

    /**
     * Writes a full snapshot of the current fields, replacing any row with the same id.
     */
    private void saveEntity() {
        if (downloadDao == null) {
            return;
        }
        downloadDao.insertOrReplace(new DownloadEntity(id, totalSize, completedSize, url,
                saveDirPath, fileName, downloadStatus));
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

    /**
     * Holds the descriptive fields only. Sizes, DAO and client are set on the built task. A PAUSE
     * or CANCEL status here makes run() return without doing any work.
     */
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
