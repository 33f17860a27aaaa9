/*
 * Pairs a view that shows or clears a list of files with a model that loads them as an Observable.
 */
package cn.com.pelrara.publicinspectegova.mvp.contract

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

import io.reactivex.Observable

import java.io.File

interface FileUploadContract {

    //对于经常使用的关于UI的方法可以定义到BaseView中,如显示隐藏进度条,和显示文字消息
    interface View2 : IView {


        fun showFiles(files: List<File>)

        fun clearFiles()
    }

    interface Model : IModel {

        fun loadFiles():Observable<MutableList<File>>
    }
}
