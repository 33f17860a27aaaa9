package cn.com.pelrara.publicinspectegova

import android.os.Looper
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowProcess
import java.lang.reflect.Method
import java.time.Duration

/**
 * Runs a test with the app's process named after its package, as a phone's main process is: a process
 * whose command line is just the package name stands for it, and its pid is the one Process.myPid()
 * answers, so PublicApp's own process check passes.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

  override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
    // ShadowProcess is loaded through the sandbox so the pid reaches the app's own copy. It is set
    // before super's setup starts the app, in time for PublicApp's check.
    sandbox.bootstrappedClass<Any>(ShadowProcess::class.java)
        .getMethod("setPid", Int::class.javaPrimitiveType).invoke(null, namedProcess.pid().toInt())
    super.beforeTest(sandbox, method, bootstrappedMethod)
  }

  companion object {
    /** Lives as long as the JVM: it ends when its standard input closes. */
    val namedProcess: Process by lazy {
      // exec -a gives cat the package name as its command line. cat then waits on its input, which
      // keeps that pid alive.
      ProcessBuilder("bash", "-c", "exec -a ${BuildConfig.APPLICATION_ID} cat").start()
    }
  }
}

/** Runs the main looper 20 ms at a time until [found] answers a value other than null or false; fails after 10 s. */
fun <T : Any> waitFor(what: String, found: () -> T?): T {
  val end = System.currentTimeMillis() + 10_000
  while (true) {
    found()?.takeIf { it != false }?.let { return it }
    check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
    Thread.sleep(20)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
  }
}
