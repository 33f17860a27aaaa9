/*
 * Records a voice clip into a timestamped MP3 file under the public Music directory, limited to 30
 * seconds, with pause and resume, playback with a countdown, discard, and a finish step that
 * registers the file in the MediaStore and returns its content Uri as the activity result. Every
 * transition calls applyStateChange first, which sets the flags and the next action of the switch
 * button, and then updateSwitchButton, which only changes icons, texts and visibility. A
 * background ProgressThread reads the shared flags timerRunning and isPlaying every 50 ms to grow
 * the progress bar while recording and shrink it while playing. A main-thread Handler carries the
 * delayed stop task that ends a take at the limit.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView

import util.log.Logger

import cn.com.pelrara.publicinspect.lib.BaseActivity
import cn.com.pelrara.publicinspectegova.R
import cn.com.pelrara.publicinspectegova.component.AudioRecComponentImpl
import cn.com.pelrara.publicinspectegova.di.module.AudioRecModule
import cn.com.pelrara.publicinspectegova.mvp.contract.AudioRecContract
import cn.com.pelrara.publicinspectegova.mvp.presenter.AudioRecPresenter
import cn.com.pelrara.publicinspectegova.mvp.ui.widget.WaveView
import cn.com.pelrara.util.mp3recorder.MP3Recorder

import com.jess.arms.di.component.AppComponent
import com.jess.arms.utils.ArmsUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Two integer fields steer all clicks: currentState holds the ACTION_* code the switch button
 * performs next, and pendingAction holds whether the save button ends a take (ACTION_SAVE) or
 * saves and closes (ACTION_FINISH).
 */
class AudioRecActivity : BaseActivity<AudioRecPresenter>(), AudioRecContract.View {

    @BindView(R.id.progress_bar_wrap)
    internal lateinit var progressBarWrap: View
    @BindView(R.id.progress_bar)
    internal lateinit var progressBar: ProgressBar
    @BindView(R.id.waveview)
    internal lateinit var waveView: WaveView
    @BindView(R.id.recorder_chronometer)
    internal lateinit var mChronometer: Chronometer
    @BindView(R.id.recorder_tvCountDown)
    internal lateinit var tvCountDown: TextView
    @BindView(R.id.switch_btn)
    internal lateinit var switchBtn: ImageView
    @BindView(R.id.switch_text)
    internal lateinit var switchtext: TextView

    @BindView(R.id.reccancel)
    internal lateinit var recCancel: ImageView
    @BindView(R.id.reccancelview)
    internal lateinit var recCancelView: View

    @BindView(R.id.recsave)
    internal lateinit var saveBtn: ImageView
    @BindView(R.id.save_btn_text)
    internal lateinit var saveBtnText: TextView
    @BindView(R.id.recsaveview)
    internal lateinit var saveBtnView: View
    @BindView(R.id.lineview)
    internal lateinit var lineView: View
    private var firstStart = true   //是否第一次开始录音
    private var firstPlay = true   //是否第一次播放

    /**
     * While true, the chronometer rather than the countdown is shown in PLAY_READY and the bar is
     * refilled; PLAYING sets it false, so a paused playback keeps its countdown and bar position.
     */
    private var chronometerShown = true
    /**
     * Read by ProgressThread to decide whether to add progress; true only between
     * applyStateChange(RECORDING) and the next state change.
     */
    private var timerRunning = false //录音计时器是否在运行
    private var isPlaying = false

    private var pendingAction = ACTION_SAVE  // 保存或完成

    /**
     * Holds the action the switch button performs next, not what is happening now: ACTION_PAUSE
     * means a take is running, ACTION_RESUME_PLAY means playback is running.
     */
    var currentState = ACTION_RECORD  //当前的状态

    /**
     * Guards each progress tick in ProgressThread and the stop flag set in onDestroy, so a tick
     * that has started finishes before the thread is told to stop.
     */
    private val lock = Object()

