/*
 * Drives H5WebViewActivity, opened through its ARouter route, against its own StubServer on a
 * fresh port, and calls the page's bridge object directly as the page would. open() navigates to
 * /app/h5 with the splash's extras and builds the activity from the intent that was started. It
 * then records the first loaded URL after create() and runs the rest of the lifecycle. loaded()
 * reports loadFinish through the bridge and idles the looper. The tests cover visibility and
 * fullscreen, token renewal through a separate MockWebServer, push delivery, load errors, back
 * presses, bridge calls, downloads and link routing.
 */
package cn.com.pelrara.publicinspectegova

import android.Manifest
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.Process
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManager
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import cn.com.pelrara.publicinspectegova.app.receiver.JPushMessageReceiver
import cn.com.pelrara.publicinspectegova.mvp.model.api.ApiService
import cn.com.pelrara.publicinspectegova.mvp.model.config.ServerUrl
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.*
import cn.com.pelrara.stubserver.StubServer
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.utils.ArmsUtils
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.net.ServerSocket
import java.net.URLEncoder
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The city page (issue 6) against the server stand-in; the page's calls are made on its bridge object. */
@RunWith(AppTestRunner::class)
class H5WebViewTest {

  companion object {
    /**
     * Set in start() before any test runs.
     */
    lateinit var stub: StubServer

    /** The page needs no base address: one is named for the sandbox (read once) if no class did. */
    @BeforeClass @JvmStatic fun start() {
      // Port 0 lets the system pick a free port; that socket is closed at once and the port is
      // handed to the server.
      stub = StubServer().start(ServerSocket(0).use { it.localPort }) // a chosen port can be bound again after shutdown
      // Left unchanged when it is already set, so an address published earlier in the same JVM is
      // kept.
      if (System.getProperty(StubServer.BASE_URL_PROPERTY) == null) System.setProperty(StubServer.BASE_URL_PROPERTY, stub.baseUrl)
    }

    @AfterClass @JvmStatic fun stop() = stub.shutdown()
  }

  private val app get() = RuntimeEnvironment.getApplication()
  /**
   * The cs field of the stub's entry with cc 210 is that city's server base, used for the page URL
   * and the link checks.
   */
  private val cityServer get() = stub.cities().first { it.get("cc").asInt == 210 }.get("cs").asString
  /**
   * Built as server, then index path, then cityCode and the URL-encoded name 开封.
   */
  private val pageUrl get() = cityServer + CityConfig.indexPath + "?cityCode=210&cityName=" + URLEncoder.encode("开封", "utf-8")
  private lateinit var controller: ActivityController<H5WebViewActivity>
  /**
   * The URL loaded during create(); any later load replaces lastLoadedUrl on the shadow.
   */
  private var loadedFirst: String? = null

  /** Granted earlier, as on a phone in use. */
  @Before
  fun grant() = shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

  /**
   * Advances the main looper's clock by ms and runs the tasks that become due; 0 runs only what is
   * already due.
   */
  private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

  /**
   * Removes and returns the oldest started intent, or null when none is left.
   */
  private fun started() = shadowOf(app).nextStartedActivity

  /** Opens the page through its route with the extras the splash sends. */
  private fun open(clearCache: Boolean = false): H5WebViewActivity {
    ARouter.getInstance().build("/app/h5").withBoolean("isShowToolbar", false).withString("url", pageUrl)
        .withBoolean("isFullscreen", true).withBoolean("clearCache", clearCache).navigation()
    // Building from the intent ARouter started gives the activity exactly the extras the route
    // carried.
    controller = Robolectric.buildActivity(H5WebViewActivity::class.java, started()).create()
    loadedFirst = web(controller.get()).lastLoadedUrl // before the location answer goes to the page
    return controller.start().postCreate(null).resume().visible().get()
  }

  /**
   * Shadow of the web view held by activity.webView; it records loads, history, clients and cache
   * clearing.
   */
  private fun web(activity: H5WebViewActivity) = shadowOf(activity.webView.view)

  /** What the page reaches as window.jsInterface. */
  private fun page(activity: H5WebViewActivity) = web(activity).getJavascriptInterface("jsInterface") as H5WebViewActivity.JsBridge

  /**
   * Calls the bridge's loadFinish as the page would after loading, then runs what that queued.
   */
  private fun loaded(activity: H5WebViewActivity) = activity.also { page(it).loadFinish(); idle() }

  @Test
  fun cityPageLoadsHiddenUntilThePageSaysLoaded() {
    val activity = open(clearCache = true)
    assertEquals(pageUrl, loadedFirst)
    assertTrue(web(activity).wasClearCacheCalled())
    assertTrue(activity.webView.view.settings.run { javaScriptEnabled && domStorageEnabled })
    // A lambda, so the window flags are read again after load.
    val fullscreen = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0 }
    assertEquals(View.GONE, activity.rootView.visibility)
    assertTrue(fullscreen())

