/*
 * Lists sound files for the user to pick and hands the chosen paths back to the calling activity.
 * The injected presenter loads the files and reports back through showFiles, or through clearFiles
 * when there are none. The adapter holds both the file list and the user's selection. The OK
 * button packs the selected absolute paths into a string list under SELECTED_SOUNDS and finishes
 * with RESULT_OK, while cancel finishes without a result. A loading dialog is built on first use
 * and released in onDestroy.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import cn.com.pelrara.publicinspect.lib.BaseActivity
import cn.com.pelrara.publicinspectegova.R
import cn.com.pelrara.publicinspectegova.component.FileMusicPickerComponentImpl
import cn.com.pelrara.publicinspectegova.di.module.FileMusicPickerModule
import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract
import cn.com.pelrara.publicinspectegova.mvp.presenter.FileMusicPickerPresenter
import cn.com.pelrara.publicinspectegova.mvp.ui.adapter.SoundFileAdapter
import com.jess.arms.di.component.AppComponent
import com.qmuiteam.qmui.widget.QMUIAnimationListView
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import java.io.File

class FileMusicPickerActivity:BaseActivity<FileMusicPickerPresenter>(), FileUploadContract.View2 {

    companion object {
        private val SELECTED_SOUNDS_KEY = "SELECTED_SOUNDS"
        private val SOUNDS_LIST_KEY = "SOUNDS_LIST"
        /**
         * Callers use this key to read the path list back out of the result Intent.
         */
        fun getSelectedSoundsKey():String{
            return SELECTED_SOUNDS_KEY
        }
    }
    @BindView(R.id.file_indetor)
    lateinit var fileIndetor: TextView
    @BindView(R.id.listview)
    lateinit var listview: QMUIAnimationListView
    @BindView(R.id.cancelButton)
    lateinit var cacelbtn: QMUIRoundButton
    @BindView(R.id.okayButton)
    lateinit var okbtn: QMUIRoundButton
    @BindView(R.id.delButton)
    lateinit var deletebtn: QMUIRoundButton
    private lateinit var musicFilesAdapter:SoundFileAdapter
    private var loadingDialog:QMUITipDialog?=null
    override fun setupActivityComponent(appComponent: AppComponent) {
        FileMusicPickerComponentImpl.builder().appComponent(appComponent).fileMusicPickerPresenterModule(FileMusicPickerModule(this)).build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        presenter!!.loadFiles()
        initListView()
    }
    private fun initListView(){
        // The adapter starts with an empty list, and showFiles later replaces its contents.
        musicFilesAdapter= SoundFileAdapter(this,listOf<File>())
        listview.adapter=musicFilesAdapter
        initButtons()
    }


    /**
     * This only reveals the empty-state indicator; nothing in this class hides it again.
     */
    override fun clearFiles() {
        fileIndetor.visibility=View.VISIBLE
    }

    override fun showFiles(data: List<File>) {
        musicFilesAdapter.setFiles(data)
    }

    private fun initButtons(){
        okbtn.setOnClickListener {
            val files = musicFilesAdapter.getSelectedFiles()
            // An empty selection keeps the screen open and shows a toast instead of returning a
            // result.
            if (files.size==0){
                Toast.makeText(this@FileMusicPickerActivity,"请选择至少选择一个声音文件", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val intent=Intent()
            // The list is pre-sized to the selection, so two selected files give an ArrayList of
            // two absolute path strings, stored as a Serializable extra.
            val filesPath=ArrayList<String>(files.size)
            files.forEach{
                filesPath.add(it.absolutePath)
            }
            intent.putExtra(FileMusicPickerActivity.getSelectedSoundsKey(),filesPath)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
        cacelbtn.setOnClickListener {
            finish()
        }
        deletebtn.setOnClickListener(FileMusicPickerDeleteListener)
    }

    override fun showLoading() {
        // One tip dialog is reused across calls; the first call builds it with a loading icon.
        if (loadingDialog!=null){
            loadingDialog!!.show()
        }else{
            loadingDialog= QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("加载中...").create()
            loadingDialog!!.show()
        }
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showMessage(message: String) {
        // The message is null-checked through the framework's Preconditions before the toast is
        // shown.
        com.jess.arms.utils.Preconditions.checkNotNull(message)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // The dialog is dismissed and dropped before super.onDestroy so it does not outlive the
        // window.
        loadingDialog?.dismiss()
        loadingDialog=null
        super.onDestroy()
    }
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_file_music_picker
}
