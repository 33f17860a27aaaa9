package cn.com.pelrara.publicinspectegova.mvp.contract

import android.app.Activity

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Pairs the view and model for the audio recording screen.
 */
interface AudioRecContract {

    interface View : IView {

        fun getActivity(): Activity

        /**
         * Nullable: callers must cope with a view that has no permission helper yet.
         */
        fun getRxPermissions(): RxPermissions?
    }

    interface Model : IModel
}
