/*
 * Runs SelfTestingActivity in Robolectric against a StubServer that starts once per class. The
 * stub's baseUrl reaches the app through a system property set before either test runs. rowsShown
 * builds the screen, waits until the progress bar is gone, and then reads each list row's text1
 * and text2 pair. One test applies the stub's first city, so both server rows read as reachable.
 * The other points the city at a port where nothing listens, so only the city row fails.
 */
package cn.com.pelrara.publicinspectegova

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.SelfTestingActivity
import cn.com.pelrara.stubserver.StubServer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

/** The self-test screen's rows against the server stand-in, and against a city server that is down. */
@RunWith(AppTestRunner::class)
class SelfTestingTest {

  companion object {
    /**
     * Set in startServer and shared by both tests.
     */
    lateinit var server: StubServer

    @JvmStatic
    @BeforeClass
    fun startServer() {
      server = StubServer().start()
      // Set before any activity is built, so the app's base address points at the stub.
      System.setProperty("publicinspect.baseUrl", server.baseUrl)
    }
  }

  /** Opens the screen, waits for its checks to end and reads each row's two lines. */
  private fun rowsShown(): List<Pair<String, String>> {
    val activity = Robolectric.buildActivity(SelfTestingActivity::class.java).setup().get()
    val bar = activity.findViewById<ProgressBar>(R.id.update_progress_bar)
    // Gives the checks at most 15 seconds to finish.
    val end = System.currentTimeMillis() + 15_000
    // Sleeping lets work off the main thread progress, and idling runs whatever it posted; the
    // loop ends when the bar is gone or the deadline passes.
    while (bar.visibility != View.GONE && System.currentTimeMillis() < end) {
      Thread.sleep(50)
      shadowOf(Looper.getMainLooper()).idle()
    }
    // Fails here if the checks outran the deadline.
    assertEquals(View.GONE, bar.visibility)
    val list = activity.findViewById<ListView>(R.id.list_test_result)
    return (0 until list.adapter.count).map { i ->
      val row = list.adapter.getView(i, null, list)
      row.findViewById<TextView>(android.R.id.text1).text.toString() to
          row.findViewById<TextView>(android.R.id.text2).text.toString()
    }
  }

  @Test
  fun checksListTheScreenAndBothServersReachable() {
    CityConfig.apply(Gson().fromJson(server.cities()[0], CityBean::class.java))

    val rows = rowsShown()

    assertEquals(listOf("SelfTestingActivity", "Acme服务器", "城市服务器"), rows.map { it.first })
    assertEquals("正常", rows[0].second)
    assertTrue(rows[1].second, rows[1].second.startsWith("可以访问 (HTTP "))
    assertTrue(rows[2].second, rows[2].second.startsWith("可以访问 (HTTP "))
  }

  @Test
  fun cityServerDownIsReportedUnreachableWithTheReason() {
    // Binds a free port and closes it straight away, so a connection to that port is normally
    // refused.
    val port = ServerSocket(0).use { it.localPort }
    CityConfig.apply(CityBean(cityName = "停用", cityCode = 1, serverUrl = "http://127.0.0.1:$port/city"))

    val rows = rowsShown()

    assertEquals("城市服务器", rows[2].first)
    // The row reports the exception's simple class name, followed by its message.
    assertTrue(rows[2].second, rows[2].second.startsWith("无法访问: ConnectException"))
    assertTrue(rows[2].second, rows[2].second.contains("Connection refused"))
    assertTrue(rows[1].second, rows[1].second.startsWith("可以访问"))
  }
}
