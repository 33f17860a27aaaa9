/*
 * Drives the city page's file input under Robolectric. choose() sets accept type, multiple and
 * useFile through the JS bridge, then calls the WebView chrome client's onShowFileChooser with a
 * callback that appends each answer to `got`. From there either a QMUIBottomSheet appears, whose
 * items press() taps by text, or an activity starts at once. started() takes that activity from
 * the shadow and answer() feeds its result back. Request codes seen: 101 camera, 202 sound files,
 * 203 video recorder, 204 system chooser, 233 photo picker. Each step idles the main looper so
 * posted work runs before the asserts.
 */
package cn.com.pelrara.publicinspectegova

import android.Manifest.permission.*
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore.Audio.Media
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.TextView
import cn.com.pelrara.publicinspect.lib.file.StorageConfig
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.AudioRecActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.FileMusicPickerActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.H5WebViewActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.VideoRecordActivity
import com.qmuiteam.qmui.widget.QMUIProgressBar
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import me.iwf.photopicker.PhotoPickerActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The city page's file input (issue 7): chooser sheet or photo picker, and the results handed back to the page. */
@RunWith(AppTestRunner::class)
class UploadChooserTest {

  /**
   * Read on each use, so it is the application of the test that is running.
   */
  private val app get() = RuntimeEnvironment.getApplication()
  private lateinit var page: H5WebViewActivity
  private lateinit var js: H5WebViewActivity.JsBridge
  /** What the page's file input received, one entry per answer. */
  private val got = ArrayList<List<Uri>?>()

  @Before
  fun setUp() {
    // CAMERA is left out on purpose; videoRecorderOpensOnlyWithCameraPermission relies on the
    // request it causes.
    shadowOf(app).grantPermissions(READ_PHONE_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION,
        READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO)
    val intent = Intent(app, H5WebViewActivity::class.java).putExtra("url", "http://city.example/index.html?cityCode=153")
    page = Robolectric.buildActivity(H5WebViewActivity::class.java, intent).setup().get()
    idle()
    // The bridge object the page's script would call, taken from the WebView's registered
    // "jsInterface".
    js = shadowOf(page.webView.view).getJavascriptInterface("jsInterface") as H5WebViewActivity.JsBridge
    // Empties the queue of started activities so started() pops only what the chooser launches.
    shadowOf(app).clearNextStartedActivities()
  }

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** The page's `<input type=file>` is tapped: the WebView asks its chrome client. */
  private fun choose(accept: String, multiple: Boolean = false, useFile: Boolean = true) {
    // These set bridge state that onShowFileChooser reads, so they must come before it;
    // FileChooserParams is passed as null.
    js.acceptType(accept); js.isMultiple(multiple); js.isUseFile(useFile)
    val webView = page.webView.view
    // A null answer stays null in `got`, which is how cancellation shows up in the asserts.
    shadowOf(webView).webChromeClient!!.onShowFileChooser(webView, ValueCallback { got.add(it?.toList()) }, null)
    idle()
  }

  private fun sheet() = ShadowDialog.getLatestDialog() as QMUIBottomSheet