    /**
     * Used both as the thread's sleep interval and as the progress step, so progress counts
     * roughly elapsed milliseconds: 20 ticks a second add 1000.
     */
    private val progressStepMs = 50L

    /**
     * Created during activity construction, so it posts to the main looper; the stop task,
     * chronometer stops and progress bar resets go through it.
     */
    private val handler = Handler()

    //自定义，限时30秒
    private val stopTask = Runnable {
        // Posted 30.5 s after a fresh start, or 30.5 s minus the time already recorded after a
        // resume; it acts only while a take is running and then does the same as pressing the
        // finish button, plus a toast naming the limit.
        if (timerRunning && mp3Recorder != null) {
            stopRecording()
            applyStateChange(STATES.PLAY_READY)
            updateSwitchButton(STATES.PLAY_READY)
            Toast.makeText(this, "限时" + MAX_RECORD_SECONDS + "秒", Toast.LENGTH_LONG).show()
        }
    }

    private var mp3Recorder: MP3Recorder? = null
    private var mediaPlayer: MediaPlayer? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Updated on every countdown tick as end time minus now, so pausing playback leaves the
     * remaining milliseconds here for the next countdown to start from.
     */
    private var tvCountDownRestTime: Long = 0 // 播放结束倒计时剩余时间
    private var chronometerTime: Long = 0 //第一次录音时，第一次暂停后base更改为第一段语音时长，防止第二次按下暂停时从0继续计时,相当于+resumeOffset

    /**
     * Length of the current take in ms; set on pause and on stop, and used as the playback
     * countdown length, the progress bar maximum while playing and the MediaStore duration.
     */
    private var recordTime: Long = 0
    private var voiceFile: File? = null

    /**
     * A new ProgressThread is created only in startRecording for a fresh take; between recording
     * and playback it is paused and resumed rather than restarted.
     */
    private var pt: ProgressThread? = null

    var mRxPermissions: RxPermissions? = null

    override fun getActivity(): Activity {
        return this
    }

    override fun getRxPermissions(): RxPermissions? {
        return mRxPermissions
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_audio_rec
    }

    override fun setupActivityComponent(appComponent: AppComponent) {
        AudioRecComponentImpl.builder()
                .appComponent(appComponent)
                .audioRecModule(AudioRecModule(this))
                .build()
                .inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Permissions are requested through the presenter before the listeners are bound.
        presenter!!.requestPermissions()
        bindClickListeners()

    }

