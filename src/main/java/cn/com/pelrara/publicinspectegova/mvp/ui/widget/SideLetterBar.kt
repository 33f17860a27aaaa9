/*
 * Custom view that draws 27 index labels top to bottom in equal slots and maps the touch height to
 * a slot. onTouchEvent updates chosenIndex, the optional overlay and the optional listener, then
 * invalidates, so onDraw recolours the chosen label blue.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Vertical bar of index letters ("当前" then A-Z); touching a letter reports it and shows it in
 * the overlay until the touch ends.
 */
class SideLetterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val letters = arrayOf("当前") + ('A'..'Z').map { it.toString() }
    /**
     * -1 means none is chosen, so the first touch on any letter counts as a change.
     */
    private var chosenIndex = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }
    private var overlay: TextView? = null
    private var onLetterChangedListener: OnLetterChangedListener? = null

    interface OnLetterChangedListener {
        fun onLetterChanged(letter: String)
    }

    fun setOverlay(overlay: TextView) {
        this.overlay = overlay
    }

    fun setOnLetterChangedListener(listener: OnLetterChangedListener) {
        this.onLetterChangedListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Baselines sit at the bottom of each slot: a 540 px bar gives 20 px slots, and 'A' (index
        // 1) is drawn with its baseline at 40.
        val singleHeight = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == chosenIndex) Color.BLUE else Color.GRAY
            canvas.drawText(letter, (width - paint.measureText(letter)) / 2, singleHeight * (i + 1), paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Example: height 540 and y 110 give 110 / 540 × 27 = 5.5, truncated to 5, which is "E".
        // Just above the top, say y −5, truncation gives 0; farther outside, the index leaves
        // 0..26 and is skipped below.
        val index = (event.y / height * letters.size).toInt()
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                chosenIndex = -1
                overlay?.visibility = View.GONE
            }
            else -> if (index != chosenIndex && index in letters.indices) {
                chosenIndex = index
                overlay?.text = letters[index]
                overlay?.visibility = View.VISIBLE
                onLetterChangedListener?.onLetterChanged(letters[index])
            }
        }
        invalidate()
        return true
    }
}
