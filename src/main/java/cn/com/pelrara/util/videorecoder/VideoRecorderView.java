/*
 * Shows a rotated camera preview on a surface and records it with sound to an MP4 file, then
 * writes a JPEG thumbnail beside it. The camera is opened at construction and again whenever the
 * surface is created. It is set to the widest preview size, previewed, and unlocked so a
 * MediaRecorder can take it. startRecording creates the timestamped output file, starts the
 * recorder and runs a one-second timer that reports progress and ends the take at maxDuration.
 * finishRecording releases recorder and camera, and only for takes longer than minDuration saves
 * the thumbnail and calls onFinish; a new take needs the camera reopened through startPreview.
 */
package cn.com.pelrara.util.videorecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VideoRecorderView extends SurfaceView
        implements MediaRecorder.OnErrorListener, SurfaceHolder.Callback {

    public interface RecordListener {
        void onProgress(int during);

        void onFinish();
    }

    private final String className = getClass().getSimpleName();
    private Camera camera;
    private MediaRecorder mediaRecorder;
    /**
     * Static, so every instance shares the last chosen preview size; prepareRecorder also records
     * at this size.
     */
    public static int previewWidth, previewHeight;
    /**
     * Preferred preview rate; configureParameters falls back to a supported rate near it.
     */
    protected static int defaultFrameRate = 20;
    /** 视频编码比特率 */
    protected static int videoBitRate = 1300000;
    public static int maxPreviewWidth;

    private RecordListener listener;
    protected List<Camera.Size> previewSizes;
    private File recordFile;
    protected Camera.Parameters parameters = null;
    /**
     * Rate actually applied; stays at the default when the camera reports no list of supported
     * rates.
     */
    protected int frameRate = defaultFrameRate;
    private Camera.Size previewSize;
    private SurfaceHolder surfaceHolder;
    /**
     * Counts timer ticks from 1; finishRecording compares it with minDuration and then resets it
     * to 0.
     */
    private int elapsedSeconds = 0;// 录像已用时长
    public int maxDuration = 60;// 最大时长限制，单位秒
    public int minDuration = 2;
    private Timer timer;
    private String saveDir;
    private Context context;

    public VideoRecorderView(Context context, String saveDir, int maxDuration, int minDuration, int videoBitRate) {
        this(context, null, saveDir, maxDuration, minDuration, videoBitRate);
    }

    public VideoRecorderView(Context context, AttributeSet attrs, String saveDir, int maxDuration, int minDuration, int videoBitRate) {
        this(context, attrs, -1, saveDir, maxDuration, minDuration, videoBitRate);
    }

    public VideoRecorderView(Context context, AttributeSet attrs, int defStyleAttr,
                             String saveDir, int maxDuration, int minDuration, int videoBitRate) {
        super(context, attrs, defStyleAttr);
        this.saveDir = saveDir;
        // Writes the shared static field, so constructing another view changes the bit rate used
        // by every instance.
        VideoRecorderView.videoBitRate = videoBitRate;
        this.maxDuration = maxDuration;
        this.minDuration = minDuration;
        this.context = context;

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // openCamera first releases any camera already held, so the later call from surfaceCreated
        // replaces this one.
        openCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceHolder.getSurface() == null) {
            return;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Runs whether or not a take is under way, and in both cases releases the camera.
        finishRecording();
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Reset returns the recorder to its idle state; prepareRecorder configures it again before
        // the next take.
        try {
            if (mr != null)
                mr.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPreview() {
        // Needed before a new take after finishRecording, which has released the camera.
        openCamera();
    }

    private void openCamera() {
        if (camera != null) {
            releaseCamera();
        }
        try {
            camera = Camera.open();

            // Camera.open() gives null on a device without a back-facing camera; the view then
            // shows no preview.
            if (camera == null) {
                return;
            }
            configureCamera();
            // Rotates the preview by 90 degrees; onMeasure sizes the view with the matching
            // swapped ratio.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // Unlocking after the preview starts lets prepareRecorder hand the camera to
            // MediaRecorder; releaseCamera locks it back before releasing it.
            camera.unlock();
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
        }
    }

    private void configureCamera() {
        parameters = camera.getParameters();
        previewSizes = parameters.getSupportedPreviewSizes();
        // Picks the widest reported size and stores both dimensions in the shared static fields.
        int previewIndex = findLargestPreviewIndex();
        previewWidth = previewSizes.get(previewIndex).width;
        previewHeight = previewSizes.get(previewIndex).height;
        parameters.setPreviewSize(previewWidth, previewHeight);
        configureParameters();
        camera.setParameters(parameters);
    }

    protected void configureParameters() {
        if (parameters == null) {
            return;
        }
        List<Integer> supportedPreviewFrameRates = parameters
                .getSupportedPreviewFrameRates();
        if (supportedPreviewFrameRates != null) {
            if (!supportedPreviewFrameRates.contains(defaultFrameRate)) {
                boolean frameRateSet = false;
                // Sorting ascending lets the backward scan find the largest rate not above the
                // default. Example: [15, 24, 30] gives 15, while [24, 30] has none at or below 20,
                // so the smallest, 24, is used.
                Collections.sort(supportedPreviewFrameRates);
                for (int i = supportedPreviewFrameRates.size() - 1; i >= 0; --i) {
                    if (supportedPreviewFrameRates.get(i) <= defaultFrameRate) {
                        frameRate = supportedPreviewFrameRates.get(i);
                        frameRateSet = true;
                        break;
                    }
                }
                if (frameRateSet == false) {
                    frameRate = supportedPreviewFrameRates.get(0);
                }
            } else {
                frameRate = defaultFrameRate;
            }
        }
        parameters.setPreviewFrameRate(frameRate);

        // Read back after setPreviewSize, so this is the widest size chosen in configureCamera;
        // onMeasure takes its aspect ratio from it.
        previewSize = parameters.getPreviewSize();

        parameters.setPreviewFormat(ImageFormat.YV12);
        String focusMode = getAutoFocusMode();
        if (focusMode != null && focusMode.length() != 0
                && !focusMode.equalsIgnoreCase("null")) {
            parameters.setFocusMode(focusMode);
        }
        List<String> whitelist = parameters.getSupportedWhiteBalance();
        if (listContains(whitelist, Camera.Parameters.WHITE_BALANCE_AUTO)) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        // Stabilization is turned on only when the camera reports the text "true" for this key.
        String videoStabilizationSupported = parameters
                .get("video-stabilization-supported");
        if ("true".equals(videoStabilizationSupported)) {
            parameters.set("video-stabilization", "true");
        }
        // 除以下机型外，设置 cam_mode 参数
        if (!DeviceUtils.isModelMatch("GT-N7100", "GT-I9308", "GT-I9300")) {
            parameters.set("cam_mode", 1);
            parameters.set("cam-mode", 1);
        }
    }

    private int findLargestPreviewIndex() {
        int size = 0;
        int index = 0;
        for (int i = 0; i < previewSizes.size(); i++) {
            // With >=, the last of equal widths wins: widths [1920, 1280, 1920] give index 2.
            if (previewSizes.get(i).width >= size) {
                //取最大的宽的分辨率
                size = previewSizes.get(i).width;
                index = i;
            }
        }
        return index;
    }

    private boolean listContains(List<String> list, String value) {
        return list != null && list.contains(value);
    }

    private String getAutoFocusMode() {
        if (parameters != null) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            // On the listed models continuous-picture focus wins when supported; otherwise the
            // order is continuous-video, then auto, else null, which leaves the focus mode as the
            // camera had it.
            if ((Build.MODEL.startsWith("GT-I950")
                    || Build.MODEL.endsWith("SCH-I959") || Build.MODEL
                    .endsWith("MEIZU MX3"))
                    && listContains(focusModes,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            }
            if (listContains(focusModes,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            }
            if (listContains(focusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
                return Camera.Parameters.FOCUS_MODE_AUTO;
            }
        }
        return null;
    }

    private void releaseCamera() {
        if (camera != null) {
            // lock() takes the camera back from the recorder after openCamera unlocked it; once
            // camera is null, later calls do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    public void startRecording(RecordListener listener, int rotation) {
        this.listener = listener;
        // The path is fixed before the recorder starts, so getRecordPath and getRecordThumbPath
        // refer to this take from here on.
        createOutputFile();
        try {
            prepareRecorder(rotation);
            // The first tick runs at once, so listeners see 1, 2, 3 and so on, one per second.
            // With maxDuration 60, the tick showing 60, about 59 s in, finishes the take.
            elapsedSeconds = 1;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so onProgress, and onFinish when the maximum is
                    // reached, are called off the UI thread.
                    VideoRecorderView.this.listener.onProgress(elapsedSeconds);
                    if (elapsedSeconds >= maxDuration) {
                        finishRecording();
                    }
                    elapsedSeconds++;
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap createThumbnail(String filePath) {
        File f = new File(filePath);
        // A missing file gives null, which saveBitmap treats as nothing to save.
        if (!f.exists()) return null;
        Log.i("tag",filePath);
        Bitmap bitmap = null;
        MediaMetadataRetriever mr = new MediaMetadataRetriever();
        try {
            mr.setDataSource(filePath);
            // With no time given the retriever picks a representative frame. Only
            // IllegalArgumentException is caught, leaving bitmap null, and the retriever is
            // released in finally either way.
            bitmap = mr.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                mr.release();
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private void saveBitmap(String filePath, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File thumbFile = new File(filePath + File.separator + fileName);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(thumbFile))) {
            // JPEG at quality 70; try-with-resources closes the stream even when compress or flush
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A setup or start error is printed and thrown on, so startRecording starts no timer.
     */
    private void prepareRecorder(int orientation) {
        try {
            // A recorder kept from an earlier take is reset, not rebuilt; releaseRecorder nulls
            // the field, so after finishRecording a new one is made.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setOnErrorListener(this);
            } else {
                mediaRecorder.reset();
            }

            // The order follows MediaRecorder's state rules: camera and sources before the output
            // format, then size, bit rates and encoders, then the file, prepare and start.
            mediaRecorder.setCamera(camera);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoSize(previewWidth, previewHeight);
            mediaRecorder.setAudioEncodingBitRate(44100);
            mediaRecorder.setVideoEncodingBitRate(videoBitRate);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            // Any value other than the four right angles falls back to 90, so a requested 45
            // records as 90.
            int degrees = orientation;
            if (degrees != 0 && degrees != 90 && degrees != 180
                    && degrees != 270) {
                degrees = 90;
            }
            mediaRecorder.setOrientationHint(degrees);

            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();

        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    // Called from the timer thread at the maximum duration and from the UI thread, one at a time.
    public synchronized void finishRecording() {
        // Stopping comes before release, and the recorder is released before the camera it uses.
        stopRecording();
        releaseRecorder();
        releaseCamera();

        // Example with minDuration 2: ticks at 0 s and 1 s raise the count to 3, so a stop after
        // 1.5 s passes. A stop at 0.5 s (count 2) skips the thumbnail and onFinish.
        if (elapsedSeconds > minDuration) {
            // The thumbnail sits next to the video as its file name with .jpg appended, matching
            // getRecordThumbPath.
            saveBitmap(recordFile.getParent(), recordFile.getName() + ".jpg", createThumbnail(getRecordPath()));

            if (listener != null) {
                listener.onFinish();
            }
        }
        // A later call, such as surfaceDestroyed after the take ended, finds no take to finish.
        elapsedSeconds = 0;
    }

    /**
     * The error listener is cleared first so a late error does not reach onError during release;
     * the field is nulled even if release throws.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            try {
                mediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mediaRecorder = null;
    }

    public void stopRecording() {
        if (timer != null) {
            // When called from the timer's own task at maxDuration, cancel stops further ticks
            // after the current one.
            timer.cancel();
        }
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setPreviewDisplay(null);
            try {
                // stop throws a RuntimeException when no valid data was received, as in a very
                // short take; it is only logged. This method keeps recorder and camera;
                // finishRecording releases them.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createOutputFile() {
        // Each take gets a folder named by the 14-digit local timestamp under saveDir, holding the
        // same name plus .mp4; two starts in the same second share both.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String name = dateFormat.format(new Date());
        File vedioDir = new File(saveDir + File.separator + name);
        if (!vedioDir.exists()) {
            vedioDir.mkdirs();
        }
        recordFile = new File(vedioDir + File.separator + name + (".mp4"));
    }

    public String getRecordPath() {
        // Empty before the first take; createThumbnail then finds no such file and returns null.
        if (recordFile == null) {
            return "";
        }
        return recordFile.getPath();
    }

    public String getRecordThumbPath() {
        if (recordFile == null) {
            return "";
        }
        return recordFile.getPath() + ".jpg";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height over width of the preview; previewSize is null if the camera failed to open, and
        // the view then takes the size it is given.
        if (previewSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example: a 1920x1080 preview gives 0.5625, so a view 1080 pixels wide is made 1920 tall,
        // matching the 90-degree display rotation.
        float width = previewSize.height * 1.0f / previewSize.width;
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (wSize / width), MeasureSpec.EXACTLY));
    }
}
