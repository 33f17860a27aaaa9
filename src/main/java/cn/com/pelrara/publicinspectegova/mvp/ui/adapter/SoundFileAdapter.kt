package cn.com.pelrara.publicinspectegova.mvp.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import cn.com.pelrara.publicinspectegova.R
import java.io.File

/**
 * Lists sound files by name; tapping a row chooses it or, tapped again, unchooses it.
 */
class SoundFileAdapter(private val context: Context, private var files: List<File>) : BaseAdapter() {

    private val selected = mutableSetOf<File>()

    fun setFiles(files: List<File>) {
        this.files = files
        // Drops choices of files that are no longer listed, so a file removed and listed again
        // comes back unchosen.
        selected.retainAll(files)
        notifyDataSetChanged()
    }

    /** The chosen files, in list order. */
    fun getSelectedFiles(): List<File> = files.filter { it in selected }

    override fun getCount(): Int = files.size

    override fun getItem(position: Int): File = files[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_sound_file, parent, false)
        val file = files[position]
        val checkBox = view.findViewById<CheckBox>(R.id.cb_sound_file)
        // The row takes the tap, so the box only shows the choice.
        checkBox.isClickable = false
        checkBox.isChecked = file in selected
        view.findViewById<TextView>(R.id.tv_sound_name).text = file.name
        // The listener is set again on every bind because a recycled row must act on its current
        // file.
        view.setOnClickListener {
            // remove answers false when the file was not chosen, so one tap toggles. Files compare
            // by path.
            if (!selected.remove(file)) selected.add(file)
            notifyDataSetChanged()
        }
        return view
    }
}