    /**
     * Resets to IDLE first so flags, views and the progress bar maximum start from a known state,
     * then wires the cancel, save and switch buttons.
     */
    fun bindClickListeners() {
        //默认未开始状态
        applyStateChange(STATES.IDLE)
        updateSwitchButton(STATES.IDLE)
        recCancel.onClick {
            // Cancel only acts once a file exists; OK deletes it, returns to IDLE and stops the
            // progress thread, which exits its loop at its next check.
            if (voiceFile != null) {
                QMUIDialog.MessageDialogBuilder(this@AudioRecActivity)
                        .setTitle(R.string.tip)
                        .setMessage("需要放弃录音？")
                        .addAction(R.string.btn_ok, QMUIDialogAction.ActionListener { dialog, index ->
                            dialog.dismiss()
                            if (voiceFile != null) {
                                voiceFile!!.delete()
                            }
                            voiceFile = null
                            applyStateChange(STATES.IDLE)
                            updateSwitchButton(STATES.IDLE)
                            if (pt != null) {
                                pt!!.setRunning(false)
                            }
                        })
                        .addAction(R.string.btn_cancel) { dialog, index -> dialog.dismiss() }
                        .show()
            }
        }

        saveBtn.onClick {
            // With ACTION_SAVE the button ends the take and moves to PLAY_READY, which switches
            // pendingAction to ACTION_FINISH, so the next press saves instead.
            if (pendingAction == ACTION_SAVE) {
                //点击了完成录音
                stopRecording()
                applyStateChange(STATES.PLAY_READY)
                updateSwitchButton(STATES.PLAY_READY)
            } else if (pendingAction == ACTION_FINISH) {
                // Without a file the activity finishes with no result set; otherwise the file is
                // registered and its Uri, or null if registration failed, is returned with
                // RESULT_OK.
                if (voiceFile != null) {
                    val duration = recordTime // read before the idle state resets it
                    applyStateChange(STATES.IDLE)
                    updateSwitchButton(STATES.IDLE)
                    // Stops the wave view's render thread and the progress thread before the
                    // activity closes.
                    waveView.renderThread.setRunning(false)
                    if (pt != null) {
                        pt!!.setRunning(false)
                    }

                    val path = voiceFile!!.absolutePath
                    val imageUri = insertAudioIntoMediaStore(this@AudioRecActivity, path, duration)

                    val intent = Intent()
                    intent.data = imageUri
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }

        }

        switchBtn.onClick {
            // Dispatches on the next-action code: ACTION_RECORD starts or resumes a take,
            // ACTION_PAUSE pauses it, ACTION_PLAY starts or resumes playback, ACTION_RESUME_PLAY
            // pauses playback.
            if (currentState == ACTION_RECORD) {
                //点击了开始录音
                applyStateChange(STATES.RECORDING)
                updateSwitchButton(STATES.RECORDING)
                // firstStart is true for a fresh take. It is also set back to true by
                // stopRecording and by the idle state, so after finishing, pressing record starts
                // a new file instead of resuming.
                if (firstStart) {
                    confirmRestartRecording()
                } else {
                    // Resuming moves the chronometer base back by the recorded time so it keeps
                    // counting, and shortens the stop delay by the same amount: after 12000 ms
                    // recorded, the limit task fires in 30500 - 12000 = 18500 ms.
                    mChronometer.base = SystemClock.elapsedRealtime() - chronometerTime
                    mChronometer.start()
                    pt?.resumeProgress()
                    mp3Recorder?.resume()
                    handler.postDelayed(stopTask, (MAX_RECORD_SECONDS * 1000 + 500 - chronometerTime).toLong())
                }
            } else if (currentState == ACTION_PAUSE) {
                //点击了"暂停"按钮
                pauseRecording()
            } else if (currentState == ACTION_PLAY) {
                //点击了播放按钮
                applyStateChange(STATES.PLAYING)
                updateSwitchButton(STATES.PLAYING)
                startPlayback()
            } else if (currentState == ACTION_RESUME_PLAY) {
                //点击了"暂停播放"按钮
                applyStateChange(STATES.PLAY_READY)
                updateSwitchButton(STATES.PLAY_READY)
                pausePlayback()
            }
        }
    }

    /**
     * Any failure while building the dialog or starting the recorder is only logged.
     */
    private fun confirmRestartRecording() {
        try {
            // A previous file is only replaced through the dialog's OK action, which deletes it
            // before starting.
            if (voiceFile != null && voiceFile!!.exists()) {
                QMUIDialog.MessageDialogBuilder(this@AudioRecActivity)
                        .setTitle(R.string.tip)
                        .setMessage("重新开始录音？")
                        .addAction(R.string.btn_ok, QMUIDialogAction.ActionListener { dialog, index ->
                            dialog.dismiss()
                            if (voiceFile != null) {
                                voiceFile!!.delete()
                            }
                            voiceFile = null
                            startRecording()
                        })
                        .show()
            } else {
                startRecording()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

    }

    /**
     * Each call names a new file from the current second, creates its parent directory if needed,
     * and starts a fresh MP3Recorder at 8000 Hz on it.
     */
    private fun startRecording() {
        try {
            voiceFile = File(createVoiceFileName())
            // mkdir creates only the last directory level, not missing parents above it.
            if (!voiceFile!!.parentFile.exists()) {
                voiceFile!!.parentFile.mkdir()
            }
            voiceFile?.createNewFile()
            mp3Recorder = MP3Recorder(voiceFile?.absolutePath, SAMPLE_RATE)
            mp3Recorder?.start()
            // Only a fresh take resets the chronometer to zero and starts a new progress thread;
            // the stop task is posted 30500 ms ahead, half a second past the limit.
            if (firstStart) {
                firstStart = false
                mChronometer.base = SystemClock.elapsedRealtime()
                pt = ProgressThread()
                pt?.start()
            }
            mChronometer.start()
            handler.postDelayed(stopTask, (MAX_RECORD_SECONDS * 1000 + 500).toLong())
        } catch (e: Exception) {
            Logger.error(e)
        }

    }

    // 停止录制
    private fun stopRecording() {
        try {

            // Removing the pending limit task first means a manual stop leaves nothing behind to
            // fire later.
            handler.removeCallbacks(stopTask)
            // 停止麦克风录制
            mp3Recorder?.stop()
            // When the take was paused, timerRunning is already false and recordTime keeps the
            // value pauseRecording measured; otherwise the length comes from the chronometer base,
            // which already covers earlier segments.
            if (timerRunning) {
                recordTime = SystemClock.elapsedRealtime() - mChronometer.base
            }
            Log.i("录音总时长：", recordTime.toString())
            firstStart = true
            handler.post { mChronometer.stop() }
        } catch (e: Exception) {
            Logger.error(e)
        }

    }

    /**
     * Stores the length so far twice, in recordTime for playback and saving and in chronometerTime
     * for moving the base back on resume, e.g. 12000 ms in both. Removing the stop task keeps
     * paused time out of the 30 s limit.
     */
    private fun pauseRecording() {
        try {
            applyStateChange(STATES.RECORD_PAUSED)
            updateSwitchButton(STATES.RECORD_PAUSED)
            // 暂停麦克风录制
            mp3Recorder?.pause()
            recordTime = SystemClock.elapsedRealtime() - mChronometer.base
            Log.i("当前录音时长：", recordTime.toString())
            chronometerTime = SystemClock.elapsedRealtime() - mChronometer.base
            handler.post {
                mChronometer.stop()
            }
            handler.removeCallbacks(stopTask)
        } catch (e: Exception) {
            Logger.error(e)
        }

    }

    /**
     * The first play after a take or after completion builds a countdown of recordTime ms and a
     * new MediaPlayer; later plays restart the existing player and count down only the remaining
     * tvCountDownRestTime.
     */
    private fun startPlayback() {
        try {
            isPlaying = true
            // The formatter treats a millisecond count as an instant and shows minutes and
            // seconds, so 12000 ms reads 00:12 when the default time zone is offset by whole
            // hours.
            val simpleDateFormat = SimpleDateFormat("mm:ss")
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            if (firstPlay) {
                firstPlay = false
                tvCountDown.text = simpleDateFormat.format(java.lang.Long.valueOf(recordTime))
                Log.i("播放倒计时1：", tvCountDown.text.toString())
                // Ticks every second; the tick value is shown, and the remaining time is
                // recomputed from a fixed end time so a later pause can resume from it.
                countDownTimer = object : CountDownTimer(recordTime, 1000) {
                    private val endTime = SystemClock.elapsedRealtime() + recordTime
                    override fun onTick(millisUntilFinished: Long) {
                        val time = simpleDateFormat.format(java.lang.Long.valueOf(millisUntilFinished))
                        tvCountDown.text = time
                        tvCountDownRestTime = endTime - SystemClock.elapsedRealtime()
                    }

                    override fun onFinish() {
                        tvCountDown.text = "00:00"
                    }
                }
                countDownTimer?.start()
                pt?.resumeProgress()
                if (mediaPlayer != null) mediaPlayer!!.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(voiceFile!!.absolutePath)
                mediaPlayer?.isLooping = false
                // On natural completion the flags return to first-play values, so the next press
                // restarts from the beginning with a new player and a full progress bar.
                mediaPlayer?.setOnCompletionListener {
                    firstPlay = true
                    chronometerShown = true
                    applyStateChange(STATES.PLAY_READY)
                    updateSwitchButton(STATES.PLAY_READY)
                    countDownTimer?.cancel()
                }
                mediaPlayer?.prepare()
                mediaPlayer?.start()
            } else {
                tvCountDown.text = simpleDateFormat.format(java.lang.Long.valueOf(tvCountDownRestTime))
                Log.i("播放倒计时2：", tvCountDown.text.toString())
                countDownTimer = object : CountDownTimer(tvCountDownRestTime, 1000) {
                    private val endTime = SystemClock.elapsedRealtime() + tvCountDownRestTime
                    override fun onTick(millisUntilFinished: Long) {
                        val time = simpleDateFormat.format(java.lang.Long.valueOf(millisUntilFinished))
                        tvCountDown.text = time
                        tvCountDownRestTime = endTime - SystemClock.elapsedRealtime()
                    }

                    override fun onFinish() {
                        tvCountDown.text = "00:00"
                    }
                }
                countDownTimer?.start()
                pt?.resumeProgress()
                mediaPlayer?.start()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

    }

    /**
     * Only pauses when a player exists and is marked as playing; the countdown is cancelled, but
     * its remaining time stays in tvCountDownRestTime.
     */
    private fun pausePlayback() {
        try {
            if (isPlaying && mediaPlayer != null) {
                mediaPlayer?.pause()
                isPlaying = false
                countDownTimer?.cancel()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

    }

    //进度线程
    internal inner class ProgressThread : Thread() {
        /**
         * Set by pauseProgress on state changes and cleared by resumeProgress when recording
         * resumes or playback starts; the loop keeps sleeping and waking while paused.
         */
        private var isPause = false
        private var isRunning = true
        /**
         * Each tick, under lock, exits if stopped, else adds 50 to the bar while recording or
         * subtracts 50 while playing; when paused or in neither state it only sleeps.
         */
        override fun run() {
            while (true) {
                synchronized(lock) {
                    if (!isRunning) {
                        return
                    }
                    if (!isPause) {
                        if (timerRunning) {
                            progressBar.incrementProgressBy(progressStepMs.toInt())
                        } else if (isPlaying) {
                            progressBar.incrementProgressBy(-progressStepMs.toInt())
                        }
                        Log.i("进度：", progressBar.progress.toString())
                    }

                }
                try {
                    Thread.sleep(progressStepMs)
                } catch (e: InterruptedException) {
                    // An interrupt is only logged and the loop goes on; the thread ends only
                    // through setRunning(false).
                    e.printStackTrace()
                }

            }
        }

        fun setRunning(running: Boolean) {
            isRunning = running
        }

        fun pauseProgress() {
            isPause = true
        }

        fun resumeProgress() {
            isPause = false
        }
    }

    /**
     * Looks up the file by its path in the DATA column; when no row exists it inserts one with
     * name, size, MIME type, duration and modification time, asks the media scanner to pick up the
     * file, and queries again. The Uri is built from the first column of the found row, and any
     * exception is logged and gives null.
     */
    private fun insertAudioIntoMediaStore(context: Context, path: String, duration: Long): Uri? {

        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Audio.Media.DATA + "=?", arrayOf(path), null)

            if (cursor == null || !cursor.moveToFirst()) {
                val values = ContentValues()
                val file = File(path)
                values.put(MediaStore.Audio.Media.TITLE, file.name)
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.name)
                values.put(MediaStore.Audio.Media.SIZE, file.length())
                values.put(MediaStore.Audio.Media.DATA, path)

                values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
                values.put(MediaStore.Audio.Media.IS_MUSIC, 1)
                // DATE_MODIFIED is stored in seconds, so lastModified in ms is divided by 1000:
                // 5500 ms becomes 5.
                values.put(MediaStore.Audio.Media.DATE_MODIFIED, File(path).lastModified() / 1000)
                values.put(MediaStore.Audio.Media.DURATION, duration)

                context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)

                // Below KitKat a media-mounted broadcast for the parent directory asks for a scan;
                // from KitKat on only the single file is scanned.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file.parent)))
                } else {
                    MediaScannerConnection.scanFile(context.applicationContext, arrayOf(path), null, null)
                }

                cursor?.close()

                cursor = context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Audio.Media.DATA + "=?", arrayOf(path), null)
                cursor!!.moveToFirst()
            }

            val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor!!.getLong(0))
            cursor.close()
            return uri

        } catch (e: Exception) {
            Logger.warn("[insertPhotoIntoSystem]插入音频至系统多媒体库失败, strPath=$path")
            if (cursor != null) {
                cursor.close()
            }

        }

        return null
    }

