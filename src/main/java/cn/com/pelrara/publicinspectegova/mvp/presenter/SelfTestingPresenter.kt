/*
 * Ties an EmptyContract model to its View2 through BasePresenter and adds no logic of its own, so
 * all presenter behaviour comes from the base class.
 */
package cn.com.pelrara.publicinspectegova.mvp.presenter

import android.app.Application
import cn.com.pelrara.publicinspectegova.mvp.contract.EmptyContract
import com.jess.arms.mvp.BasePresenter
import me.jessyan.rxerrorhandler.core.RxErrorHandler

class SelfTestingPresenter
    (model: EmptyContract.Model, rootView: EmptyContract.View2) :
    BasePresenter<EmptyContract.Model, EmptyContract.View2>(model, rootView) {
    // No code here assigns these lateinit fields, and reading one before it is set throws
    // UninitializedPropertyAccessException.
    lateinit var errorHandler: RxErrorHandler
    lateinit var application: Application
    lateinit var imageLoader: com.jess.arms.http.imageloader.ImageLoader
    lateinit var appManager: com.jess.arms.integration.AppManager

    override fun onDestroy() {
        super.onDestroy()
    }


}
