// Stand-in for the lijunhuayc Downloader's progress listener (not served); speed is in KB/s. Called on the main thread.
package com.lijunhuayc.downloader.downloader;

public interface DownloadProgressListener {
    void onDownloadTotalSize(int totalSize);

    void updateDownloadProgress(int downloadedSize, float percent, float speed);

    void onDownloadSuccess(String path);

    void onDownloadFailed();

    void onPauseDownload();

    void onStopDownload();
}
