/*
 * Launches SplashActivity in Robolectric against a StubServer started once on a port of the test's
 * choosing, and checks where the splash sends the user. The branches covered are: the stored
 * city's page, the first-run guide and then the city chooser, the default city, the fallback
 * server, the apk update prompts, and another installed package. storeCity writes a CityBean built
 * from a stub city record, but with an old server URL and file version, so the splash's refresh
 * can be seen to replace them; storedCity reads it back. Helpers walk view trees to collect texts,
 * wait for the prompt dialog and tap its buttons by label.
 */
package cn.com.pelrara.publicinspectegova

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import cn.com.pelrara.publicinspect.lib.file.StorageConfig
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.ChooseCityActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.H5WebViewActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.SplashActivity
import cn.com.pelrara.stubserver.StubServer
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.simple.eventbus.EventBus
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/** The splash screen's job and branches, against the server stand-in. */
@RunWith(AppTestRunner::class)
class SplashTest {

  companion object {
    private lateinit var server: StubServer

    /** Before the sandbox's first app: CityConfig reads the address once. */
    @BeforeClass @JvmStatic fun start() {
      // a port of our choosing: MockWebServer lets such a port be bound again after a shutdown
      server = StubServer().start(ServerSocket(0).use { it.localPort })
      // The property is set once for the class, before the first launch.
      System.setProperty(StubServer.BASE_URL_PROPERTY, server.baseUrl)
    }

    /**
     * Shuts the stub down once every test in the class has run.
     */
    @AfterClass @JvmStatic fun stop() = server.shutdown()
  }

  private val app get() = RuntimeEnvironment.getApplication()

  /**
   * Returns the stub record whose "cc" equals code; first() throws if no record matches.
   */
  private fun record(code: Int) = server.cities().first { it.get("cc").asInt == code }

  /** What an earlier run stored for the city, since when its server address and page version changed. */
  private fun storeCity(code: Int, enterTimes: Int) {
    // Starts from the server's record, then overwrites serverUrl and fileVersion with stale values
    // and sets the launch count.
    val city = Gson().fromJson(record(code), CityBean::class.java)
        .apply { serverUrl = "http://old.example/service"; fileVersion = 0; this.enterTimes = enterTimes }
    PreferenceHelper.saveString(app, "CURRENT_CITY_BEAN", Gson().toJson(city))
  }

  /**
   * Returns null when nothing is stored, since Gson yields null for an empty string.
   */
  private fun storedCity() = Gson().fromJson(PreferenceHelper.getString(app, "CURRENT_CITY_BEAN", ""), CityBean::class.java)

  private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

  private fun started() = waitFor("an activity start") { shadowOf(app).nextStartedActivity }

  /**
   * The expected page URL: the server URL, CityConfig.indexPath, the city code and the UTF-8
   * URL-encoded city name.
   */
  private fun pageUrl(serverUrl: String, code: Int, name: String) =
      serverUrl + CityConfig.indexPath + "?cityCode=$code&cityName=" + URLEncoder.encode(name, "utf-8")

  /**
   * Depth-first list of the view and all its descendants.
   */
  private fun views(view: View): List<View> =
      listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

