package cn.com.pelrara.publicinspectegova.mvp.ui.activity

import com.qmuiteam.qmui.widget.QMUIProgressBar

/**
 * Shows the raw value with a percent sign and ignores maxValue, so it reads right only when the
 * maximum is 100.
 */
internal object ProgressPercentFormatter : QMUIProgressBar.QMUIProgressBarTextGenerator {
    override fun generateText(bar: QMUIProgressBar, value: Int, maxValue: Int): String {
        return value.toString() + "%"
    }
}
