// Stand-in for the lijunhuayc Downloader's configuration builder (not served): address, folder to save in and progress
// listener; build(context) makes the Downloader.
package com.lijunhuayc.downloader.downloader;

import android.content.Context;

import java.io.File;

public class DownloaderConfig {
    private String url;
    private File saveDir;
    private DownloadProgressListener listener;

    /** The stand-in downloads over one connection. */
    public DownloaderConfig setThreadNum(int threadNum) {
        return this;
    }

    public DownloaderConfig setDownloadUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloaderConfig setSaveDir(File saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public DownloaderConfig setDownloadListener(DownloadProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public Downloader build(Context context) {
        return new Downloader(context, url, saveDir, listener);
    }
}
