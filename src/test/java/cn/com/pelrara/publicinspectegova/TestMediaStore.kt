/*
 * Stands in for the audio media store as a ContentProvider backed by one in-memory SQLite table.
 * install() registers it under the authority of Media.EXTERNAL_CONTENT_URI, so resolver calls for
 * that URI reach it. Query, insert and delete go to the audio table whatever the URI, while update
 * changes nothing and returns 0. Every cursor handed out is kept for later checks.
 */
package cn.com.pelrara.publicinspectegova

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore.Audio.Media
import org.robolectric.Robolectric

/** The phone's media store for audio, as the screens use it: one in-memory table behind authority "media". */
class TestMediaStore : ContentProvider() {
  private lateinit var db: SQLiteDatabase
  /** Each cursor handed out, to see that callers close it. */
  val cursors = ArrayList<Cursor>()

  override fun onCreate(): Boolean {
    // A null path gives an in-memory database, which exists only as long as this provider.
    db = SQLiteDatabase.create(null)
    db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, title_key TEXT, _display_name TEXT," +
        " _size INTEGER, mime_type TEXT, is_music INTEGER, date_modified INTEGER, duration INTEGER)")
    return true
  }

  override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
      db.query("audio", projection, selection, args, null, null, sort).also { cursors.add(it) }

  /**
   * Appends the new row id to the URI; SQLiteDatabase.insert returns -1 on failure, which then
   * ends up as the id.
   */
  override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("audio", null, values))

  override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete("audio", selection, args)

  override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

  override fun getType(uri: Uri): String? = null

  companion object {
    /**
     * Creates the provider and registers it with the resolver for that authority, returning the
     * instance so tests can read cursors.
     */
    fun install(): TestMediaStore = Robolectric.setupContentProvider(TestMediaStore::class.java, Media.EXTERNAL_CONTENT_URI.authority)
  }
}
