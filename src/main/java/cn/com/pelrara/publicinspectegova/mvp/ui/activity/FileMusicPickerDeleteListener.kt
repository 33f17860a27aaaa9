package cn.com.pelrara.publicinspectegova.mvp.ui.activity

import android.provider.MediaStore
import android.view.View
import android.widget.ListView
import cn.com.pelrara.publicinspectegova.R
import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract
import cn.com.pelrara.publicinspectegova.mvp.ui.adapter.SoundFileAdapter

/**
 * The picker's delete button: deletes the chosen sound files from the device and the media store
 * and drops them from the list; with nothing chosen it does nothing.
 */
internal object FileMusicPickerDeleteListener : View.OnClickListener {
    override fun onClick(v: View) {
        // Finds the list through the clicked view's root, so the button must share a window with
        // R.id.listview holding a SoundFileAdapter.
        val adapter = v.rootView.findViewById<ListView>(R.id.listview).adapter as SoundFileAdapter
        val chosen = adapter.getSelectedFiles()
        if (chosen.isEmpty()) return
        chosen.forEach {
            it.delete()
            v.context.contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media.DATA + "=?", arrayOf(it.absolutePath))
        }
        // The files left after removing the chosen ones. When none remain, the host activity,
        // which must implement View2, clears its files.
        val rest = (0 until adapter.count).map { adapter.getItem(it) } - chosen
        adapter.setFiles(rest)
        if (rest.isEmpty()) (v.context as FileUploadContract.View2).clearFiles()
    }
}
