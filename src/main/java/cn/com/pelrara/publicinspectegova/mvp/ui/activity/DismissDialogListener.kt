package cn.com.pelrara.publicinspectegova.mvp.ui.activity

import com.qmuiteam.qmui.widget.a.b_2
import com.qmuiteam.qmui.widget.a.c_2

/**
 * Button action that only closes the dialog it belongs to.
 */
internal object DismissDialogListener : c_2.a_2 {
    override fun a(dialog: b_2, index: Int) {
        dialog.dismiss()
    }
}
