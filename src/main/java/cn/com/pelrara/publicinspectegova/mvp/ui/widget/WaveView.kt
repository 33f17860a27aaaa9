/*
 * SurfaceView that animates a sine wave from its own thread: surfaceCreated starts a RenderThread,
 * which every 40 ms advances the phase and redraws unless paused, and surfaceDestroyed clears its
 * running flag so the loop ends. It starts paused, so nothing is drawn until setPaused(false);
 * paused is volatile because the UI thread writes it and the render thread reads it.
 */
package cn.com.pelrara.publicinspectegova.mvp.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import cn.com.pelrara.publicinspectegova.R

/**
 * A sine wave that moves while recording or playing; a render thread draws it on the surface.
 * setPaused(true) freezes it.
 */
class WaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        SurfaceView(context, attrs), SurfaceHolder.Callback {

    var renderThread = RenderThread()
        private set

    @Volatile
    private var paused = true
    /**
     * Changed and read only on the render thread.
     */
    private var phase = 0f
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = ContextCompat.getColor(context, R.color.app_color_blue)
    }

    init {
        holder.addCallback(this)
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // A thread runs once, so a recreated surface gets a new one.
        if (renderThread.state != Thread.State.NEW) renderThread = RenderThread()
        renderThread.setRunning(true)
        renderThread.start()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Returns without waiting: the thread leaves at its next running check, after its current
        // sleep or frame.
        renderThread.setRunning(false)
    }

    private fun drawWave() {
        // A null canvas (surface not ready or gone) skips this frame.
        val canvas = holder.lockCanvas() ?: return
        try {
            canvas.drawColor(Color.WHITE)
            val w = width.toFloat()
            val mid = height / 2f
            val amplitude = height / 3f
            path.reset()
            var x = 0f
            while (x <= w) {
                // Two periods span the width. At phase 0, x = w/8 gives sin(π/2) = 1, so y = mid +
                // height/3, which leaves a sixth of the height as margin.
                val y = mid + amplitude * Math.sin(2 * Math.PI * x / w * 2 + phase).toFloat()
                if (x == 0f) path.moveTo(x, y) else path.lineTo(x, y)
                x += 4f
            }
            canvas.drawPath(path, paint)
        } finally {
            holder.unlockCanvasAndPost(canvas)
        }
    }

    inner class RenderThread : Thread() {
        @Volatile
        private var running = false

        fun setRunning(running: Boolean) {
            this.running = running
        }

        override fun run() {
            while (running) {
                if (!paused) {
                    phase += 0.3f
                    drawWave()
                }
                try {
                    Thread.sleep(40)
                } catch (e: InterruptedException) {
                    return
                }
            }
        }
    }
}