    /**
     * 更新Switch按钮状态 图标及文字
     */
    private fun updateSwitchButton(state: Int) {
        // Only changes views and relies on applyStateChange having run first, since PLAY_READY
        // reads chronometerShown. RECORD_PAUSED leaves the chronometer and countdown visibility as
        // they were.
        if (state == STATES.IDLE) {
            switchBtn.setImageResource(R.drawable.icon_recordrec)
            switchtext.text = "点击录音"
            saveBtnView.visibility = View.INVISIBLE
            recCancelView.visibility = View.INVISIBLE
            lineView.visibility = View.VISIBLE
            waveView.setPaused(true)
            mChronometer.visibility = View.VISIBLE
            tvCountDown.visibility = View.GONE
        } else if (state == STATES.RECORDING) {
            //录音中
            switchBtn.setImageResource(R.drawable.icon_pauserecord)
            switchtext.text = "暂停录音"
            saveBtnView.visibility = View.VISIBLE
            saveBtn.setImageResource(R.drawable.icon_recordfinished)
            saveBtnText.text = "完成"
            waveView.visibility = View.VISIBLE
            waveView.setPaused(false)
            lineView.visibility = View.GONE
            mChronometer.visibility = View.VISIBLE
            tvCountDown.visibility = View.GONE
        } else if (state == STATES.RECORD_PAUSED) {
            //录音暂停
            switchBtn.setImageResource(R.drawable.icon_recordrec)
            switchtext.text = "继续录音"
            saveBtnView.visibility = View.VISIBLE
            saveBtn.setImageResource(R.drawable.icon_recordfinished)
            saveBtnText.text = "完成"
            lineView.visibility = View.VISIBLE
            waveView.setPaused(true)
        } else if (state == STATES.PLAY_READY) {
            switchBtn.setImageResource(R.drawable.icon_playrecord)
            switchtext.text = "点击播放"
            saveBtnView.visibility = View.VISIBLE
            saveBtn.setImageResource(R.drawable.icon_saverecord)
            saveBtnText.text = "保存"
            recCancelView.visibility = View.VISIBLE
            recCancel.setImageResource(R.drawable.icon_canclerecord)
            lineView.visibility = View.VISIBLE
            waveView.setPaused(true)
            // Before any playback or after completion the chronometer shows; after a paused
            // playback the countdown stays visible with its remaining time.
            mChronometer.visibility = if (chronometerShown) View.VISIBLE else View.GONE
            tvCountDown.visibility = if (!chronometerShown) View.VISIBLE else View.GONE
        } else if (state == STATES.PLAYING) {
            switchBtn.setImageResource(R.drawable.icon_pauserecord)
            switchtext.text = "暂停播放"
            lineView.visibility = View.GONE
            waveView.visibility = View.VISIBLE
            waveView.setPaused(false)
            mChronometer.visibility = View.GONE
            tvCountDown.visibility = View.VISIBLE
        }
    }

