package cn.com.pelrara.publicinspectegova.di.module

import cn.com.pelrara.publicinspectegova.mvp.contract.AudioRecContract
import cn.com.pelrara.publicinspectegova.mvp.model.AudioRecModel

import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Supplies the audio recording view, its model under the contract and its permission helper.
 */
class AudioRecModule(private val view: AudioRecContract.View) {

    fun provideView(): AudioRecContract.View {
        return view
    }

    fun asModel(model: AudioRecModel): AudioRecContract.Model {
        return model
    }

    fun createRxPermissions(): RxPermissions {
        // Builds a new RxPermissions on every call from the view's activity, so the view must
        // already have one when this runs.
        return RxPermissions(view.getActivity())
    }
}