  private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }

  /** The texts of the prompt (not the loading tip), once it shows. */
  private fun dialogTexts() = waitFor("a prompt") { (ShadowDialog.getLatestDialog() as? QMUIDialog)?.takeIf { it.isShowing } }
      .let { texts(it.window!!.decorView) }

  private fun tap(label: String) {
    // Clicks the first TextView whose text equals the label exactly, then idles so the click's
    // posted work runs.
    views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is TextView && it.text == label }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun storedCityOpensItsPageAfterTheServerCheck() {
    storeCity(210, enterTimes = 0)
    val kaifeng = record(210)
    val start = System.currentTimeMillis()
    val splash = launch()

    // Waits until the stub has served the welcome image path taken from the record's "lp".
    waitFor("the welcome image") { server.requests.firstOrNull { it.endsWith(kaifeng.get("lp").asString) } }
    val page = started()
    // The splash stays up for at least two seconds before the page opens.
    assertTrue(System.currentTimeMillis() - start >= 2000)
    val api = URL(server.baseUrl).path + "home/MIServlet/httpProcess.htm"
    assertTrue(server.requests.any { it.startsWith("GET ") && it.endsWith("$api?product=11") })
    // The city check is a POST whose query carries the URL-encoded JSON {"city":210}.
    assertTrue(server.requests.any { it.startsWith("POST ") && it.contains("$api?functionName=getCityInfo&params={%22city%22:210}") })
    assertEquals(H5WebViewActivity::class.java.name, page.component!!.className)
    assertEquals(pageUrl(kaifeng.get("cs").asString, 210, "开封"), page.getStringExtra("url"))
    assertTrue(page.getBooleanExtra("isFullscreen", false))
    assertTrue(page.getBooleanExtra("clearCache", false))
    // The loading tip names the city while its configuration loads.
    assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("正在加载开封城市配置"))
    val stored = storedCity()
    // The stored city is refreshed from the server: enterTimes goes from 0 to 1, and the server
    // URL and file version become the record's.
    assertEquals(1, stored.enterTimes)
    assertEquals(kaifeng.get("cs").asString, stored.serverUrl)
    assertEquals(kaifeng.get("fv").asInt, stored.fileVersion)

    // The page's load-finished event with true is what finishes the splash.
    EventBus.getDefault().post(true, "H5_LOAD_FINISH")
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(splash.isFinishing)
  }

  @Test
  fun firstRunGuideDotsTurnPagesAndNextOpensTheCityChooser() {
    val splash = launch()
    val pager = splash.findViewById<ViewPager>(R.id.viewPager)
    val dots = splash.findViewById<LinearLayout>(R.id.in_ll)
    val next = splash.findViewById<View>(R.id.btn_next)

    // Tapping a dot jumps the pager to that page.
    dots.getChildAt(2).performClick()
    assertEquals(2, pager.currentItem)
    dots.getChildAt(3).performClick()
    // Robolectric draws no frames: run the pager's scroll to its end as drawing would.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    pager.computeScroll()
    assertEquals(View.VISIBLE, next.visibility)
    val lightDot = splash.findViewById<View>(R.id.iv_light_dots).layoutParams as ViewGroup.MarginLayoutParams
    // The distance between neighbouring dots; on page 3 the light dot's left margin is three such
    // steps.
    val step = dots.getChildAt(1).left - dots.getChildAt(0).left
    assertTrue(step > 0)
    assertEquals(3 * step, lightDot.leftMargin)
    next.performClick()

    // Tapping next clears the first-run flag, so the guide is not shown again.
    assertFalse(PreferenceHelper.getBoolean(app, "IS_FIRST_ENTER_APP", true))
    val chooser = started()
    assertEquals(ChooseCityActivity::class.java.name, chooser.component!!.className)
    // The chooser is opened without a back button.
    assertFalse(chooser.getBooleanExtra("isShowBack", true))
    assertTrue(splash.isFinishing)
  }

  @Test
  fun noStoredCityAfterTheGuideOpensTheDefaultCity() {
    // Skips the guide; with no stored city, the splash opens the default city 210.
    PreferenceHelper.saveBoolean(app, "IS_FIRST_ENTER_APP", false)
    launch()

    assertEquals(pageUrl(record(210).get("cs").asString, 210, "开封"), started().getStringExtra("url"))
    assertFalse(PreferenceHelper.getBoolean(app, "hasChooseCity", true))
  }

  @Test
  fun unreachableServerFallsBackToTheDefaultCitysServer() {
    storeCity(153, enterTimes = 0)
    // The port is kept so the finally block can restart the stub on the same address, which the
    // property fixed for the whole class.
    val port = server.server.port
    server.shutdown()
    try {
      val splash = launch()
      val page = started()
      // cityConfig.json's "kaifeng" entry
      assertEquals(pageUrl("http://server.example/MobileInspectServer", 153, "洛阳"), page.getStringExtra("url"))
      assertTrue(texts(splash.window.decorView).contains("连接服务器失败，将连接默认服务地址"))

      // the page cannot load either: the offer to choose another city
      EventBus.getDefault().post(false, "H5_LOAD_FINISH")
      assertTrue(dialogTexts().contains("无法连接到洛阳所在服务，是否切换其他城市？"))
      tap("确定")
      assertEquals(ChooseCityActivity::class.java.name, started().component!!.className)
      // Choosing another city clears the stored city.
      assertEquals("", PreferenceHelper.getString(app, "CURRENT_CITY_BEAN", ""))
    } finally {
      server = StubServer().start(port)
    }
  }

  @Test
  fun newerApkOnceEnterTimesReachTheRetryCountIsOfferedAndInstalled() {
    // One below the retry count, so this first launch brings enterTimes up to it and only the next
    // launch checks for a newer apk.
    storeCity(153, enterTimes = CityConfig.retryCount - 1)
    launch()
    assertEquals(H5WebViewActivity::class.java.name, started().component!!.className)
    assertEquals(CityConfig.retryCount, storedCity().enterTimes)
    val apk = File(StorageConfig.Defaults.getDownloadDir(), "upload/apk/luoyang/publicinspect_luoyang.apk")
    apk.parentFile!!.mkdirs()
    apk.writeBytes(ByteArray(1_000_001)) // a broken earlier download: offered afresh

    val splash = launch()
    val prompt = dialogTexts()
    // The prompt shows the update tip, a "更新内容" line and the record's "ir" text.
    assertTrue(prompt.contains(app.getString(R.string.update_apk_tips) + "\n更新内容:\n" + record(153).get("ir").asString))
    assertTrue(prompt.containsAll(listOf("立即下载", "下次更新")))
    tap("立即下载")

    val install = started()
    // The download replaced the broken file, so the size differs from 1,000,001 bytes.
    assertTrue(apk.isFile && apk.length() != 1_000_001L)
    assertEquals(Intent.ACTION_VIEW, install.action)
    assertEquals("application/vnd.android.package-archive", install.type)
    assertTrue(install.data.toString().endsWith("publicinspect_luoyang.apk"))
    assertTrue(splash.isFinishing)
  }

  @Test
  fun anotherInstalledPackageOffersTheSwitchElseTheForcedUpdate() {
    // Already at the retry count, so the very first launch brings up the update prompt.
    storeCity(58, enterTimes = CityConfig.retryCount)
    launch()
    // The forced update offers "退出应用" instead of "下次更新".
    assertEquals(listOf("提示", app.getString(R.string.update_apk_tips) + "\n更新内容:\n必须更新：服务地址变更", "立即下载", "退出应用"),
        dialogTexts())
    ShadowDialog.getLatestDialog().dismiss()

    // The record's "pn" names the package to offer.
    val other = record(58).get("pn").asString
    installWithLauncher(other)
    val splash = launch()
    // Once that package is installed, the prompt offers the switch instead of the update.
    assertEquals(listOf("提示", app.getString(R.string.go_city_apk_tips), "确定", "选择城市"), dialogTexts())
    tap("确定")
    assertEquals(other, started().component!!.packageName)
    assertTrue(splash.isFinishing)
  }

  /**
   * Installs a package with one activity and makes that activity resolvable as its launcher entry.
   */
  private fun installWithLauncher(packageName: String) {
    val activity = ActivityInfo().apply {
      this.packageName = packageName
      name = "$packageName.MainActivity"
      applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
    }
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
      this.packageName = packageName
      applicationInfo = activity.applicationInfo
      activities = arrayOf(activity)
    })
    // Registered for a MAIN/LAUNCHER intent limited to the package, so a launcher query for that
    // package finds the activity.
    shadowOf(app.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName),
        ResolveInfo().apply { activityInfo = activity })
  }
}
