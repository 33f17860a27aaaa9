// Stand-in for the lijunhuayc Downloader (not served): a() downloads the address over HTTP (one connection, on its own
// thread) into the folder under the address's file name, reporting to the listener on the main thread. The bytes go to
// "<name>.part" first; a later download of the same address goes on from there with a Range request (the total size is
// kept in shared preferences for the history callback).
package com.lijunhuayc.downloader.downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    private final SharedPreferences history;
    private final String url;
    private final File file;
    private final File part;
    private final DownloadProgressListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private HistoryCallback historyCallback;

    Downloader(Context context, String url, File saveDir, DownloadProgressListener listener) {
        this.history = context.getSharedPreferences("downloader", Context.MODE_PRIVATE);
        this.url = url;
        this.file = new File(saveDir, Uri.parse(url).getLastPathSegment());
        this.part = new File(file.getPath() + ".part");
        this.listener = listener;
    }

    public void readHistory(HistoryCallback historyCallback) {
        this.historyCallback = historyCallback;
    }

    public void startDownload() {
        if (historyCallback != null) historyCallback.onReadHistory((int) part.length(), history.getInt(url, 0));
        new Thread(this::download).start();
    }

    private void download() {
        try {
            long done = part.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) connection.setRequestProperty("Range", "bytes=" + done + "-");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) throw new IOException("HTTP " + code);
            if (code == HttpURLConnection.HTTP_OK) done = 0;
            final int total = connection.getContentLength() < 0 ? 0 : (int) (done + connection.getContentLength());
            history.edit().putInt(url, total).apply();
            main.post(() -> listener.onDownloadTotalSize(total));
            long start = SystemClock.elapsedRealtime();
            long lastReport = 0;
            long read = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, done > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    read += n;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= 200) {
                        lastReport = now;
                        report(done, total, read, now - start);
                    }
                }
            }
            report(done, total, read, SystemClock.elapsedRealtime() - start);
            if (!part.renameTo(file)) throw new IOException("cannot rename " + part);
            history.edit().remove(url).apply();
            main.post(() -> listener.onDownloadSuccess(file.getAbsolutePath()));
        } catch (IOException e) {
            main.post(listener::onDownloadFailed);
        }
    }

    private void report(long done, int total, long read, long millis) {
        final int size = (int) done;
        final float percent = total > 0 ? done * 100f / total : 0f;
        final float speed = read / 1024f / Math.max(millis, 1) * 1000f;
        main.post(() -> listener.updateDownloadProgress(size, percent, speed));
    }
}
