package cn.com.pelrara.publicinspectegova

import android.app.ActivityManager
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
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import cn.com.pelrara.publicinspectegova.app.receiver.JPushMessageReceiver
import cn.com.pelrara.publicinspectegova.mvp.model.api.ApiService
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.ChooseCityActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.H5WebViewActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.SelfTestingActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.SplashActivity
import cn.com.pelrara.stubserver.StubServer
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.utils.ArmsUtils
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.net.URLEncoder
import java.time.Duration

/** The city page (issue 6): load, bridge, token refresh, push messages, failure, back/exit, downloads. */
@RunWith(AppTestRunner::class)
class H5WebViewTest {

  companion object {
    // CityConfig reads the address once per sandbox: reuse the port of a server another class named.
    val stub: StubServer = System.getProperty(StubServer.BASE_URL_PROPERTY)
        ?.let { StubServer().start(HttpUrl.get(it).port()) }
        ?: StubServer().start().also { System.setProperty(StubServer.BASE_URL_PROPERTY, it.baseUrl) }
  }

  private val app get() = RuntimeEnvironment.getApplication()
  private val city get() = stub.cities().first { it.get("cn").asString == "开封" }
  private val pageUrl get() = city.get("cs").asString + CityConfig.indexPath + "?cityCode=210&cityName=" + URLEncoder.encode("开封", "utf-8")

  private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

  private lateinit var controller: ActivityController<H5WebViewActivity>

  /** Opens the page through its route as the splash does. */
  private fun open(url: String = pageUrl, clearCache: Boolean = false): H5WebViewActivity {
    ARouter.getInstance().build("/app/h5").withBoolean("isShowToolbar", false).withString("url", url)
        .withBoolean("isFullscreen", true).withBoolean("clearCache", clearCache).navigation()
    val intent = shadowOf(app).nextStartedActivity
    controller = Robolectric.buildActivity(H5WebViewActivity::class.java, intent).setup()
    return controller.get()
  }

  private fun web(activity: H5WebViewActivity): ShadowWebView = shadowOf(activity.webView.view)

  /** The object the page reaches as window.jsInterface. */
  private fun page(activity: H5WebViewActivity) = web(activity).getJavascriptInterface("jsInterface") as H5WebViewActivity.JsBridge

  private fun started() = shadowOf(app).nextStartedActivity

  @Test
  fun cityPageLoadsHiddenUntilThePageSaysLoaded() {
    val activity = open(clearCache = true)
    val web = web(activity)
    assertEquals(pageUrl, web.lastLoadedUrl)
    assertTrue(web.wasClearCacheCalled())
    assertTrue(activity.webView.view.settings.javaScriptEnabled)
    assertTrue(activity.webView.view.settings.domStorageEnabled)
    assertEquals(View.GONE, activity.rootView.visibility)
    val flags = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN }
    assertTrue(flags() != 0)

