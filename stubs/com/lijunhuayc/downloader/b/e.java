// Stand-in for the lijunhuayc Downloader's history callback (not served), under the code's scrambled name: a(downloaded,
// total) tells what an earlier, unfinished download of the same address left, before this one goes on from there.
package com.lijunhuayc.downloader.b;

public interface e {
    void a(int downloadedSize, int totalSize);
}
