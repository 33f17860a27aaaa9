// Stand-in for VideoCompressor's VideoCompress (not served): compressVideo(source, dest, listener) writes dest from source
// on its own thread and reports to the listener on the main thread.
// It does not re-encode: it remuxes the tracks through MediaExtractor and MediaMuxer (no smaller file), and where that
// fails (a container they cannot read, or Robolectric's shadows) it copies the file as a stream. Either way progress goes
// 0..100; a source that cannot be read fails.
package com.vincent.videocompressor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class VideoCompress {

    /** onSuccess gets the written file. */
    public interface CompressListener {
        void onStart();

        void onSuccess(String path);

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideo(final String source, final String dest, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(() -> {
            try {
                try {
                    remux(source, dest, main, listener);
                } catch (Exception e) {
                    copy(source, dest, main, listener);
                }
                main.post(() -> listener.onSuccess(dest));
            } catch (IOException e) {
                new File(dest).delete();
                main.post(listener::onFail);
            }
        }).start();
    }

    private static void remux(String source, String dest, Handler main, CompressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(source);
            int count = extractor.getTrackCount();
            if (count == 0) throw new IOException("no tracks in " + source);
            muxer = new MediaMuxer(dest, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[count];
            long duration = 1;
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) duration = Math.max(duration, format.getLong(MediaFormat.KEY_DURATION));
                if (format.containsKey(MediaFormat.KEY_ROTATION)) muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int size;
            while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                final float percent = Math.min(100f, extractor.getSampleTime() * 100f / duration);
                main.post(() -> listener.onProgress(percent));
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) muxer.release();
        }
    }

    private static void copy(String source, String dest, Handler main, CompressListener listener) throws IOException {
        File file = new File(source);
        long total = Math.max(file.length(), 1);
        long done = 0;
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                final float percent = done * 100f / total;
                main.post(() -> listener.onProgress(percent));
            }
        }
    }
}