    page(activity).loadFinish()
    idle()
    assertEquals(View.VISIBLE, activity.rootView.visibility)
    assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.contentView).visibility)
    assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingView).visibility)
    assertEquals(0, flags())
  }

  @Test
  fun expiredTokenLogsInAgainWithThePagesCredentialsAndRepeatsTheRequest() {
    // a city server whose sessions are the stand-in's sign-ins
    val city = MockWebServer()
    city.setDispatcher(object : Dispatcher() {
      override fun dispatch(request: RecordedRequest) = MockResponse().setHeader("Content-Type", "application/json").setBody(
          if (stub.sessions.containsKey(request.requestUrl.queryParameter("token"))) "{\"errorCode\":0,\"dataList\":\"[]\"}"
          else "{\"code\":401}")
    })
    city.start()
    RetrofitUrlManager.getInstance().putDomain("pelrara", city.url("/base/").toString())
    try {
      CityConfig.apply(CityBean().apply { serverUrl = this@H5WebViewTest.city.get("cs").asString + "/" })
      page(open()).goShenyangReport("张三", "13800000000", "", "123456")
      val api = ArmsUtils.obtainAppComponentFromContext(app).repositoryManager().obtainRetrofitService(ApiService::class.java)

      assertEquals(0, api.httpProcess("getCityInfo", "").blockingFirst().errorCode)

      val first = city.takeRequest().requestUrl
      assertEquals("getCityInfo", first.queryParameter("functionName"))
      assertEquals("null", first.queryParameter("token"))
      assertEquals(listOf("13800000000"), stub.sessions.values.toList())
      assertEquals(CityConfig.sessionId, city.takeRequest().requestUrl.queryParameter("token"))
      assertTrue(stub.sessions.containsKey(CityConfig.sessionId))
    } finally {
      RetrofitUrlManager.getInstance().putDomain("pelrara", stub.baseUrl)
      city.shutdown()
    }
  }

  private fun foreground(yes: Boolean) = shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
      ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null).apply {
        importance = if (yes) ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        else ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
      }))

  @Test
  fun pushMessagesGoLiveToAPageInTheBackgroundElseWaitForTheNextLoad() {
    val receiver = JPushMessageReceiver()
    fun push(action: String, extra: String) =
        receiver.onReceive(app, Intent("cn.jpush.android.intent.$action").putExtra("cn.jpush.android.EXTRA", extra))
    push("MESSAGE_RECEIVED", "{\"n\":1}")
    push("MESSAGE_RECEIVED", "{\"n\":2}")
    val activity = open()
    val web = web(activity)
    page(activity).loadFinish()
    idle()
    assertEquals("javascript:jPushGetMessageCallback({\"n\":2})", web.lastLoadedUrl)

    // in the foreground: kept for the page's next load, no splash
    foreground(true)
    push("NOTIFICATION_OPENED", "{\"o\":1}")
    idle()
    assertEquals("javascript:jPushGetMessageCallback({\"n\":2})", web.lastLoadedUrl)
    assertNull(started())
    page(activity).loadFinish()
    idle()
    assertEquals("javascript:jPushOpenNoticeCallback({\"o\":1})", web.lastLoadedUrl)
    assertEquals("", stored("NEW_MESSAGE") + stored("OPEN_MESSAGE"))

    // in the background: straight to the page
    foreground(false)
    push("MESSAGE_RECEIVED", "{\"n\":3}")
    idle()
    assertEquals("javascript:jPushGetMessageCallback({\"n\":3})", web.lastLoadedUrl)
    push("NOTIFICATION_OPENED", "{\"o\":2}")
    idle()
    assertEquals("javascript:jPushOpenNoticeCallback({\"o\":2})", web.lastLoadedUrl)
    assertEquals("", stored("NEW_MESSAGE") + stored("OPEN_MESSAGE"))

    // no screen open: an opened notice starts the splash and is kept for the page
    controller.pause().stop().destroy()
    push("NOTIFICATION_OPENED", "{\"o\":3}")
    assertEquals(SplashActivity::class.java.name, started()!!.component!!.className)
    assertEquals("{\"o\":3}", stored("OPEN_MESSAGE"))
  }

  private fun stored(key: String) = PreferenceHelper.getString(app, key, "")

  private fun pageFails(activity: H5WebViewActivity, url: String) =
      web(activity).webViewClient.onReceivedError(activity.webView.view, -2, "net::ERR_CONNECTION_REFUSED", url)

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
    pageFails(activity, city.get("cs").asString + "/static/logo.png")
    idle()
    assertFalse(activity.isFinishing)
    pageFails(activity, pageUrl)
    idle()
    EventBus.getDefault().unregister(listener)
    assertEquals(listOf(false), listener.heard)
    assertTrue(activity.isFinishing)
  }

  @Test
  fun backGoesBackInThePageElseASecondPressWithinTwoSecondsExits() {
    val activity = open()
    activity.onBackPressed() // still loading: nothing
    assertFalse(activity.isFinishing)
    page(activity).loadFinish()
    idle()
    val web = web(activity)
    web.pushEntryToHistory(pageUrl)
    web.pushEntryToHistory("$pageUrl#/report")
    activity.onBackPressed()
    assertEquals(1, web.goBackInvocations)
    assertNull(ShadowToast.getTextOfLatestToast())

    activity.onBackPressed()
    assertEquals("再次点击返回退出应用", ShadowToast.getTextOfLatestToast())
    idle(2100)
    activity.onBackPressed()
    assertFalse(activity.isFinishing)
    idle(1900)
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }
}
