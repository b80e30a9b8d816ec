/*
 * Callbacks for one file's download: start, progress, finish, stop and error.
 */
package com.dalvorio.listener;

import com.dalvorio.module.FileInfo;

public interface DownloadListener {

    void onFinish(FileInfo data);

    void onStart(FileInfo data);

    void onStop(FileInfo data);

    void onDownloading(FileInfo data, int progress);

    void onError(FileInfo data, String error);

}