  /** The sheet's texts, top to bottom. */
  private fun texts(v: View = sheet().window!!.decorView): List<TextView> =
      if (v is TextView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

  private fun sheetItems() = texts().map { it.text.toString() }

  private fun press(text: String) {
    // first() throws if no item has that text, failing the test at the press.
    texts().first { it.text.toString() == text }.performClick()
    idle()
  }

  private fun started(): IntentForResult = shadowOf(page).nextStartedActivityForResult

  private fun answer(request: IntentForResult, data: Intent?, code: Int = RESULT_OK) {
    // Robolectric matches the intent to its request code and calls onActivityResult with it.
    shadowOf(page).receiveResult(request.intent, code, data)
    idle()
  }

  /**
   * Polls until `got` has at least this many entries, for answers that come after background work.
   */
  private fun waitForAnswer(count: Int) = waitFor("$count answers") { got.size >= count }

  @Test
  fun soundFilesChosenFromTheSheetReachThePage() {
    choose("audio/*", multiple = true)
    assertTrue(sheet().isShowing)
    assertEquals(listOf("录音", "选择录音文件", "取消"), sheetItems())

    press("选择录音文件")
    assertFalse(sheet().isShowing)
    val picker = started()
    assertEquals(202, picker.requestCode)
    assertEquals(FileMusicPickerActivity::class.java.name, picker.intent.component!!.className)
    // Two paths in one result become one answer with two file Uris.
    answer(picker, Intent().putStringArrayListExtra(FileMusicPickerActivity.getSelectedSoundsKey(), arrayListOf("/m/a.mp3", "/m/b.mp3")))

    assertEquals(listOf(listOf(Uri.fromFile(File("/m/a.mp3")), Uri.fromFile(File("/m/b.mp3")))), got)
  }

  @Test
  fun imagesOnlyOpenThePhotoPickerAtOnce() {
    // An image-only input skips the sheet and starts the photo picker directly.
    choose("image/*")
    assertTrue(ShadowDialog.getShownDialogs().none { it is QMUIBottomSheet })
    var picker = started()
    assertEquals(233, picker.requestCode)
    assertEquals(PhotoPickerActivity::class.java.name, picker.intent.component!!.className)
    // The fallback of 9 proves the extra was actually set to 1 for a single choice.
    assertEquals(1, picker.intent.getIntExtra("MAX_COUNT", 9)) // single choice
    assertFalse(picker.intent.getBooleanExtra("CAMERA_ONLY", false))
    answer(picker, Intent().putStringArrayListExtra("SELECTED_PHOTOS", arrayListOf("/p/1.jpg")))
    assertEquals(listOf(listOf(Uri.fromFile(File("/p/1.jpg")))), got)

    // useFile = false makes the picker camera-only, and multiple leaves MAX_COUNT unset.
    choose("image/*", multiple = true, useFile = false) // camera only, no limit
    picker = started()
    assertTrue(picker.intent.getBooleanExtra("CAMERA_ONLY", false))
    assertFalse(picker.intent.hasExtra("MAX_COUNT"))
    answer(picker, Intent().putStringArrayListExtra("SELECTED_PHOTOS", arrayListOf("/p/2.jpg", "/p/3.jpg")))
    assertEquals(listOf(Uri.fromFile(File("/p/2.jpg")), Uri.fromFile(File("/p/3.jpg"))), got[1])
  }

  @Test
  fun cancelDismissOrNoChoiceHandThePageAnEmptyResult() {
    choose("image/*,audio/*")
    assertEquals(listOf("拍照", "相册", "录音", "选择录音文件", "取消"), sheetItems())
    press("取消")
    assertFalse(sheet().isShowing)
    assertEquals(listOf(null), got)

    choose("image/*,audio/*", useFile = false)
    assertEquals(listOf("拍照", "录音", "取消"), sheetItems())
    // cancel() takes the dialog's cancel path, separate from the 取消 button, and must also answer
    // null.
    sheet().cancel() // back key or a tap outside
    idle()
    assertEquals(listOf(null, null), got)

    choose("image/*,audio/*")
    press("相册")
    // A cancelled picker result also reaches the page as null, the third entry.
    answer(started(), null, RESULT_CANCELED)
    assertEquals(listOf(null, null, null), got)
  }

  @Test
  fun cameraRecorderAndRecordedVideoResultsReachThePage() {
    choose("audio/*")
    press("录音")
    val rec = started()
    assertEquals(AudioRecActivity::class.java.name, rec.intent.component!!.className)
    answer(rec, Intent().setData(Uri.parse("file:///m/rec.mp3")))
    assertEquals(listOf(Uri.parse("file:///m/rec.mp3")), got[0])

    choose("image/*,audio/*") // the camera answers under 101 with its file
    // The result is delivered straight to onActivityResult; the "CAMEAR_PATH" extra's path becomes
    // a file Uri.
    shadowOf(page).callOnActivityResult(101, RESULT_OK, Intent().putExtra("CAMEAR_PATH", "/p/cam.jpg"))
    assertEquals(listOf(Uri.fromFile(File("/p/cam.jpg"))), got[1])
  }

  @Test
  fun videoRecorderOpensOnlyWithCameraPermission() {
    choose("video/*")
    press("录像")
    val asked = shadowOf(page).lastRequestedPermission
    assertEquals(listOf(CAMERA), asked.requestedPermissions.toList())
    page.onRequestPermissionsResult(asked.requestCode, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED))
    idle()
    // Drains every queued started activity until null and checks none used request code 203.
    assertTrue(generateSequence { shadowOf(page).nextStartedActivityForResult }.none { it.requestCode == 203 })

    shadowOf(app).grantPermissions(CAMERA)
    choose("video/*")
    press("录像")
    val recorder = started()
    assertEquals(203, recorder.requestCode)
    assertEquals(VideoRecordActivity::class.java.name, recorder.intent.component!!.className)
    answer(recorder, Intent().setData(Uri.parse("file:///v/take.mp4")))
    assertEquals(listOf(null, listOf(Uri.parse("file:///v/take.mp4"))), got)
  }

