/*
 * Runs a video capture screen. A VideoRecorderView is placed in a frame layout and started with
 * the orientation read from the accelerometer listener. It reports elapsed progress and completion
 * back through the RecordListener callbacks. Start and stop drive recording: a take shorter than
 * the minimum is discarded and preview restarts, otherwise onFinish switches to looping playback
 * with cancel and save buttons sliding in. Save returns the file URI with RESULT_OK, cancel
 * deletes the take's folder and goes back to preview, and moving the screen to the background
 * stops recording and closes it.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import butterknife.BindView

import cn.com.pelrara.publicinspect.lib.file.FileUtil
import cn.com.pelrara.publicinspect.lib.file.StorageConfig
import cn.com.pelrara.publicinspectegova.R
import cn.com.pelrara.publicinspectegova.component.VideoRecordComponent
import cn.com.pelrara.publicinspectegova.di.module.VideoRecordModule
import cn.com.pelrara.publicinspectegova.mvp.contract.BlankContract
import cn.com.pelrara.publicinspectegova.mvp.presenter.VideoRecordPresenter
import cn.com.pelrara.util.videorecoder.OrientationListener
import cn.com.pelrara.util.videorecoder.VideoProgressView
import cn.com.pelrara.util.videorecoder.VideoRecorderView

import cn.com.pelrara.publicinspect.lib.BaseActivity
import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils

import org.jetbrains.anko.sdk25.coroutines.onClick

import java.io.File

/**
 * 视频录制主页面
 */
class VideoRecordActivity : BaseActivity<VideoRecordPresenter>(), BlankContract.View2, VideoRecorderView.RecordListener {


    private var sensorListener: OrientationListener? = null
    /**
     * Holds the latest progress value from onProgress. Start resets it to zero, and the stop
     * handler compares it with minDuration.
     */
    private var recordedSeconds: Int = 0
    @BindView(R.id.libVideoRecorder_fl)
    lateinit var frameLayout: FrameLayout
    @BindView(R.id.libVideoRecorder_progress)
    lateinit var videoProgressView: VideoProgressView
    @BindView(R.id.libVideoRecorder_tv_tips)
    lateinit var tvTips: TextView
    @BindView(R.id.libVideoRecorder_btn_start)
    lateinit var btnStart: Button
    @BindView(R.id.libVideoRecorder_btn_stop)
    lateinit var btnStop: Button
    @BindView(R.id.libVideoRecorder_btn_save)
    lateinit var btnSave: Button
    @BindView(R.id.libVideoRecorder_btn_cancle)
    lateinit var btnCancle: Button
    @BindView(R.id.controller_btn_wrap)
    lateinit var btnsWrap: RelativeLayout
    @BindView(R.id.libPlayVideo_videoView)
    lateinit var videoPlayView: VideoView
    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private var recorder: VideoRecorderView? = null
    /**
     * Limits the playback error toast to one showing for the life of the activity, because nothing
     * sets it back to true.
     */
    private var playbackReady: Boolean = true

    /**
     * 录制的目录
     */
    private var recordDir: String = StorageConfig.getVideoDir()
    /**
     * 录制的最长时长（秒）
     */
    private var maxSeconds: Int = 60
    /**
     * 录制的最短时长（秒）
     */
    private var minSeconds: Int = 5
    /**
     * 录制的视频比特率
     */
    private var bitRate: Int = 1300000

    override fun initView(bundle: Bundle?): Int {
        return R.layout.activity_video_record
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Builds the injection component from the app component and a module holding this view, then
     * injects this activity.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        VideoRecordComponent
                .builder().appComponent(appComponent)
                .videoRecordModule(VideoRecordModule(this))
                .build()
                .inject(this)
    }

    override fun initData(bundle: Bundle?) {
        // The orientation listener is fed by the accelerometer at UI rate. It is created here,
        // before bindButtons runs, so the start handler can read it.
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensorListener = OrientationListener()
        sensorManager?.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI)
        // The directory must exist before the recorder is built with it.
        val dir = File(recordDir)
        if (!dir.exists()) {
            dir.mkdir()
        }
        // With the defaults, the recorder gets recordDir, a 60 s maximum, a 5 s minimum and
        // 1300000 bit/s.
        recorder = VideoRecorderView(this, recordDir, maxSeconds, minSeconds, bitRate)
        frameLayout.addView(recorder)

