// Stand-in for the lijunhuayc Downloader's configuration builder (not served), under the code's scrambled names:
// a(int) thread count, a(String) address, a(File) folder to save in, a(a_2) progress listener, a(Context) builds the Downloader.
package com.lijunhuayc.downloader.b;

import android.content.Context;

import java.io.File;

public class c_2 {
    private String url;
    private File saveDir;
    private a_2 listener;

    /** The stand-in downloads over one connection. */
    public c_2 a(int threadNum) {
        return this;
    }

    public c_2 a(String url) {
        this.url = url;
        return this;
    }

    public c_2 a(File saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public c_2 a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    public Downloader a(Context context) {
        return new Downloader(context, url, saveDir, listener);
    }
}
