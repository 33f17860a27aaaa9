package cn.com.pelrara.publicinspectegova.mvp.presenter

import android.app.Application
import cn.com.pelrara.publicinspectegova.R
import cn.com.pelrara.publicinspectegova.mvp.contract.FileUploadContract
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler

/**
 * A presenter that loads files from device.
 */
class FileMusicPickerPresenter
/**
 * Collaborators are nullable so onDestroy can release them.
 */
constructor(
    model: FileUploadContract.Model,
    rootView: FileUploadContract.View2,
    //处理异常的Handler
    private var errorHandler: RxErrorHandler?,
    //全局上下文
    private var application: Application?,
    //用于加载图片
    private var imageLoader: ImageLoader?,
    //Activity 管理类
    private var appManager: AppManager?
) : BasePresenter<FileUploadContract.Model, FileUploadContract.View2>(model, rootView) {


    override fun onDestroy() {
        super.onDestroy()
        errorHandler = null
        appManager = null
        imageLoader = null
        application = null
    }

    /**
     * Loads files from [FileUploadContract.Model.loadFiles] and displays the files using [FileUploadContract.View2.showFiles],
     * or clears the list when no files are found.
     * In case error is occurred in loading files [FileUploadContract.View2.showMessage] will be
     * used to show the error message.
     */
    fun loadFiles() {
        // doOnSubscribe runs on the main thread because of the later subscribeOn, so showLoading
        // touches the view safely.
        mModel
            .loadFiles()
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { disposable -> mRootView.showLoading() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { mRootView.hideLoading() }
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe({ files ->
                mRootView.hideLoading()
                // An empty result clears any list already shown instead of leaving stale entries.
                if (files.isEmpty()) {
                    mRootView.clearFiles()
                } else {
                    mRootView.showFiles(files)
                }
            }, { throwable -> mRootView.showMessage(application!!.getString(R.string.load_fail)) })
    }
}
