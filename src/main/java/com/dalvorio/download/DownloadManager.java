/*
 * Runs at most two downloads at once and queues the rest. startDownloadTask either wraps a
 * FileInfo in a DownloadTask, stores it by id and hands it to the thread pool, or adds it to the
 * queue. The manager passes itself to each task as its listener. Its finish, stop and error
 * callbacks free the slot, release the task and start the queue head, then forward the event to
 * the outer listener.
 */
package com.dalvorio.download;

import android.os.Environment;
import android.util.SparseArray;

import com.dalvorio.listener.DownloadListener;
import com.dalvorio.module.FileInfo;
import com.dalvorio.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager implements DownloadListener{

    /**
     * 文件保存路径
     */
    private static final String FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + "/download";

    /**
     * Example: starting three files runs the first two and queues the third. When one ends, the
     * count drops to 1 and the third starts.
     */
    private static final int DOWNLOAD_MAX_TASK = 2; // 最大可下载任务数

    /**
     * Created lazily by instance() and set back to null by onDestroy, so a later instance() call
     * builds a fresh manager.
     */
    private static DownloadManager mDownloadManager;

    /**
     * Count of running tasks. It is raised in startDownloadTask, lowered in onTaskEnd and compared
     * against DOWNLOAD_MAX_TASK.
     */
    private int mDownloadTaskNumber = 0;

    private List<FileInfo> mDownloadQueue = new ArrayList<>(); // 下载队列

    /**
     * Keyed by FileInfo id, so stop and end handling can find the task for a file.
     */
    private SparseArray<DownloadTask> mTaskList = new SparseArray<>(); // 当前下载任务列表

    private DownloadListener mDownloadListener;

    private DownloadManager() {

    }

    public static DownloadManager instance() {
        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager();
        }

        return mDownloadManager;
    }

    /**
     * 开始下载任务
     */
    public void startDownloadTask(FileInfo fileInfo) {
        if (fileInfo != null) {
            checkFilePathExists();
            fileInfo.setSavePath(FILE_SAVE_PATH);
            if (mDownloadTaskNumber < DOWNLOAD_MAX_TASK) {
                DownloadTask downloadTask = new DownloadTask(fileInfo, this);
                mTaskList.append(fileInfo.getId(), downloadTask);
                ThreadManager.newInstance().execute(downloadTask);
                mDownloadTaskNumber++;
                // Drops the file from the queue in case it was queued earlier, so it cannot later
                // start a second time.
                mDownloadQueue.remove(fileInfo);
            } else {
                // The contains check keeps a repeated request from queuing the same file twice.
                if (!mDownloadQueue.contains(fileInfo)) {
                    mDownloadQueue.add(fileInfo);
                }
            }
        }
    }

    /**
     * check downloadtask save to file is exists
     */
    private void checkFilePathExists() {
        try {
            File file = new File(FILE_SAVE_PATH);
            if (!file.exists()) {
                // mkdir creates only the last folder level. Exceptions are printed and ignored.
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入下一任务
     */
    public void nextDownloadTask() {
        // The null check covers calls that arrive after onDestroy has nulled the queue.
        if (mDownloadQueue != null && mDownloadQueue.size() > 0) {
            // Takes the oldest queued file. A slot was just freed, so startDownloadTask runs it at
            // once.
            startDownloadTask(mDownloadQueue.remove(0));
        }
    }

    /**
     * 停止下载任务
     */
    public void stopDownloadTask(FileInfo fileInfo) {

        // Removing first means a waiting file never starts. A running one is only asked to stop
        // here.
        mDownloadQueue.remove(fileInfo); // 还在排队的文件不再下载
        if (fileInfo != null && mDownloadTaskNumber > 0) {
            DownloadTask downloadTask = mTaskList.get(fileInfo.getId());
            if (downloadTask != null) {
                downloadTask.stop();
            }
        }

    }

    /**
     * 下载任务结束操作
     */
    private void onTaskEnd(FileInfo fileInfo) {
        // The count is decremented before the destroyed check, so it still falls for tasks that
        // end after onDestroy.
        mDownloadTaskNumber--;
        if (mTaskList == null) { // 已销毁
            return;
        }
        DownloadTask downloadTask = mTaskList.get(fileInfo.getId());
        if (downloadTask != null) {
            downloadTask.release();
        }
        mTaskList.remove(fileInfo.getId());
    }



    @Override
    public void onFinish(FileInfo data) {

        // Freeing the slot before nextDownloadTask lets the queued file start. In the reverse
        // order the count would still be at the limit, and the file would be queued again.
        onTaskEnd(data);
        nextDownloadTask();

        if (mDownloadListener != null) {
            mDownloadListener.onFinish(data);
        }

    }

    @Override
    public void onStart(FileInfo data) {
        if (mDownloadListener != null) {
            mDownloadListener.onStart(data);
        }
    }

    @Override
    public void onStop(FileInfo data) {

        onTaskEnd(data);
        nextDownloadTask();

        if (mDownloadListener != null) {
            mDownloadListener.onStop(data);
        }
    }

    @Override
    public void onDownloading(FileInfo data, int progress) {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloading(data, progress);
        }
    }

    @Override
    public void onError(FileInfo data, String error) {
        onTaskEnd(data);
        nextDownloadTask();
        if (mDownloadListener != null) {
            mDownloadListener.onError(data, error);
        }
    }

    public void onDestroy() {

        mDownloadListener = null;
        mDownloadQueue.clear();
        // Stops every running task, walking from the end of the array.
        for (int i = mTaskList.size() - 1; i >= 0; i--) { // 停止正在下载的任务
            mTaskList.valueAt(i).stop();
        }
        mTaskList.clear();

        mTaskList = null;
        mDownloadQueue = null;
        mDownloadManager = null;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }
}
