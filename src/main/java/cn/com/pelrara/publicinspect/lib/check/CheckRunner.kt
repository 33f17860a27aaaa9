package cn.com.pelrara.publicinspect.lib.check

/**
 * Walks a check list: start() runs the first check, next() moves on and runs the following one.
 */
class CheckRunner(private val checks: CheckList) {
    private var index = 0

    val isFinished: Boolean
        get() = index >= checks.size

    fun start() {
        index = 0
        runCurrent()
    }

    /**
     * Throws once isFinished is true; next() past the end runs nothing, but this still fails.
     */
    fun current(): Check = checks[index]

    fun next() {
        index++
        runCurrent()
    }

    private fun runCurrent() {
        if (!isFinished) checks[index].run()
    }
}
