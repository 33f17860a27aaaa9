/*
 * Tests FileMusicPickerActivity against media-store rows written through the content resolver
 * after setUp installs TestMediaStore. store() writes an eight-byte file per name into the public
 * music folder and inserts one row per file with its path and title. open() builds the activity,
 * then runs the main looper until no QMUITipDialog is showing or ten seconds have passed. Each row
 * click and button click also idles the main looper, so toasts, results and list changes are
 * visible to the asserts.
 */
package cn.com.pelrara.publicinspectegova

import android.app.Activity
import android.content.ContentValues
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore.Audio.Media
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.FileMusicPickerActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The sound picker on a media store: load with a loading dialog, sorted list, choose and return, empty, nothing chosen, delete. */
@RunWith(AppTestRunner::class)
class FileMusicPickerTest {

  /**
   * Created for each test instance; mkdirs makes sure the folder exists before files are written
   * into it.
   */
  private val musicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).apply { mkdirs() }
  private lateinit var activity: FileMusicPickerActivity

  @Before
  fun setUp() {
    TestMediaStore.install()
  }

  /** Puts sound files on the device and into the media store, in the given order. */
  private fun store(vararg names: String) = names.map { name ->
    File(musicDir, name).apply { writeBytes(ByteArray(8)) }.also {
      // Each row records the file's absolute path as DATA and its name as TITLE. The listed names
      // and returned paths are compared against these, and the files come back in argument order,
      // so destructuring matches the names passed.
      RuntimeEnvironment.getApplication().contentResolver.insert(Media.EXTERNAL_CONTENT_URI,
          ContentValues().apply { put(Media.DATA, it.absolutePath); put(Media.TITLE, name) })
    }
  }

  private val list get() = activity.findViewById<ListView>(R.id.listview)

  /** Opens the picker and waits (bounded) for the background load to reach the screen. */
  private fun open() {
    activity = Robolectric.buildActivity(FileMusicPickerActivity::class.java).setup().get()
    // The loop stops at the first check with no loading dialog showing, or after ten seconds. Each
    // pass sleeps 20 ms to let the background load run, then runs queued main-thread work.
    val end = System.currentTimeMillis() + 10_000
    while (ShadowDialog.getShownDialogs().any { it is QMUITipDialog && it.isShowing } && System.currentTimeMillis() < end) {
      Thread.sleep(20)
      shadowOf(Looper.getMainLooper()).idle()
    }
  }

  /**
   * Reads the sound name from each laid-out row, top to bottom.
   */
  private fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_sound_name).text.toString() }

  private fun choose(name: String) {
    // A click toggles the row's chosen state.
    list.getChildAt(names().indexOf(name)).performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun click(id: Int) {
    activity.findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun storedSoundsAreListedByNameChosenAndReturned() {
    // Files are stored out of order (b, a, c), so a sorted list shows that the picker sorts.
    val (b, a, c) = store("b.mp3", "a.mp3", "c.mp3")
    open()
    // getShownDialogs still lists dialogs that have been dismissed, so the loading dialog is found
    // after it closed.
    assertTrue(ShadowDialog.getShownDialogs().any { it is QMUITipDialog })
    assertEquals(listOf("a.mp3", "b.mp3", "c.mp3"), names())
    assertEquals(View.GONE, activity.findViewById<View>(R.id.file_indetor).visibility)

    // Choosing c, b, a, then b again un-chooses b, leaving a and c. The result lists them in list
    // order, a then c, not in the order chosen, and b's file stays on disk.
    choose("c.mp3")
    choose("b.mp3")
    choose("a.mp3")
    choose("b.mp3")
    click(R.id.okayButton)

    assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    assertEquals(listOf(a.absolutePath, c.absolutePath),
        shadowOf(activity).resultIntent.getStringArrayListExtra(FileMusicPickerActivity.getSelectedSoundsKey()))
    assertTrue(activity.isFinishing)
    assertTrue(b.exists())
  }

  @Test
  fun emptyStoreShowsTheIndicator() {
    // Nothing was stored, so the list is empty.
    open()
    assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.file_indetor).visibility)
    assertEquals(0, list.count)
  }

  @Test
  fun okWithNothingChosenWarnsAndStaysWhileCancelCloses() {
    store("a.mp3")
    open()
    // OK with nothing chosen shows a toast and keeps the picker open; cancel then closes it with
    // RESULT_CANCELED.
    click(R.id.okayButton)
    assertEquals("请选择至少选择一个声音文件", ShadowToast.getTextOfLatestToast())
    assertFalse(activity.isFinishing)

    click(R.id.cancelButton)
    assertTrue(activity.isFinishing)
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
  }

  @Test
  fun deleteRemovesTheChosenFilesFromDeviceStoreAndList() {
    val (a, b) = store("a.mp3", "b.mp3")
    open()
    // Delete with nothing chosen leaves both rows.
    click(R.id.delButton)
    assertEquals(listOf("a.mp3", "b.mp3"), names())

    choose("b.mp3")
    click(R.id.delButton)
    assertFalse(b.exists())
    assertTrue(a.exists())
    assertEquals(listOf("a.mp3"), names())
    // After b is deleted, the media store holds only a's row.
    activity.contentResolver.query(Media.EXTERNAL_CONTENT_URI, arrayOf(Media.DATA), null, null, null)!!.use {
      assertEquals(1, it.count)
      assertTrue(it.moveToFirst())
      assertEquals(a.absolutePath, it.getString(0))
    }

    choose("a.mp3")
    click(R.id.delButton)
    assertFalse(a.exists())
    // Once the last file is gone the empty indicator shows, and the picker stays open.
    assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.file_indetor).visibility)
    assertFalse(activity.isFinishing)
  }
}
