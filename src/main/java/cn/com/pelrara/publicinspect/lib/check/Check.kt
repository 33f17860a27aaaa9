package cn.com.pelrara.publicinspect.lib.check

/**
 * One self-test item; run() fills its result, a map with "name" and "value".
 */
abstract class Check {
    /**
     * Null until run() has filled it, so callers of result() must expect null.
     */
    protected var values: HashMap<String, String>? = null

    abstract fun run()

    fun result(): HashMap<String, String>? = values
}