        bindButtons()
    }

    private fun bindButtons() {
        btnStart.onClick {
            btnStart.visibility = View.GONE
            btnStop.visibility = View.VISIBLE
            tvTips.text = "停止拍摄"
            recordedSeconds = 0 // a new take counts from zero
            // sensorListener is created in initData before any button is bound, so it is non-null here.
            // The current device orientation is handed to the recorder when recording starts.
            recorder?.startRecording(this@VideoRecordActivity, sensorListener!!.getOrientation())
            if (recorder != null) {
                // The progress bar spans the recorder's maxDuration.
                videoProgressView.startProgress(recorder!!.maxDuration)
            }
        }
        btnStop.onClick {
            videoProgressView.stopProgress()
            if (recorder != null) {
                // recordedSeconds only advances through onProgress. With minSeconds 5, stopping at
                // progress 4 shows the toast and discards the take, while 5 is kept.
                if (recordedSeconds < recorder!!.minDuration) {
                    Toast.makeText(this@VideoRecordActivity, "录制时间太短,至少 $minSeconds 秒", Toast.LENGTH_SHORT).show()
                    // Deletes the whole folder holding the record path, then restores the idle
                    // start state over a fresh preview.
                    deleteRecordDir()
                    recorder!!.stopRecording()
                    recorder!!.startPreview()
                    btnStop.visibility = View.GONE
                    btnStart.visibility = View.VISIBLE
                    btnStart.isEnabled = true
                    tvTips.text = "开始拍摄"
                } else {
                    // Long enough takes are finalized here, and the switch to playback is done in
                    // onFinish rather than in this handler.
                    recorder!!.finishRecording()
                }
            }
        }
        btnCancle.onClick {
            // Stops playback, deletes the take's folder, hides cancel and save with their slide
            // offsets cleared, and re-enables start over the preview.
            showRecorderView()
            deleteRecordDir()
            btnCancle.visibility = View.GONE
            btnSave.visibility = View.GONE
            btnCancle.translationX = 0f
            btnSave.translationX = 0f
            btnStart.visibility = View.VISIBLE
            tvTips.text = "开始拍摄"
            btnStart.isEnabled = true
            recorder!!.startPreview()
        }
        btnSave.onClick {
            showRecorderView()
            // The recorded file goes back to the caller as a file URI with RESULT_OK.
            val intent = Intent()
            val path = recorder?.getRecordPath()
            intent.data = Uri.fromFile(File(path))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Returning true marks the error as handled, so VideoView does not go on to its own error
        // handling for this failure.
        videoPlayView.setOnErrorListener({ mp, what, extra ->
            if (playbackReady) {
                playbackReady = false
                Toast.makeText(this@VideoRecordActivity, "播放该视频异常", Toast.LENGTH_SHORT).show()
            }
            true
        })
    }


    override fun showMessage(message: String) {
        ArmsUtils.snackbarText(message)
    }

    /**
     * Stores the recorder's progress in recordedSeconds, the value the stop handler checks against
     * the minimum.
     */
    override fun onProgress(progress: Int) {
        recordedSeconds = progress
    }

    override fun onFinish() {
        // 录制完成后 每个事件进度隐藏掉
        videoProgressView.stopProgress()
        val path = recorder?.getRecordPath()
        // The view changes are posted with runOnUiThread so they run on the UI thread.
        runOnUiThread { switchToPlayback(path) }
    }

    override fun onPause() {
        // Paired with onResume, so the accelerometer listener only runs while the screen is in the
        // foreground.
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(sensorListener)
        }
        super.onPause()
    }

    override fun onResume() {
        if (sensorManager != null) {
            sensorManager!!.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI)
        }
        super.onResume()
    }

    override fun onDestroy() {
        // Releases the recorder, the progress bar and the player before the activity goes away.
        recorder?.finishRecording()
        videoProgressView.stopProgress()
        videoPlayView.stopPlayback()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // 如果录制放到后台则停止录制
        recorder?.stopRecording()
        finish()
    }

    private fun switchToPlayback(filePath: String?) {
        btnStop.visibility = View.GONE
        btnStart.visibility = View.VISIBLE
        // Start stays visible but disabled until cancel re-enables it.
        btnStart.isEnabled = false
        tvTips.text = "开始拍摄"
        btnCancle.visibility = View.VISIBLE
        btnSave.visibility = View.VISIBLE
        // Both buttons start from the middle of the wrapper and spread outward. For example, with
        // a width of 600, cancel starts 300 px to the right and save 300 px to the left, and both
        // reach 0 over 200 ms.
        val width = btnsWrap.width
        val oa1 = ObjectAnimator.ofFloat(btnCancle, "translationX", (width / 2).toFloat(), 0f)
        oa1.duration = 200
        oa1.repeatCount = 0
        val oa2 = ObjectAnimator.ofFloat(btnSave, "translationX", -(width / 2).toFloat(), 0f)
        oa2.duration = 200
        oa2.repeatCount = 0
        oa1.start()
        oa2.start()
        val file = File(filePath)
        // If the file is missing, only a log line is written. The recorder stays visible while
        // cancel and save remain shown.
        if (file.exists()) {
            videoPlayView.setVideoPath(file.absolutePath)
            recorder?.visibility = View.GONE
            videoPlayView.visibility = View.VISIBLE
            videoPlayView.start()
            setPlaybackCallbacks(file.absolutePath)
        } else {
            Log.e("tag", "not found video $filePath")
        }
    }

    /**
     * A single stateless listener is shared by every playback. It starts the player once prepared
     * and makes it loop.
     */
    private object VideoPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            mp.start()
            //设置播放器循环
            mp.isLooping = true
        }
    }

    /**
     * 设置video事件
     */
    private fun setPlaybackCallbacks(filePath: String) {
        videoPlayView.setOnPreparedListener(VideoPreparedListener)
        // Reloads and restarts the same file whenever playback reports completion.
        videoPlayView.setOnCompletionListener {
            videoPlayView.setVideoPath(filePath)
            videoPlayView.start()
        }
    }

    private fun showRecorderView() {
        // Playback is stopped before the recorder view is shown again, so only one of the two is
        // visible.
        videoPlayView.stopPlayback()
        videoPlayView.visibility = View.GONE
        recorder?.visibility = View.VISIBLE
    }

    private fun deleteRecordDir() {
        // The whole folder containing the current record path is deleted, not just the video file.
        val videoFile = File(recorder?.getRecordPath())
        val dir = videoFile.parentFile
        FileUtil.deleteFile(dir)
    }

}
