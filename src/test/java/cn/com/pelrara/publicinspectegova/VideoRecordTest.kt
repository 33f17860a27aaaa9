/*
 * Runs VideoRecordActivity on Robolectric's camera and recorder. Start creates a folder per take
 * under the video folder, with a file of the same name inside it. Stop discards the take when it
 * is 5 s or shorter; otherwise it plays the take back in a VideoView and shows save and cancel.
 * Save returns RESULT_OK with the take's file Uri and finishes, while cancel deletes the take and
 * its folder and goes back to preview. Because the recorder's timer runs in real time,
 * recordPastMinimum polls the activity's private recordedSeconds field to get past the minimum.
 */
package cn.com.pelrara.publicinspectegova

import android.app.Activity
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import cn.com.pelrara.publicinspect.lib.file.StorageConfig
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.VideoRecordActivity
import cn.com.pelrara.util.videorecoder.VideoRecorderView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import java.io.File

/** The recording screen on Robolectric's camera and recorder: take, too short, play back, save, cancel. */
@RunWith(AppTestRunner::class)
class VideoRecordTest {

  private lateinit var activity: VideoRecordActivity
  /**
   * Read once when the test instance is built.
   */
  private val videoDir = File(StorageConfig.getVideoDir())

  @Before
  fun setUp() {
    // Registered before the activity is built so it finds a camera 0 to open.
    ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
    activity = Robolectric.buildActivity(VideoRecordActivity::class.java).setup().get()
  }

  private fun view(id: Int): View = activity.findViewById(id)

  private fun click(id: Int) {
    view(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  /** The take being recorded: its own folder under the video folder, the file named after it. */
  private fun take(): File = videoDir.listFiles()!!.single().let { File(it, it.name + ".mp4") }

  /** Starts a take and waits (real time, the recorder's timer) until it is past the 5 s minimum. */
  private fun recordPastMinimum(): File {
    click(R.id.libVideoRecorder_btn_start)
    val take = take()
    // Gives the take a file, so the playback path and the save and exists checks have something to
    // point at.
    take.writeBytes(ByteArray(16)) // the shadow recorder writes nothing
    // Read by name through reflection, so renaming the field breaks this helper.
    val seconds = VideoRecordActivity::class.java.getDeclaredField("recordedSeconds").apply { isAccessible = true }
    val end = System.currentTimeMillis() + 20_000
    // Waits for strictly more than 5 s, since a take at exactly the minimum is discarded. The 20 s
    // cap stops a hang, and if it is hit the later asserts fail.
    while (seconds.getInt(activity) <= 5 && System.currentTimeMillis() < end) Thread.sleep(100)
    click(R.id.libVideoRecorder_btn_stop)
    return take
  }

  @Test
  fun takeIsRecordedPlayedBackAndSaved() {
    assertTrue((view(R.id.libVideoRecorder_fl) as ViewGroup).getChildAt(0) is VideoRecorderView)
    val take = recordPastMinimum()

    val player = view(R.id.libPlayVideo_videoView) as VideoView
    assertEquals(View.VISIBLE, player.visibility)
    assertEquals(take.absolutePath, shadowOf(player).videoPath)
    assertEquals(ShadowVideoView.START, shadowOf(player).currentVideoState)
    assertEquals(View.VISIBLE, view(R.id.libVideoRecorder_btn_save).visibility)
    assertEquals(View.VISIBLE, view(R.id.libVideoRecorder_btn_cancle).visibility)

    click(R.id.libVideoRecorder_btn_save)
    assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    assertEquals(Uri.fromFile(take), shadowOf(activity).resultIntent.data)
    assertTrue(activity.isFinishing)
    assertTrue(take.exists())
  }

  @Test
  fun takeAtOrBeforeMinimumIsDiscarded() {
    // Stopped almost at once, so about 0 s: below the minimum.
    click(R.id.libVideoRecorder_btn_start)
    assertEquals(View.VISIBLE, view(R.id.libVideoRecorder_btn_stop).visibility)
    assertEquals(1, videoDir.listFiles()!!.size)

    click(R.id.libVideoRecorder_btn_stop)

    assertEquals("录制时间太短,至少 5 秒", ShadowToast.getTextOfLatestToast())
    // The discarded take's folder is removed too, leaving the video folder empty.
    assertEquals(0, videoDir.listFiles()!!.size)
    assertEquals(View.VISIBLE, view(R.id.libVideoRecorder_btn_start).visibility)
    assertEquals(View.GONE, view(R.id.libVideoRecorder_btn_stop).visibility)
    assertEquals(View.GONE, view(R.id.libPlayVideo_videoView).visibility)
    assertEquals("开始拍摄", (view(R.id.libVideoRecorder_tv_tips) as TextView).text.toString())
    assertFalse(activity.isFinishing)
  }

  @Test
  fun cancelDeletesTheTakeAndReturnsToPreview() {
    val take = recordPastMinimum()
    click(R.id.libVideoRecorder_btn_cancle)

    assertFalse(take.exists())
    assertFalse(take.parentFile!!.exists())
    assertEquals(View.GONE, view(R.id.libPlayVideo_videoView).visibility)
    // The recorder view, first child of the frame, is visible again for a new take.
    assertEquals(View.VISIBLE, (view(R.id.libVideoRecorder_fl) as ViewGroup).getChildAt(0).visibility)
    assertTrue(view(R.id.libVideoRecorder_btn_start).isEnabled)
    assertEquals(View.GONE, view(R.id.libVideoRecorder_btn_save).visibility)
    assertFalse(activity.isFinishing)

    ((view(R.id.libVideoRecorder_fl) as ViewGroup).getChildAt(0) as VideoRecorderView).finishRecording() // the surface goes
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(View.GONE, view(R.id.libVideoRecorder_btn_save).visibility) // the ended take is not played again
  }
}
