/*
 * Robolectric tests that drive AudioRecActivity by clicks and check the MP3 files it writes. setUp
 * points external storage at one shared temp folder, installs TestMediaStore and lets
 * ShadowAudioRecord read from the current Mic, which startTake creates just before the record
 * click. advance moves emulated time and waits for the recorder thread to catch up, so a take's
 * length follows the clock, and mp3Millis measures that length from the file's frame headers.
 * tearDown shuts the activity down and empties the music folder, so each test starts with no take.
 */
package cn.com.pelrara.publicinspectegova

import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentUris
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore.Audio.Media
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.AudioRecActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/** The recording screen on Robolectric's microphone and player: take, pause/resume, 30 s cutoff, play back, discard, save. */
@RunWith(AppTestRunner::class)
class AudioRecTest {

  /** The microphone: a tone paced by the emulated clock (one 100 ms read at a time), so a take lasts as SystemClock says. */
  private class Mic : ShadowAudioRecord.AudioRecordSource {
    /**
     * Emulated clock origin. The Mic is made just before the record click, so reads are paced from
     * the start of the take.
     */
    val start = SystemClock.uptimeMillis()
    @Volatile var delivered = 0L
    @Volatile var reader: Thread? = null

    override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
      reader = Thread.currentThread()
      val giveUp = System.currentTimeMillis() + 300
      // Pacing is 8 samples per emulated ms: an 800-sample read blocks until 100 ms more have
      // passed since the last delivery.
      while (SystemClock.uptimeMillis() - start < delivered + size / 8) {
        if (System.currentTimeMillis() > giveUp) return 0 // lets a stopped recorder end
        Thread.sleep(5)
      }
      // A fixed tone restarted on each read; the assertions depend only on how many samples
      // arrive.
      for (i in 0 until size) data[offset + i] = (8000 * Math.sin(i * 0.3)).toInt().toShort()
      delivered += size / 8
      return size
    }
  }

  private lateinit var controller: ActivityController<AudioRecActivity>
  private lateinit var activity: AudioRecActivity
  private var mic: Mic? = null
  private lateinit var musicDir: File

  @Before
  fun setUp() {
    // The screen keeps its music folder for the process, as on a phone: one storage root for all tests.
    ShadowEnvironment.setExternalStoragePublicDirectory(storage)
    musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
    TestMediaStore.install()
    // The provider reads mic when asked, so it answers whichever Mic startTake set last, or null
    // before any take.
    ShadowAudioRecord.setSourceProvider { mic }
    controller = Robolectric.buildActivity(AudioRecActivity::class.java).setup()
    activity = controller.get()
  }

  @After
  fun tearDown() {
    controller.pause().stop().destroy()
    musicDir.deleteRecursively()
  }

  private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

  private fun click(id: Int) {
    activity.findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun startTake() {
    mic = Mic()
    click(R.id.switch_btn)
  }

  /** Advances the clock in 100 ms steps, letting a live recorder take each step's samples (clicks add a frame's ms). */
  private fun advance(ms: Long) = repeat((ms / 100).toInt()) {
    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    val m = mic ?: return@repeat
    val end = System.currentTimeMillis() + 5000
    // Waits up to 5 s of real time while the reader is alive (or has not read yet) and owes a
    // read, that is, while delivered lags elapsed time by 100 ms or more; after 300 ms have
    // elapsed it holds until delivered reaches 300.
    while (m.reader?.isAlive != false && m.delivered + 100 <= SystemClock.uptimeMillis() - m.start && System.currentTimeMillis() < end) Thread.sleep(2)
  }

  /** Milliseconds of audio in an MP3 of MPEG 2.5 layer III frames at 8 kHz (the screen's rate), read from its frame headers. */
  private fun mp3Millis(file: File): Long {
    val kbps = intArrayOf(0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160)
    val b = file.readBytes()
    var pos = 0
    var frames = 0
    while (pos < b.size) {
      val h = (0..3).fold(0) { acc, i -> acc shl 8 or (b[pos + i].toInt() and 0xff) }
      // By the MPEG audio header layout: 11 sync bits, version 2.5 and layer III, with the
      // protection bit masked off.
      assertEquals("frame header at $pos", 0xFFE2, h ushr 16 and 0xFFFE)
      // Sample-rate index 2, which is 8 kHz for MPEG 2.5.
      assertEquals(2, h ushr 10 and 3)
      // A frame's size in bytes is 72 × bitrate / sample rate plus the padding bit: at 8 kHz that
      // is 9 bytes per kbps, so 32 kbps gives 288 bytes.
      pos += 9 * kbps[h ushr 12 and 15] + (h ushr 9 and 1)
      frames++
    }
    // The last frame must end exactly at the file's end, so no tag or stray bytes may follow.
    assertEquals(b.size, pos)
    // Each frame holds 576 samples, which is 72 ms at 8 kHz: 28 frames give 2016 ms.
    return frames * 576L * 1000 / 8000
  }

  /**
   * single() fails unless the folder holds exactly one file.
   */
  private fun take(): File = musicDir.listFiles()!!.single()

  private fun pressInDialog(label: Int) {
    val found = ArrayList<View>()
    ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, activity.getString(label), View.FIND_VIEWS_WITH_TEXT)
    found.single().performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  companion object {
    private val storage = Files.createTempDirectory("storage").also { it.toFile().deleteOnExit() }
  }

  @Test
  fun takeIsRecordedPlayedBackAndSaved() {
    val asked = shadowOf(activity).lastRequestedPermission
    assertEquals(listOf(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
    // Granting in the shadow application before delivering the result lets the screen's later
    // permission checks pass.
    shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
    assertEquals("点击录音", text(R.id.switch_text))

    startTake()
    assertEquals("暂停录音", text(R.id.switch_text))
    assertEquals("完成", text(R.id.save_btn_text))
    advance(2000)
    click(R.id.recsave)
    assertEquals("点击播放", text(R.id.switch_text))
    assertEquals("保存", text(R.id.save_btn_text))
    val take = take()
    assertTrue(take.name, take.name.matches(Regex("\\d{14}\\.mp3")))
    val millis = mp3Millis(take)
    // The clock moved 2 s; the upper slack allows for frames the file holds beyond that.
    assertTrue("$millis ms", millis in 2000..2300)

    // ShadowMediaPlayer plays only sources it has info for; the measured length makes the
    // countdown start at 00:02.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.absolutePath), ShadowMediaPlayer.MediaInfo(millis.toInt(), 0))
    click(R.id.switch_btn)
    assertEquals("暂停播放", text(R.id.switch_text))
    assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.recorder_tvCountDown).visibility)
    assertEquals("00:02", text(R.id.recorder_tvCountDown))
    advance(1000)
    assertEquals("00:01", text(R.id.recorder_tvCountDown))
    click(R.id.switch_btn)
    assertEquals("点击播放", text(R.id.switch_text))
    // Paused playback leaves the countdown where it stopped.
    advance(1000)
    assertEquals("00:01", text(R.id.recorder_tvCountDown))
    click(R.id.switch_btn)
    assertEquals("暂停播放", text(R.id.switch_text))
    // 1.5 s outlasts the remaining second, so playback ends by itself and the button offers play
    // again.
    advance(1500)
    assertEquals("点击播放", text(R.id.switch_text))
    assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.recorder_chronometer).visibility)

    click(R.id.recsave)
    assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    val uri = shadowOf(activity).resultIntent.data!!
    activity.contentResolver.query(Media.EXTERNAL_CONTENT_URI, arrayOf(Media.DATA, Media.DURATION, Media.MIME_TYPE),
        "_id=?", arrayOf(ContentUris.parseId(uri).toString()), null)!!.use {
      assertTrue(it.moveToFirst())
      assertEquals(take.absolutePath, it.getString(0))
      assertTrue("${it.getLong(1)} ms", it.getLong(1) in 2000..2100)
      assertEquals("audio/mpeg", it.getString(2))
    }
    assertTrue(activity.isFinishing)
  }

  @Test
  fun pauseAndResumeContinueOneFileWithoutThePause() {
    startTake()
    advance(1000)
    click(R.id.switch_btn)
    assertEquals("继续录音", text(R.id.switch_text))
    advance(1000)
    click(R.id.switch_btn)
    assertEquals("暂停录音", text(R.id.switch_text))
    advance(1000)
    click(R.id.recsave)

    val millis = mp3Millis(take())
    // Only the 2 s recorded while not paused reach the file; the paused second is dropped.
    assertTrue("$millis ms", millis in 2000..2300)
    assertTrue(activity.findViewById<ProgressBar>(R.id.progress_bar).max in 2000..2100)
  }

  @Test
  fun recordingIsCutOffAfterThirtySeconds() {
    startTake()
    // At exactly 30 s the take is still running; the cutoff shows within the next 500 ms.
    advance(30_000)
    assertEquals("暂停录音", text(R.id.switch_text))
    advance(500)
    assertEquals("限时30秒", ShadowToast.getTextOfLatestToast())
    assertEquals("点击播放", text(R.id.switch_text))
    assertEquals("保存", text(R.id.save_btn_text))
    val millis = mp3Millis(take())
    // The file holds the time until the cutoff took effect, a little over 30 s.
    assertTrue("$millis ms", millis in 30_500..30_800)
  }

  @Test
  fun discardAsksThenDeletesTheTake() {
    startTake()
    advance(1000)
    click(R.id.recsave)
    val take = take()

    click(R.id.reccancel)
    // Cancelling the dialog keeps the file and the stopped take.
    pressInDialog(R.string.btn_cancel)
    assertTrue(take.exists())
    assertEquals("点击播放", text(R.id.switch_text))

    click(R.id.reccancel)
    // Confirming deletes the file and resets the screen without closing it.
    pressInDialog(R.string.btn_ok)
    assertFalse(take.exists())
    assertEquals("点击录音", text(R.id.switch_text))
    assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.recsaveview).visibility)
    assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.reccancelview).visibility)
    assertFalse(activity.isFinishing)
  }
}
