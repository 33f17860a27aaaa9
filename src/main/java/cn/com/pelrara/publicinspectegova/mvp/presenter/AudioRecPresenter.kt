/*
 * Requests two permissions through PermissionUtil, using the view's RxPermissions and the stored
 * RxErrorHandler, and shows one message on either refusal path. onDestroy lets the base presenter
 * tear down first, then drops the references it holds.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter

import android.Manifest
import android.app.Application
import cn.com.pelrara.publicinspectegova.mvp.contract.AudioRecContract
import com.jess.arms.http.imageloader.ImageLoader
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.PermissionUtil
import me.jessyan.rxerrorhandler.core.RxErrorHandler

/**
 * Presenter of the audio recording screen: asks for the microphone and storage permissions.
 */
class AudioRecPresenter
constructor(
    model: AudioRecContract.Model,
    rootView: AudioRecContract.View,
    private var errorHandler: RxErrorHandler?,
    private var application: Application?,
    private var imageLoader: ImageLoader?,
    private var appManager: AppManager?
) : BasePresenter<AudioRecContract.Model, AudioRecContract.View>(model, rootView) {

    // Both permissions are requested together. Success does nothing further, and both denial
    // callbacks, plain and never-ask-again, show the same refusal message.
    fun requestPermissions() {
        // The error handler is passed as it is stored, so this must be called before onDestroy
        // clears it.
        PermissionUtil.requestPermission(object : PermissionUtil.RequestPermission {
            override fun onRequestPermissionSuccess() {}

            override fun onRequestPermissionFailure(permissions: List<String>) {
                mRootView.showMessage("您拒绝了录音权限，无法录音！")
            }

            override fun onRequestPermissionFailureWithAskNeverAgain(permissions: List<String>) {
                mRootView.showMessage("您拒绝了录音权限，无法录音！")
            }
        }, mRootView.getRxPermissions(), errorHandler,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun onDestroy() {
        // super.onDestroy runs first so the base presenter finishes its teardown while these
        // fields are still set; clearing them afterwards releases the handler, app manager, image
        // loader and application.
        super.onDestroy()
        errorHandler = null
        appManager = null
        imageLoader = null
        application = null
    }
}