    // Until loadFinish the root view is hidden and the window is fullscreen. After it, root and
    // content show, the loading view hides and fullscreen is cleared.
    loaded(activity)
    assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(activity.rootView, activity.findViewById(R.id.contentView),
        activity.findViewById<View>(R.id.loadingView)).map { it.visibility })
    assertFalse(fullscreen())
  }

  @Test
  fun expiredTokenLogsInAgainWithThePagesCredentialsAndRepeatsTheRequest() {
    val service = MockWebServer() // knows the sessions the stand-in's sign-in gives
    // Answers success only when the token query matches a session given out by the stub's sign-in;
    // any other token gets the 401 body.
    service.setDispatcher(object : Dispatcher() {
      override fun dispatch(request: RecordedRequest) = MockResponse().setHeader("Content-Type", "application/json").setBody(
          if (stub.sessions.containsKey(request.requestUrl.queryParameter("token") ?: "")) "{\"errorCode\":0,\"dataList\":\"[]\"}"
          else "{\"code\":401,\"errorCode\":1}")
    })
    service.start()
    // Points Retrofit's pelrara domain at this server for the test; the finally block restores
    // ServerUrl.baseUrl.
    RetrofitUrlManager.getInstance().putDomain("pelrara", service.url("/base/").toString())
    try {
      CityConfig.apply(CityBean().apply { serverUrl = "$cityServer/" })
      // Hands the page's sign-in details to the app through the bridge; the renewal below logs in
      // with them.
      page(open()).goShenyangReport("张三", "13800000000", "", "123456")
      val api = ArmsUtils.obtainAppComponentFromContext(app).repositoryManager().obtainRetrofitService(ApiService::class.java)
      // The first request carries token "null" and gets 401. The client then logs in at /mi/login
      // and repeats the request with the new sessionId, so blockingFirst sees only the repeated
      // answer.
      assertEquals(0, api.httpProcess("getCityInfo", "").blockingFirst().errorCode)
      assertEquals("null", service.takeRequest().requestUrl.queryParameter("token"))
      val retried = service.takeRequest(1, TimeUnit.SECONDS)!!.requestUrl
      assertEquals(CityConfig.sessionId, retried.queryParameter("token"))
      // A login request was recorded, and no recorded request text contains "password".
      assertTrue(stub.requests.any { it.contains("/mi/login") } && stub.requests.none { it.contains("password") })
      assertEquals(0, api.httpProcess("refreshtoken", "").blockingFirst().errorCode) // holds "token": sent without one
      // The first refreshtoken call has no token parameter at all; the retry carries the session.
      assertNull(service.takeRequest().requestUrl.queryParameter("token"))
      assertEquals(CityConfig.sessionId, service.takeRequest(1, TimeUnit.SECONDS)!!.requestUrl.queryParameter("token"))
    } finally {
      RetrofitUrlManager.getInstance().putDomain("pelrara", ServerUrl.baseUrl)
      service.shutdown()
    }
  }

  /**
   * Reports the app's own process as foreground or cached, and the receiver routes messages
   * according to that importance.
   */
  private fun foreground(yes: Boolean) = shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
      RunningAppProcessInfo(app.packageName, Process.myPid(), null).apply {
        importance = if (yes) RunningAppProcessInfo.IMPORTANCE_FOREGROUND else RunningAppProcessInfo.IMPORTANCE_CACHED
      }))

  /**
   * Joins both stored queues; an empty result means nothing is waiting.
   */
  private fun stored() = PreferenceHelper.getString(app, "NEW_MESSAGE", "") + PreferenceHelper.getString(app, "OPEN_MESSAGE", "")

  @Test
  fun pushMessagesGoLiveToAPageInTheBackgroundElseWaitForTheNextLoad() {
    // Builds the intent a JPush delivery carries, calls onReceive directly, then idles.
    fun push(action: String, extra: String) = JPushMessageReceiver()
        .onReceive(app, Intent("cn.jpush.android.intent.$action").putExtra("cn.jpush.android.EXTRA", extra)).also { idle() }
    push("MESSAGE_RECEIVED", "{\"n\":1}")
    push("MESSAGE_RECEIVED", "{\"n\":2}")
    // With no page open both messages are kept, joined by "|". After the page loads, the last load
    // is the callback for n:2 and storage is emptied.
    assertEquals("{\"n\":1}|{\"n\":2}", stored())
    val activity = loaded(open())
    val web = web(activity)
    assertEquals("javascript:jPushGetMessageCallback({\"n\":2})", web.lastLoadedUrl)

    foreground(true) // kept for the page's next load, no splash
    push("NOTIFICATION_OPENED", "{\"o\":1}")
    // No splash is started, and the page gets the opened notice only at its next loadFinish.
    assertNull(started())
    assertEquals("javascript:jPushGetMessageCallback({\"n\":2})", web.lastLoadedUrl)
    loaded(activity)
    assertEquals("javascript:jPushOpenNoticeCallback({\"o\":1})", web.lastLoadedUrl)
    assertEquals("", stored())

    foreground(false) // straight to the page
    push("MESSAGE_RECEIVED", "{\"n\":3}")
    assertEquals("javascript:jPushGetMessageCallback({\"n\":3})", web.lastLoadedUrl)
    push("NOTIFICATION_OPENED", "{\"o\":2}")
    assertEquals("javascript:jPushOpenNoticeCallback({\"o\":2})", web.lastLoadedUrl)
    assertEquals("", stored())

    controller.pause().stop().destroy() // no screen: the splash starts, the notice waits
    push("NOTIFICATION_OPENED", "{\"o\":3}")
    assertEquals(SplashActivity::class.java.name, started()!!.component!!.className)
    assertEquals("{\"o\":3}", stored())
  }

  /**
   * Registered on the shared EventBus to record every H5_LOAD_FINISH value.
   */
  class LoadFinish {
    val heard = ArrayList<Boolean>()
    @Subscriber(tag = "H5_LOAD_FINISH")
    fun onFinish(ok: Boolean) { heard.add(ok) }
  }

  @Test
  fun failingCityPageReportsNotLoadedAndCloses() {
    val listener = LoadFinish()
    EventBus.getDefault().register(listener)
    val activity = open()
    // Calls the client's onReceivedError as the web view would for a failed URL, then idles.
    fun fails(url: String) = web(activity).webViewClient.onReceivedError(activity.webView.view, -2, "net::ERR", url).also { idle() }
    // The error on the logo URL neither finishes the page nor reports; the error on the page URL
    // posts false and finishes it.
    fails("$cityServer/static/logo.png")
    assertFalse(activity.isFinishing)
    fails(pageUrl)
    // Unregistered before the asserts, so the shared bus drops the listener even if an assert
    // fails.
    EventBus.getDefault().unregister(listener)
    assertEquals(listOf(false), listener.heard)
    assertTrue(activity.isFinishing)
  }

  @Test
  fun backGoesBackInThePageElseASecondPressWithinTwoSecondsExits() {
    val activity = open()
    activity.onBackPressed() // still loading: nothing
    val web = web(loaded(activity))
    // Two history entries let the web view go back, so the press goes back in the page and shows
    // no toast.
    web.pushEntryToHistory(pageUrl)
    web.pushEntryToHistory("$pageUrl#/report")
    activity.onBackPressed()
    assertEquals(1, web.goBackInvocations)
    assertNull(ShadowToast.getTextOfLatestToast())

    // With no further history, a press shows the exit toast. A press 2100 ms later is treated as a
    // first press again, and a press 1900 ms after that one exits.
    activity.onBackPressed()
    assertEquals("再次点击返回退出应用", ShadowToast.getTextOfLatestToast())
    idle(2100)
    activity.onBackPressed()
    assertFalse(activity.isFinishing)
    idle(1900)
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun bridgeCallsOfThePage() {
    // This device id is returned both by getChannelId and by visitorLogin.
    shadowOf(app.getSystemService(TelephonyManager::class.java)).setDeviceId("864000000000001")
    val activity = open()
    val page = page(activity)
    assertEquals(listOf("864000000000001", "864000000000001"), listOf(page.getChannelId(), page.visitorLogin()))
    assertEquals(BuildConfig.VERSION_NAME + activity.getString(R.string.app_name), page.getVersionName() + page.getAppName())
    assertEquals(24, page.getStatusBarHeight())
    idle()
    assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
    val locations = shadowOf(app.getSystemService(LocationManager::class.java))
    // With both providers off, checkGpsState is false; the network provider alone makes it true.
    listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { locations.setProviderEnabled(it, false) }
    assertFalse(page.checkGpsState())
    locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    assertTrue(page.checkGpsState())
    page.clearCache()
    assertTrue(web(activity).wasClearCacheCalled())

    // The spaces around the number are dropped, giving tel:12345.
    page.dialing(" 12345 ")
    assertEquals("tel:12345", started()!!.dataString)
    page.openPhoneBrowser("https://example.com/news")
    assertEquals(Intent.ACTION_VIEW to "https://example.com/news", started()!!.let { it.action to it.dataString })
    page.excuteSelfTest()
    assertEquals(SelfTestingActivity::class.java.name, started()!!.component!!.className)
    page.chooseCity() // offline mode
    assertEquals(ChooseCityActivity::class.java.name, started()!!.component!!.className)
    CityConfig.offline = false
    // None of the calls from here to the idle starts an activity, as the null started() below
    // confirms.
    page.chooseCity()
    CityConfig.offline = true
    page.goShenyangReport("张三", "13800000000", "", "123456") // other flavours' routes
    page.goXuzhouVideoPreview("320300")
    idle()
    assertNull(started())

    System.setSecurityManager(object : SecurityManager() { // exit ends the process
      override fun checkPermission(perm: java.security.Permission) {}
      override fun checkExit(status: Int) = throw SecurityException("exit $status")
    })
    // The security manager turns System.exit into a SecurityException carrying the status, so the
    // test keeps running and reads "exit 0". The finally block removes the manager again.
    val exit = try { page.exit(); null } catch (e: SecurityException) { e.message } finally { System.setSecurityManager(null) }
    assertEquals("exit 0", exit)
    assertTrue(activity.isFinishing)
  }

  @Test
  fun downloadIsConfirmedNamingTheNetworkThenQueued() {
    val activity = loaded(open())
    val network = shadowOf(app.getSystemService(ConnectivityManager::class.java))
    val file = "$cityServer/mi/media/download?mediaName=upload/2024/report.pdf"
    fun download(type: Int?, url: String = file) {
      // Sets the active network (null means none), then fires the web view's download listener as
      // a page link would.
      network.setActiveNetworkInfo(type?.let { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED) })
      web(activity).downloadListener.onDownloadStart(url, "", "", "application/pdf", 10)
    }
    val tip = activity.getString(R.string.is_download_tip)
    // Collects the views in the latest dialog's window whose text contains the given text.
    fun shown(text: String) = ArrayList<View>().also {
      ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT)
    }

    // With no network there is only a toast and no dialog.
    download(null)
    assertEquals("请先打开网络！", ShadowToast.getTextOfLatestToast())
    assertNull(ShadowDialog.getLatestDialog())
    download(ConnectivityManager.TYPE_WIFI)
    // Wi-Fi shows the plain tip without the 3G/4G warning; mobile shows the tip wrapped in the
    // mobile-data warning.
    assertEquals(1 to 0, shown(tip).size to shown("3G/4G").size)
    download(ConnectivityManager.TYPE_MOBILE)
    assertEquals(1, shown("您正处于3G/4G环境下,$tip(如无法下载，请到下载管理打开允许流量下载)").size)
    shown("确定").single().performClick()
    assertEquals("开始下载", ShadowToast.getTextOfLatestToast())
    // Request 0 is the first queued download. It keeps the same URI, is saved under
    // publicinspect/download with the last segment of mediaName as the file name, and is allowed
    // on mobile and Wi-Fi.
    val request = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0))
    assertEquals(file, request.uri.toString())
    assertTrue(request.destination.path!!.endsWith("/publicinspect/download/report.pdf"))
    assertEquals(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI, request.allowedNetworkTypes)

    // Without mediaName, the name is the path's last segment with the query dropped: guide.pdf?v=2
    // gives guide.pdf.
    download(ConnectivityManager.TYPE_WIFI, "$cityServer/files/guide.pdf?v=2")
    shown("确定").single().performClick()
    val named = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(1))
    assertTrue(named.destination.path!!.endsWith("/publicinspect/download/guide.pdf"))
  }

  @Test
  fun onlyTheCityServersLinksOpenInThePageOthersInTheBrowser() {
    val activity = loaded(open())
    val settings = activity.webView.view.settings
    // Pages loaded from file URLs may not reach other files or origins.
    assertFalse(settings.allowFileAccessFromFileURLs || settings.allowUniversalAccessFromFileURLs)
    val client = web(activity).webViewClient
    // A link on the city server loads in the web view and starts nothing. A link to any other host
    // leaves the last loaded URL unchanged and starts an ACTION_VIEW intent.
    client.shouldOverrideUrlLoading(activity.webView.view, "$cityServer/report.html")
    assertEquals("$cityServer/report.html", web(activity).lastLoadedUrl)
    assertNull(started())
    client.shouldOverrideUrlLoading(activity.webView.view, "https://example.com/ad")
    assertEquals("$cityServer/report.html", web(activity).lastLoadedUrl)
    assertEquals(Intent.ACTION_VIEW to "https://example.com/ad", started()!!.let { it.action to it.dataString })
  }
}