  @Test
  fun chosenVideoIsCompressedOnceReusedAndHandedBackOnFailure() {
    // A 200,000-byte source; the compressed output lands in the compress folder prefixed
    // "afterCompress_", deleted first so this pick must create it.
    val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(200_000) { it.toByte() }) }
    val compressed = File(StorageConfig.Defaults.getCompressDir(), "afterCompress_clip.mp4")
    compressed.delete()

    choose("video/*")
    assertEquals(listOf("录像", "选择视频", "取消"), sheetItems())
    press("选择视频") // CityConfig.enabled is false: the system chooser opens
    var chooser = started()
    assertEquals(204, chooser.requestCode)
    assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
    // This result starts compression off the main thread under a progress dialog, hence the wait.
    answer(chooser, Intent().setData(Uri.fromFile(video)))
    val progress = ShadowDialog.getLatestDialog() as QMUITipDialog
    val bar = progress.findViewById<QMUIProgressBar>(R.id.dialog_compress_progressBar)
    waitForAnswer(1)
    assertEquals(100, bar.progress)
    assertFalse(progress.isShowing)
    assertEquals("压缩完成", ShadowToast.getTextOfLatestToast())
    assertEquals(listOf(Uri.fromFile(compressed)), got[0])
    // The output here matches the source byte for byte, and no ".tmp" file is left beside it.
    assertArrayEquals(video.readBytes(), compressed.readBytes())
    assertFalse(File(compressed.path + ".tmp").exists())

    // Overwriting the output shows the next pick of the same name reuses it rather than
    // compressing again.
    compressed.writeText("kept") // the copy made before is handed back as it is
    val store = TestMediaStore.install() // this time chosen from the media store
    // A media store row whose DATA column holds the source path; the chooser resolves the content
    // Uri through it and must close its cursor.
    val row = app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(Media.DATA, video.absolutePath) })
    choose("video/*"); press("选择视频")
    answer(started(), Intent().setData(row))
    assertEquals(listOf(Uri.fromFile(compressed)), got[1])
    assertTrue(store.cursors.single().isClosed)
    assertEquals("kept", compressed.readText())
    // The latest dialog is still the sheet, so no progress dialog was shown for the reused file.
    assertTrue(ShadowDialog.getLatestDialog() is QMUIBottomSheet)

    // An unreadable source yields the "压缩失败" toast and the page gets the original Uri back.
    val missing = Uri.fromFile(File(app.cacheDir, "gone.mp4")) // cannot be read: the original goes back
    choose("video/*"); press("选择视频")
    answer(started(), Intent().setData(missing))
    waitForAnswer(3)
    assertEquals("压缩失败", ShadowToast.getTextOfLatestToast())
    assertEquals(listOf(missing), got[2])
  }
}
