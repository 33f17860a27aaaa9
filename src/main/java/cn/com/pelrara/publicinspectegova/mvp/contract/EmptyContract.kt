/*
 * Declares an MVP contract whose view and model add nothing beyond the framework's IView and
 * IModel.
 */
package cn.com.pelrara.publicinspectegova.mvp.contract

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

interface EmptyContract {

    //对于经常使用的关于UI的方法可以定义到BaseView中,如显示隐藏进度条,和显示文字消息
    interface View2 : IView {
    }

    interface Model : IModel {
    }
}
