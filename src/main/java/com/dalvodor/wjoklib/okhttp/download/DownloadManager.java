/*
 * Keeps one shared manager that starts, pauses, resumes and cancels file downloads, running each
 * task on a five-thread pool with a shared OkHttp client. Task state is kept in a greenDAO
 * database and cached in memory by id. Tasks not in memory are rebuilt from their database rows on
 * demand. init(Context) must be called before the first getInstance, because the constructor reads
 * the stored context to open the database.
 */
package com.dalvodor.wjoklib.okhttp.download;

import android.content.Context;

import com.dalvodor.wjoklib.okhttp.download.dao.DaoMaster;
import com.dalvodor.wjoklib.okhttp.download.dao.DownloadDao;
import com.dalvodor.wjoklib.okhttp.download.dao.DownloadEntity;
import com.dalvodor.wjoklib.okhttp.utils.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadManager {
    private OkHttpClient mClient;
    /**
     * At most five tasks run at once; the executor queues any further submissions.
     */
    private static final int M_POOL_SIZE = 5;
    private DownloadDao mDownloadDao;
    private ExecutorService mExecutor;
    /**
     * Holds the Future of each submitted task, keyed by task id; entries are added on submit and
     * removed on cancel.
     */
    private Map<String, Future> mFutureMap;
    /**
     * In-memory cache of tasks keyed by id, filled both by submissions and by rows loaded from the
     * database.
     */
    private Map<String, DownLoadTask> mCurrentTaskList;
    private static Context mContext;
    /**
     * Volatile, so the unlocked null check in getInstance sees an instance fully built inside the
     * synchronized init.
     */
    static volatile DownloadManager manager;

    private static synchronized void init() {
        // Checked again inside the lock, so two threads racing past the first check still create
        // only one instance.
        if (null == manager) {
            manager = new DownloadManager();
        }
    }

    public static final DownloadManager getInstance() {
        if (manager == null) {
            init();
        }
        return manager;
    }

    /**
     * Sets the download subfolder and stores the context, but creates the manager only if the
     * storage check passes.
     */
    public static void init(Context context) {
        FileUtil.EX_DOWNLOAD = context.getPackageName() + "/download/";
        mContext = context;
        if (!FileUtil.isSdCardExist(context, true)) {
            return;
        }
        getInstance();
    }

    public DownloadManager() {
        // Opens the database named downloadDB for writing; its DAO is handed to every task so each
        // can save its own progress.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext, "downloadDB", null);
        mDownloadDao = new DaoMaster(helper.getWritableDatabase()).newSession().getDownloadDao();
        initOkhttpClient();
        mExecutor = Executors.newFixedThreadPool(M_POOL_SIZE);
        mFutureMap = new HashMap<>();
        mCurrentTaskList = new HashMap<>();
    }

    private void initOkhttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each time out after 10 seconds.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        mClient = builder.build();
    }

    public void addDownloadTask(DownLoadTask task) {
        if (!FileUtil.isSdCardExist(mContext, true)) {
            return;
        }
        // This lookup may also load an unfinished row from the database into the cache as a side
        // effect.
        DownLoadTask downloadTask = task == null ? null : getDownloadTask(task.getId());
        // A task that is not in status 2 replaces any cached task with the same id, gets the
        // shared DAO and client, is set to status 1 and is submitted. A task in status 2 is sent
        // to resume instead.
        if (task != null && !isDownloading(downloadTask)) {
            task.setDownloadDao(mDownloadDao);
            task.setClient(mClient);
            task.setDownloadStatus(1);
            String id = task.getId();
            mCurrentTaskList.put(id, task);
            Future future = mExecutor.submit(task);
            mFutureMap.put(id, future);
        } else if (task != null) {
            resume(task.getId());
        }
    }

    public boolean isDownloaded(String id) {
        if (!FileUtil.isSdCardExist(mContext, false)) {
            return false;
        }
        DownloadEntity entity = mDownloadDao.load(id);
        // Returns true only for a stored row with status 5; an unknown id gives false.
        return (entity != null && entity.getDownloadStatus() == 5);
    }

    private boolean isDownloading(DownLoadTask task) {
        return (task != null && task.getDownloadStatus() == 2);
    }

    public void pause(String id) {
        if (!FileUtil.isSdCardExist(mContext, false)) {
            return;
        }
        DownLoadTask downloadTask = getDownloadTask(id);
        if (downloadTask != null) {
            downloadTask.pause();
        }
    }

    public void resume(String id) {
        if (!FileUtil.isSdCardExist(mContext, false)) {
            return;
        }
        DownLoadTask downloadTask = getDownloadTask(id);
        // Skips a task in status 2; otherwise resubmits that same task instance through
        // addDownloadTask.
        if (downloadTask != null && !isDownloading(downloadTask)) {
            addDownloadTask(downloadTask);
        }
    }

    public void cancel(String id) {
        if (!FileUtil.isSdCardExist(mContext, false)) {
            return;
        }
        DownLoadTask downloadTask = getDownloadTask(id);
        if (downloadTask != null) {
            // Once both entries are removed, a later getDownloadTask for this id falls back to the
            // database.
            mCurrentTaskList.remove(id);
            mFutureMap.remove(id);
            downloadTask.cancel();
        }
    }

    public void updateDownloadTask(DownLoadTask task) {
        // Replaces only ids that are already known, either cached or stored as unfinished in the
        // database.
        if (task != null && getDownloadTask(task.getId()) != null) {
            mCurrentTaskList.put(task.getId(), task);
        }
    }

    public DownLoadTask getDownloadTask(String id) {
        DownLoadTask task = mCurrentTaskList.get(id);
        if (task == null) {
            DownloadEntity entity = mDownloadDao.load(id);
            // Rows with status 5 are not rebuilt, so a finished or unknown id returns null.
            if (entity != null && entity.getDownloadStatus() != 5) {
                task = parseEntity2Task(new DownLoadTask.Builder().build(), entity);
                mCurrentTaskList.put(id, task);
            }
        }
        return task;
    }

    public Map<String, DownLoadTask> getAllDownloadTasks() {
        // Reads the database only while the cache is empty, and includes finished rows. The live
        // map is returned, so a caller's changes affect the manager.
        if (mCurrentTaskList != null && mCurrentTaskList.size() <= 0) {
            List<DownloadEntity> entities = mDownloadDao.loadAll();
            for (DownloadEntity entity : entities) {
                DownLoadTask task = parseEntity2Task(new DownLoadTask.Builder().build(), entity);
                mCurrentTaskList.put(entity.getDownloadId(), task);
            }
        }
        return mCurrentTaskList;
    }

    private DownLoadTask parseEntity2Task(DownLoadTask task, DownloadEntity entity) {
        if (entity != null && task != null) {
            // The builder is rebuilt from the stored fields; the completed and total sizes are
            // copied onto the task after it.
            task.setBuilder(new DownLoadTask
                    .Builder()
                    .setDownloadStatus(entity.getDownloadStatus())
                    .setFileName(entity.getFileName())
                    .setSaveDirPath(entity.getSaveDirPath())
                    .setUrl(entity.getUrl())
                    .setId(entity.getDownloadId()));
            task.setCompletedSize(entity.getCompletedSize());
            task.setTotalSize(entity.getTotalSize());
        }
        return task;
    }
}