    /**
     * 应用状态更改，每个状态改变最后更改currentState播放状态
     */
    private fun applyStateChange(state: Int) {
        // IDLE clears every flag and timing value, stops the recorder, player and countdown, and
        // pauses the progress thread.
        if (state == STATES.IDLE) {
            firstStart = true
            firstPlay = true
            chronometerShown = true
            timerRunning = false
            currentState = ACTION_RECORD
            pendingAction = ACTION_SAVE
            chronometerTime = 0
            recordTime = 0

            mChronometer.text = "00:00"
            mp3Recorder?.stop()
            pt?.pauseProgress()
            handler.post {
                // The maximum is the limit in ms, matching the 50-per-50 ms step, so a full 30 s
                // take fills the bar.
                progressBar.max = MAX_RECORD_SECONDS * 1000
                progressBar.progress = 0
            }
            mChronometer.stop()
            mediaPlayer?.reset()
            countDownTimer?.cancel()
        } else if (state == STATES.RECORDING) {
            currentState = ACTION_PAUSE
            timerRunning = true
        } else if (state == STATES.RECORD_PAUSED) {
            currentState = ACTION_RECORD
            timerRunning = false
            pt?.pauseProgress()
        } else if (state == STATES.PLAY_READY) {
            currentState = ACTION_PLAY
            pendingAction = ACTION_FINISH
            timerRunning = false
            // The bar is rescaled to the take length, e.g. 12000 for a 12 s take, so playback's 50
            // ms decrements empty it in about that time; it is refilled only while
            // chronometerShown is true.
            progressBar.max = recordTime.toInt()
            pt?.pauseProgress()
            if (chronometerShown) {
                progressBar.progress = progressBar.max
            }
        } else if (state == STATES.PLAYING) {
            chronometerShown = false
            currentState = ACTION_RESUME_PLAY
            timerRunning = false
        }
    }

