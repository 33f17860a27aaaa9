// Stand-in for the lijunhuayc Downloader's history callback (not served): it tells what an earlier, unfinished download of the same address left, before this one goes on from there.
package com.lijunhuayc.downloader.downloader;

public interface HistoryCallback {
    void onReadHistory(int downloadedSize, int totalSize);
}
