// Stand-in for the lijunhuayc Downloader's progress listener (not served), under the code's scrambled names: a(total) total
// size, a(done, percent, speedKBps) progress, a(path) done, b() failed, c() paused, a() stopped. Called on the main thread.
package com.lijunhuayc.downloader.b;

public interface a_2 {
    void a(int totalSize);

    void a(int downloadedSize, float percent, float speed);

    void a(String path);

    void b();

    void c();

    void a();
}