    /**
     * The pattern gives 14 digits of local time down to the second followed by .mp3, so two takes
     * in the same second get the same name.
     */
    private fun createVoiceFileName(): String {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
        val date = Date()
        val dateString = sdf.format(date)
        return RECORD_DIR + dateString + FILE_EXTENSION
    }

    override fun showLoading() {}

    override fun hideLoading() {}

    /**
     * Shows the message both as a toast and as a snackbar.
     */
    override fun showMessage(message: String) {
        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()
        ArmsUtils.snackbarText(message)
    }

    override fun onDestroy() {
        synchronized(lock) { pt?.setRunning(false) } // before the views are unbound
        super.onDestroy()
        // The recorder, player, countdown and limit task are all stopped so no callback reaches
        // the destroyed views.
        if (mp3Recorder != null) {
            mp3Recorder!!.stop()
            mp3Recorder = null
        }
        if (mediaPlayer != null)
            mediaPlayer!!.release()
        if (pt != null)
            pt!!.setRunning(false)
        if (countDownTimer != null)
            countDownTimer!!.cancel()
        handler.removeCallbacks(stopTask)
        mRxPermissions = null

    }

    companion object {
        /**
         * Next-action codes for the switch button, stored in currentState.
         */
        private val ACTION_RECORD = 1
        private val ACTION_PLAY = 3
        private val ACTION_PAUSE = 4
        private val ACTION_RESUME_PLAY = 5

        /**
         * Codes for the save button, stored in pendingAction.
         */
        private val ACTION_SAVE = 11
        private val ACTION_FINISH = 12

        private val SAMPLE_RATE = 8000
        /**
         * Computed once when the companion is initialized; every file lands directly in this
         * directory.
         */
        private val RECORD_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + "/"
        private val FILE_EXTENSION = ".mp3"
        private val MAX_RECORD_SECONDS = 30

        /**
         * RecordState values are compared only with each other in applyStateChange and
         * updateSwitchButton, never with the ACTION_* codes, even though the numbers overlap.
         */
        private val STATES = RecordState()
    }

    /**
     * Holds the five view states as fields of the single instance reached through STATES.
     */
    private class RecordState {
        val IDLE = 1
        val RECORDING = 2
        val RECORD_PAUSED = 3
        val PLAY_READY = 4
        val PLAYING = 5
    }
}
