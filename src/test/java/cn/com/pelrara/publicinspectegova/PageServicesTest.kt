/*
 * Drives the city web page activity in Robolectric and calls the services its JavaScript bridge
 * exposes, then checks what each one produced: a started activity, a dialog, a toast, or the
 * `javascript:` URL the WebView was last asked to load. open() must run first in every test,
 * because it stores the current city, builds the activity and fetches the bridge object registered
 * as "jsInterface". The location, login, scan and speech SDK doubles are fed through their static
 * setTest* hooks. MockWebServer answers the WeChat and Weibo HTTP calls once serve() points a
 * RetrofitUrlManager domain at it. setUp grants permissions and sets a test address, and tearDown
 * clears that address and shuts the server down.
 */
package cn.com.pelrara.publicinspectegova

import android.Manifest.permission.*
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import cn.com.pelrara.publicinspectegova.app.share.shareWebpage
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.ChooseCityActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.H5WebViewActivity
import cn.com.pelrara.publicinspectegova.wxapi.WXEntryActivity
import com.baidu.location.LocationClient
import com.google.gson.Gson
import com.iflytek.cloud.SpeechRecognizer
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.connect.UserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.tauth.Tencent
import com.uuzuche.lib_zxing.activity.CaptureActivity
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

/** The city page's services (issue 8), called through its `jsInterface`: share, sign-in, scan, speech, location. */
@RunWith(AppTestRunner::class)
class PageServicesTest {

  /**
   * A getter, so each use reads the application of the current Robolectric sandbox instead of
   * holding on to one.
   */
  private val app get() = RuntimeEnvironment.getApplication()
  /**
   * Set by open(); reading page or js before open() throws an uninitialized-property error.
   */
  private lateinit var page: H5WebViewActivity
  private lateinit var js: H5WebViewActivity.JsBridge
  /**
   * Answers nothing until serve() installs a dispatcher; tearDown shuts it down after every test.
   */
  private val server = MockWebServer()

  @Before
  fun setUp() {
    // Granted up front so the page's start-up requests succeed without a prompt; CAMERA is left
    // out on purpose, so the scan test can see the runtime request.
    shadowOf(app).grantPermissions(READ_PHONE_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION,
        READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO)
    // The LocationClient double resolves every fix to this address. Its cityCode 153 matches
    // open()'s default stored city, so a fix in the default case brings up no city-switch prompt.
    LocationClient.setTestAddress(Address(Locale.CHINA).apply {
      setAddressLine(0, "中国河南省开封市"); locality = "开封"; featureName = "鼓楼附近"
      extras = Bundle().apply { putString("cityCode", "153") }
    })
  }

  @After
  fun tearDown() {
    // The test address is static, so it is cleared here to keep it from reaching the next test in
    // the same JVM.
    LocationClient.setTestAddress(null)
    server.shutdown()
  }

  /**
   * storedCity defaults to 153, the code in the test address; any other code makes the first fix
   * look like arrival in a different city.
   */
  private fun open(storedCity: Int = 153) {
    // The page reads the current city from this preference when it starts, so the preference has
    // to be written before the activity is built.
    PreferenceHelper.saveString(app, "CURRENT_CITY_BEAN", Gson().toJson(CityBean(cityName = "开封", cityCode = storedCity)))
    val intent = Intent(app, H5WebViewActivity::class.java).putExtra("url", "http://city.example/index.html?cityCode=153")
    // setup() runs create, start and resume; idle() then runs the main-looper work those posted,
    // such as the first location callback.
    page = Robolectric.buildActivity(H5WebViewActivity::class.java, intent).setup().get()
    idle()
    // Fetched from the WebView shadow only after setup, because the activity registers the bridge
    // while it is created.
    js = shadowOf(page.webView.view).getJavascriptInterface("jsInterface") as H5WebViewActivity.JsBridge
    // Drops the activities started while opening, so later nextStartedActivity calls see only what
    // the test triggered.
    shadowOf(app).clearNextStartedActivities()
  }

  /**
   * Runs every task queued on the paused main looper.
   */
  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** The JS the WebView was last asked to run. */
  private fun js() = shadowOf(page.webView.view).lastLoadedUrl

  /** The next user info the page's callbackUserInfo gets, as JSON. */
  private fun userInfo(vararg names: String): String {
    // waitFor polls until the last loaded URL is a callbackUserInfo call; the lambda yields null
    // until then.
    val call = waitFor("callbackUserInfo") { js().takeIf { it.startsWith("javascript:callbackUserInfo(") } }
    // Replacing lastLoadedUrl means a later userInfo() call cannot match this same callback again.
    page.webView.loadUrl("") // forget it
    // Strips the call wrapper to leave the JSON argument. The named fields are then read in order
    // and joined with spaces; for example errorCode 1 and the failure message give "1 微信登录失败".
    val info = JSONObject(call.removePrefix("javascript:callbackUserInfo(").removeSuffix(")"))
    return names.joinToString(" ") { info.getString(it) }
  }

