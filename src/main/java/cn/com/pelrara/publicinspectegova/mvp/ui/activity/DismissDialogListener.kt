/*
 * A stateless QMUI action listener that closes the clicked dialog whatever index was pressed.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DismissDialogListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
