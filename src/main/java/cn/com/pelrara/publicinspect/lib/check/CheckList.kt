package cn.com.pelrara.publicinspect.lib.check

/**
 * The checks to run, in order.
 */
class CheckList : ArrayList<Check>()