  /** Installs an app; it carries WeChat's signature, which the WeChat SDK checks. */
  private fun install(pkg: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
    // The package name is set on both the package and its applicationInfo, so the package manager
    // shadow lists the app under that name.
    packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg }
    // Reads the SDK's private WX_APP_SIGNATURE constant by reflection, so the installed package's
    // signature is the one the SDK compares against.
    signatures = arrayOf(Signature(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
        .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String))
  })

  /**
   * Pairs map path prefixes to response bodies, and the first matching prefix wins. A request that
   * matches no prefix makes first() throw inside the dispatcher.
   */
  private fun serve(domain: String, vararg answers: Pair<String, String>) {
    server.setDispatcher(object : Dispatcher() {
      override fun dispatch(request: RecordedRequest) =
          MockResponse().setBody(answers.first { request.path.startsWith(it.first) }.second)
    })
    // Points the named Retrofit domain at the mock server's root, so requests the app sends under
    // that domain reach the dispatcher.
    RetrofitUrlManager.getInstance().putDomain(domain, server.url("/").toString())
  }

  /**
   * Collects the views in the latest dialog whose text contains the given text; findViewsWithText
   * matches containment without regard to case. It throws if no dialog has been shown.
   */
  private fun inDialog(text: String) = ArrayList<View>().also {
    ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT)
  }

  /**
   * The share goes through a chooser, and the text sits on the wrapped intent under EXTRA_INTENT.
   * Each call consumes one started activity, so it checks one share.
   */
  private fun sharedText() = shadowOf(app).nextStartedActivity.also { assertEquals(Intent.ACTION_CHOOSER, it.action) }
      .getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!

  @Test
  fun shareApkSendsTheDownloadAddressThroughTheChooser() {
    open()
    // CityConfig is global state, so the current config is saved here and put back at the end.
    val city = CityConfig.toCityBean()
    // isZY selects the download address: true gives the down/down.jsp address, and false gives the
    // apk path, as the two assertions show.
    CityConfig.apply(CityBean(serverUrl = "http://city.example", isZY = true))
    js.shareApk()
    assertTrue(sharedText().endsWith("下载地址为：http://city.example/down/down.jsp"))
    CityConfig.apply(CityBean(serverUrl = "http://city.example", isZY = false))
    js.shareApkWithInviteCode("A1")
    assertTrue(sharedText().endsWith("我的邀请码是A1，下载地址为：http://city.example/update/publicinspect/PublicInspect.apk"))
    CityConfig.apply(city)
  }

  @Test
  fun shareNewsOffersTheSheetAndSendsTheWebpageToWeChat() {
    open()
    val news = "{\"url\":\"http://c/n/1\",\"title\":\"T1\",\"description\":\"D1\",\"picPath\":\"\"}"
    // Without the WeChat package, shareNews returns the not-installed message instead of showing
    // the sheet; once the package is installed it returns an empty string.
    assertEquals("您还未安装微信客户端", js.shareNews(news))
    install("com.tencent.mm")
    assertEquals("", js.shareNews(news))
    // The wxcircle button sends with scene 1, as asserted below.
    inDialog(page.getString(R.string.wxcircle)).single().performClick()
    // waitFor polls because the start can land after the click handler returns.
    val sent = waitFor("an activity start") { shadowOf(app).nextStartedActivity }
    assertEquals("com.tencent.mm", sent.component!!.packageName)
    assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
    assertEquals("http://c/n/1 T1 D1", listOf("_wxwebpageobject_webpageUrl", "_wxobject_title",
        "_wxobject_description").joinToString(" ") { sent.getStringExtra(it)!! })
    assertTrue(sent.getByteArrayExtra("_wxobject_thumbdata")!!.isNotEmpty()) // the launcher icon

    shareWebpage("", 0, page) // no body: nothing to send
    assertNull(shadowOf(app).nextStartedActivity)
  }

  /** WeChat's answer to the auth request, as WeChat starts the app's callback activity with it. */
  private fun wechatAnswers(errCode: Int) {
    // Builds the intent WeChat would send back: the bundled Resp, the message content, the SDK
    // version, the sending package and a checksum. The checksum is computed by the SDK's own
    // helper over the same content, version 1 and package.
    val resp = SendAuth.Resp().apply { this.errCode = errCode; code = "C1" }
    // The content names the app id, taken from the same CityConfig.wxAppId that the request used.
    val content = "weixin://sendresp?appid=" + CityConfig.wxAppId
    val intent = Intent(app, WXEntryActivity::class.java).putExtras(Bundle().also { resp.toBundle(it) })
        .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", 1)
        .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
        .putExtra("_mmessage_appPackage", "com.tencent.mm")
        .putExtra("_mmessage_checksum", WxChecksum.a(content, 1, "com.tencent.mm"))
    // Building WXEntryActivity runs its creation, which hands the intent to the SDK and so to the
    // page's login flow.
    Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup()
  }

  @Test
  fun wxLoginAsksWeChatAndItsUserInfoReachesThePage() {
    open()
    assertEquals("您还未安装微信客户端", js.wxLogin())
    install("com.tencent.mm")
    assertEquals("", js.wxLogin())
    // The auth request goes straight to the WeChat package and asks for scope snsapi_userinfo.
    val ask = shadowOf(app).nextStartedActivity
    assertEquals("com.tencent.mm snsapi_userinfo", ask.component!!.packageName + " " + ask.getStringExtra("_wxapi_sendauth_req_scope"))

    wechatAnswers(-2) // cancelled
    assertEquals("1 微信登录失败", userInfo("errorCode", "errorMsg"))

    // Two prefixes: the first serves the code-for-token exchange and the second the profile lookup
    // made with the token.
    serve("wxServer", "/sns/oauth2/access_token" to "{\"access_token\":\"TK\",\"openid\":\"O1\"}",
        "/sns/userinfo" to "{\"openid\":\"O1\",\"nickname\":\"小王\",\"sex\":1,\"headimgurl\":\"http://i/1\",\"unionid\":\"U1\"}")
    wechatAnswers(0)
    // sex 1 reaches the page as 男, and a successful login carries errorCode 0.
    assertEquals("小王 男 http://i/1 O1 U1 0", userInfo("nickName", "gender", "imageUrl", "openId", "unionId", "errorCode"))
    // takeRequest returns the first recorded request, the token exchange. It shows that the code
    // C1 from the Resp, the app id and the secret all travel in the query.
    assertEquals("/sns/oauth2/access_token?grant_type=authorization_code&appid=${CityConfig.wxAppId}&secret=${CityConfig.wxSecret}&code=C1",
        server.takeRequest().path)
  }

  @Test
  fun qqAndWeiboLoginAnswerNotInstalledCancelOrTheUserInfo() {
    open()
    assertEquals("您还未安装QQ客户端", js.qqLogin())
    assertEquals("您还未安装新浪微博客户端", js.weiboLogin())
    install("com.tencent.mobileqq"); install("com.sina.weibo")
    // A snapshot of the last loaded JS, so the test can show that neither cancelled login loaded
    // anything.
    val before = js()
    assertEquals("", js.qqLogin() + js.weiboLogin()) // both cancelled: nothing reaches the page
    idle()
    assertEquals(before, js())

    // The Tencent double's login answer; its openid QO reaches the page as openId.
    Tencent.setTestLoginAnswer(JSONObject("{\"access_token\":\"QT\",\"expires_in\":\"7776000\",\"openid\":\"QO\"}"))
    // figureurl_qq_2, not figureurl, becomes imageUrl, per the assertion below.
    UserInfo.setTestAnswer(JSONObject("{\"nickname\":\"小李\",\"gender\":\"女\",\"figureurl\":\"f\",\"figureurl_qq_2\":\"http://q/2\"}"))
    js.qqLogin()
    assertEquals("小李 女 http://q/2 QO 0", userInfo("nickName", "gender", "imageUrl", "openId", "errorCode"))

    // The Weibo profile lookup is keyed by the token and uid of the test token below; gender "m"
    // reaches the page as 男.
    serve("weibo", "/2/users/show.json?access_token=WT&uid=W1" to "{\"id\":\"W1\",\"screen_name\":\"小张\",\"gender\":\"m\",\"avatar_large\":\"http://w/1\"}")
    SsoHandler.setTestToken(Oauth2AccessToken("WT", "W1"))
    js.weiboLogin()
    assertEquals("小张 男 http://w/1 W1 0", userInfo("nickName", "gender", "imageUrl", "openId", "errorCode"))
  }

  @Test
  fun scanAsksForTheCameraThenHandsTheScannedTextToThePage() {
    open()
    js.openScanQRCode()
    idle()
    // CAMERA was not granted in setUp, so opening the scanner asks for it at run time.
    val asked = shadowOf(page).lastRequestedPermission
    assertArrayEquals(arrayOf(CAMERA), asked.requestedPermissions)
    shadowOf(app).grantPermissions(CAMERA)
    // Robolectric does not answer the request itself, so the test grants the permission and
    // delivers the result by hand.
    page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
    idle()
    val scan = shadowOf(page).nextStartedActivityForResult
    // The scanner is started for a result with request code 400.
    assertEquals(CaptureActivity::class.java.name + " 400", scan.intent.component!!.className + " " + scan.requestCode)

    // Slashes and quotes in the text show how the result is escaped on its way into the JS.
    CaptureActivity.setTestResult("http://qr.example/a?b=\"1\"")
    val scanner = shadowOf(Robolectric.buildActivity(CaptureActivity::class.java, scan.intent).setup().get())
    // Feeds the scanner's result code and intent back to the page, as its activity result for the
    // scan request.
    shadowOf(page).receiveResult(scan.intent, scanner.resultCode, scanner.resultIntent)
    // The slashes and quotes arrive escaped with backslashes, so the JS receives a valid string
    // literal.
    assertEquals("javascript:callbackScanQRCode(\"http:\\/\\/qr.example\\/a?b=\\\"1\\\"\")", js())
  }

  @Test
  fun speechTextIsCleanedAndReachesThePage() {
    open()
    // The recognizer double returns words nested under ws/cw/w. The page joins them and drops the
    // punctuation, so "你好，" and "《开封》！" become 你好开封.
    SpeechRecognizer.setTestResult("{\"ws\":[{\"cw\":[{\"w\":\"你好，\"}]},{\"cw\":[{\"w\":\"《开封》！\"}]}]}")
    js.startRecord()
    idle()
    assertEquals("javascript:callbackRecord(\"你好开封\")", js())
    // Ends the first session before a second one is started.
    js.stopRecord()

    js.startRecord() // nothing heard
    idle()
    // Silence produces a toast, and lastLoadedUrl still holds the first result, so no new callback
    // was loaded.
    assertEquals("您好像没有说话哦", ShadowToast.getTextOfLatestToast())
    assertEquals("javascript:callbackRecord(\"你好开封\")", js())
  }

  /**
   * A getter that reads the shadow of the current LocationManager on every use.
   */
  private val locations get() = shadowOf(app.getSystemService(LocationManager::class.java))

  /**
   * A GPS fix at fixed coordinates, stamped with the current time.
   */
  private fun fix() = locations.simulateLocation(
      Location(LocationManager.GPS_PROVIDER).apply { latitude = 34.8; longitude = 114.3; time = System.currentTimeMillis() })

  @Test
  fun locationReachesThePageOrItsFailure() {
    open()
    // open() already idled, so before any fix the page has been told that locating failed.
    assertEquals("javascript:callbackLocation({\"error\":\"定位失败\"})", js()) // no fix yet
    fix(); idle()
    val json = "{\"latitude\":34.8,\"longitude\":114.3,\"address\":\"河南省开封市鼓楼附近\"}"
    assertEquals("javascript:callbackLocation($json)", js())
    assertNull(ShadowDialog.getLatestDialog()) // same city as stored: no prompt
    // getLocationInfo returns the last result JSON directly, as well as passing it to the page.
    assertEquals(json, js.getLocationInfo())
    LocationClient.setTestAddress(Address(Locale.CHINA).apply { setAddressLine(1, "鼓楼附近"); locality = "开封"
      extras = Bundle().apply { putString("cityCode", "153") } })
    fix(); idle() // no address string (line 0)
    assertEquals("javascript:callbackLocation({\"error\":\"定位失败\"})", js())

    // With both providers off, getLocationInfo shows a toast and opens the location settings
    // screen.
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
    locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
    js.getLocationInfo()
    assertEquals("请打开定位，便于我们更好的确定案件发生位置！", ShadowToast.getTextOfLatestToast())
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)
  }

  @Test
  fun firstFixInAnotherCityOffersTheSwitch() {
    CityConfig.offline = true
    // Stored city 150 against the test address's 153 makes the first fix count as arrival in
    // another city.
    open(storedCity = 150)
    fix(); idle()
    assertEquals(1, inDialog("您已到达开封，是否切换到该城市？").size)
    // Confirming opens ChooseCityActivity with isAutoClick set and finishes the page, as asserted
    // below.
    inDialog(page.getString(R.string.btn_ok)).single().performClick()
    idle()
    val choose = shadowOf(app).nextStartedActivity
    assertEquals(ChooseCityActivity::class.java.name, choose.component!!.className)
    assertTrue(choose.getBooleanExtra("isAutoClick", false) && page.isFinishing)
  }
}
