/*
 * Drives ChooseCityActivity under Robolectric against a StubServer that starts once per class, and
 * publishes that server's base URL as a system property before any app instance reads CityConfig.
 * Each test opens the screen with open(), waits for the list with loaded(), reads rows back as
 * "letter name" strings and taps rows by their name. Location is faked with
 * LocationClient.setTestAddress plus a simulated GPS reading. A city page being opened is checked
 * through the H5WebViewActivity intents that were started and the getCityInfo calls the server
 * recorded. tearDown clears the test address and destroys the activity, so the next test starts
 * from a clean screen.
 */
package cn.com.pelrara.publicinspectegova

import android.Manifest
import android.content.Intent
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.com.pelrara.publicinspect.lib.bean.CityBean
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.ChooseCityActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.H5WebViewActivity
import cn.com.pelrara.stubserver.StubServer
import com.baidu.location.LocationClient
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.simple.eventbus.EventBus
import java.util.Locale

/** Choose city (issue 5) against the server stand-in. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h800dp")
class ChooseCityTest {

  companion object {
    /**
     * Initialised on first use of the companion, so the server is running and BASE_URL_PROPERTY is
     * set before anything reads them; start() returns the server itself, so also can publish its
     * baseUrl.
     */
    val stub: StubServer = StubServer().start().also { System.setProperty(StubServer.BASE_URL_PROPERTY, it.baseUrl) }

    /** Starts the server before the first app of the class is made (which reads CityConfig). */
    @BeforeClass @JvmStatic
    fun startServer() = Unit.also { stub }

    /**
     * Only the server is shut here: the system property stays set for later classes in the same
     * JVM.
     */
    @AfterClass @JvmStatic
    fun stopServer() = stub.shutdown()
  }

  /**
   * Read on each use, because Robolectric makes a fresh application for every test.
   */
  private val app get() = RuntimeEnvironment.getApplication()

  /**
   * Kept so tearDown can destroy the screen; it stays null in a test that never calls open().
   */
  private var controller: ActivityController<ChooseCityActivity>? = null

  /** Destroyed, the screen leaves EventBus (a static) before the next test posts to it. */
  @After
  fun tearDown() {
    // Undoes locate(), so the next test starts with no test address.
    LocationClient.setTestAddress(null)
    // Runs the lifecycle in order pause, stop, destroy; the safe call skips this when no screen
    // was opened.
    controller?.pause()?.stop()?.destroy()
  }

  private fun open(autoClick: Boolean = false): ChooseCityActivity {
    // isAutoClick is read by the screen; only the failed-location test passes true.
    val intent = Intent(app, ChooseCityActivity::class.java).putExtra("isAutoClick", autoClick)
    // setup() runs create, start, postCreate, resume and visible, so the list load has begun when
    // the activity is returned.
    controller = Robolectric.buildActivity(ChooseCityActivity::class.java, intent).setup()
    return controller!!.get()
  }

  /** What each row shows: its letter heading (when shown) and the city name. */
  private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
    val letter = row.findViewById<TextView>(R.id.tv_letter)
    (if (letter.visibility == View.VISIBLE) "${letter.text} " else "") + row.findViewById<TextView>(R.id.tv_city_name).text
  }

  /**
   * More than one child means at least one city row is laid out after the location row, which is
   * always first.
   */
  private fun loaded(activity: ChooseCityActivity): List<String> {
    waitFor("city list") { activity.cityRecyclerView.childCount > 1 }
    return rows(activity.cityRecyclerView)
  }

  private fun tap(list: RecyclerView, name: String) {
    // Matches on the end of the row text, so "Z 郑州" is found by "郑州". Only rows that are laid out
    // can be tapped, so the name must be on screen.
    val i = rows(list).indexOfFirst { it.endsWith(name) }
    list.getChildAt(i).performClick()
  }

  /**
   * Takes the text after the first space of each recorded entry as the URL and returns the params
   * value of every getCityInfo call, in the order recorded. For example, a tap on 洛阳 yields
   * {"city":153}.
   */
  private fun cityInfoAsked() = stub.requests.filter { it.contains("functionName=getCityInfo") }
      .map { HttpUrl.get(it.substringAfter(' ')).queryParameter("params") }

  /** Waits for the city page to be started through /app/h5 (past the permission request) and returns its url. */
  private fun cityPageOpened(): String = waitFor("city page") {
    // nextStartedActivity removes one intent per call and gives null when none is left, so the
    // sequence drains intents until it reaches the H5 one. Intents started before it, such as the
    // permission request, are consumed along the way.
    generateSequence { shadowOf(app).nextStartedActivity }
        .firstOrNull { it.component?.className == H5WebViewActivity::class.java.name }
  }.getStringExtra("url")!!

  private fun locate(city: String, code: String) {
    // Grants these permissions before the screen opens, so its permission checks pass without a
    // prompt.
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // The city name goes in as both locality and first address line, and the code goes in the
    // extras under cityCode. The screen shows the name (e.g. "当前 沈阳市"), and the page URL carries
    // the code (cityCode=58).
    LocationClient.setTestAddress(Address(Locale.CHINA).apply {
      locality = city
      setAddressLine(0, city)
      extras = Bundle().apply { putString("cityCode", code) }
    })
  }

  /**
   * Delivers one GPS location stamped with the current time to LocationManager listeners. In the
   * failed-location test the row turns located only after this call.
   */
  private fun fix() = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
      Location(LocationManager.GPS_PROVIDER).apply { latitude = 41.8; longitude = 123.4; time = System.currentTimeMillis() })

  @Test
  fun choosingACityWithOneMatchOpensItsPageAndAppliesItWhenLoaded() {
    val activity = open()
    // iv 0 (许昌) left out; 郑州 stands for its level-3 巩义市; sorted by pinyin under the location row
    assertEquals(listOf("当前 正在定位…", "K 开封", "L 洛阳", "S 沈阳", "Z 郑州"), loaded(activity))

    tap(activity.cityRecyclerView, "洛阳")

    // The last getCityInfo call must be for 153. The URL is the cs server of stub entry 153, plus
    // the index path, plus the name URL-encoded (洛阳 becomes %E6%B4%9B%E9%98%B3).
    val url = cityPageOpened()
    assertEquals(listOf("{\"city\":153}"), cityInfoAsked().takeLast(1))
    val luoyang = stub.cities().first { it.get("cc").asInt == 153 }.get("cs").asString
    assertEquals("$luoyang/view/mobileapp/publicinspect/index.html?cityCode=153&cityName=%E6%B4%9B%E9%98%B3", url)
    // Posting true under the H5_LOAD_FINISH tag reports a successful page load. City 153 is
    // applied and the screen finishes only after this post is handled.
    EventBus.getDefault().post(true, "H5_LOAD_FINISH")
    // Runs the main-looper tasks the post queued, so the asserts see what the handler did.
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(153, CityConfig.cityCode)
    assertTrue(activity.isFinishing)
  }

  @Test
  @Config(qualifiers = "h300dp")
  fun sideLetterBarScrollsToTheLetterAndCurrentToTheTop() {
    // The h300dp height leaves too little room for every row, so the scrolls below can be seen.
    val activity = open()
    loaded(activity)
    val bar = activity.sideLetterBar
    // The touch y is the centre of slot index, with the bar's height split into 27 equal slots;
    // index 0 is the current-location slot and 12 is L, as the calls below label them. For
    // example, a height of 270 with index 12 gives y = 12.5 * 270 / 27 = 125.
    fun touch(action: Int, index: Int) = bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
        bar.width / 2f, (index + 0.5f) * bar.height / 27, 0))
    // Waits for any requested layout to complete before reading the first visible position,
    // because a scroll is applied on the next layout.
    val first = { waitFor("layout") { !activity.cityRecyclerView.isLayoutRequested }
      (activity.cityRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() }

    touch(MotionEvent.ACTION_DOWN, 12) // L
    assertEquals("L", activity.tvLetterOverlay.text.toString())
    assertEquals(View.VISIBLE, activity.tvLetterOverlay.visibility)
    // Position 2 is L: row 0 is the location row and row 1 is K, so "L 洛阳" becomes the top row.
    assertEquals(2, first())
    assertTrue(rows(activity.cityRecyclerView)[0].endsWith("洛阳"))
    assertFalse((activity.cityRecyclerView.layoutManager as LinearLayoutManager).stackFromEnd) // rows stay top-anchored
    touch(MotionEvent.ACTION_MOVE, 0) // 当前
    assertEquals(0, first())
    // Lifting the finger hides the letter overlay again.
    touch(MotionEvent.ACTION_UP, 0)
    assertEquals(View.GONE, activity.tvLetterOverlay.visibility)
  }

  @Test
  fun searchFiltersByNameOrPinyinAndCancelClearsIt() {
    val activity = open()
    loaded(activity)
    val results = activity.searchResultRecyclerView
    fun search(text: String): List<String> {
      // Setting the text runs the search; results are read only after the result list has finished
      // its layout.
      activity.etSearch.setText(text)
      waitFor("results") { !results.isLayoutRequested }
      return rows(results)
    }

    // Name search also reaches level-3 entries that the main list does not show, such as 兰考县 and
    // 尉氏县.
    assertEquals(listOf("兰考县", "尉氏县"), search("县"))
    assertEquals(listOf("洛阳"), search("luo"))
    assertEquals(listOf("巩义市"), search("巩义")) // first in the loaded list
    assertEquals(View.VISIBLE, results.visibility)
    // Cancel empties the search box and hides the result list.
    activity.tvSearchCancel.performClick()
    assertEquals("", activity.etSearch.text.toString())
    assertEquals(View.GONE, results.visibility)
  }

  @Test
  fun aListWithoutLevelTwoCitiesShowsTheirSeniorCities() {
    val activity = open()
    loaded(activity)
    // The only entry is a level-3 city, so it is shown as its senior city: 巩义市 (seniorName 郑州)
    // becomes the row "Z 郑州".
    activity.showCityList(listOf(CityBean(cityName = "巩义市", cityCode = 2681, isVue = true, level = 3, seniorCode = 268, seniorName = "郑州")))
    waitFor("layout") { !activity.cityRecyclerView.isLayoutRequested }
    assertEquals(listOf("当前 正在定位…", "Z 郑州"), rows(activity.cityRecyclerView))
  }

  @Test
  fun locatedCityShowsInTheFirstRowAndTappingItOpensIt() {
    CityConfig.apply(CityBean(cityName = "开封", cityCode = 210))
    locate("沈阳市", "58")
    fix()
    val activity = open()
    waitFor("located") { rows(activity.cityRecyclerView).firstOrNull() == "当前 沈阳市" }
    loaded(activity)
    // Counts the getCityInfo calls made before the tap, so only calls caused by the tap are
    // compared below.
    val asked = cityInfoAsked().size

    tap(activity.cityRecyclerView, "沈阳市")

    // The code 58 from the address extras selects the /city/shenyang server path.
    assertTrue(cityPageOpened().contains("/city/shenyang/view/mobileapp/publicinspect/index.html?cityCode=58&"))
    assertEquals(listOf("{\"city\":58}"), cityInfoAsked().drop(asked))
  }

  @Test
  fun failedLocationRetriesOnTapAndAutoClickSelectsTheLocatedCity() {
    // No GPS reading is given before open, so the row shows the failure text. Tapping that row
    // restarts locating, and fix() afterwards completes it.
    locate("北京市", "131")
    val activity = open(autoClick = true)
    waitFor("failed") { rows(activity.cityRecyclerView).firstOrNull() == "当前 定位失败，点击重试" }
    loaded(activity)

    tap(activity.cityRecyclerView, "定位失败，点击重试")
    waitFor("locating") { rows(activity.cityRecyclerView).first() == "当前 正在定位…" }
    fix()
    waitFor("located") { rows(activity.cityRecyclerView).first() == "当前 北京市" }
    // selected at once: no city served by that code
    assertEquals("您所在的城市暂未开放相关服务！", ShadowToast.getTextOfLatestToast())
  }

  @Test
  fun aCityWithSeveralMatchesOffersThemInADialog() {
    val activity = open()
    loaded(activity)

    tap(activity.cityRecyclerView, "开封")

    // The dialog content holds one TextView per matching city, read in order: 开封 itself, then its
    // two counties.
    val items = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    val names = (0 until items.childCount).map { (items.getChildAt(it) as TextView).text.toString() }
    assertEquals(listOf("开封", "兰考县", "尉氏县"), names)
    // Index 2 picks 尉氏县, whose code is 2102.
    items.getChildAt(2).performClick()
    assertTrue(cityPageOpened().contains("/city/weishi/view/mobileapp/publicinspect/index.html?cityCode=2102&"))
    assertEquals("{\"city\":2102}", cityInfoAsked().last())
    // the page cannot reach the city's service
    EventBus.getDefault().post(false, "H5_LOAD_FINISH")
    shadowOf(Looper.getMainLooper()).idle()
    // After a false load result the screen stays open and shows a dialog; its second child holds
    // the message naming the city.
    val failed = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    assertEquals("无法连接到尉氏县所在服务，是否切换其他城市？", (failed.getChildAt(1) as TextView).text.toString())
    assertFalse(activity.isFinishing)
  }

  @Test
  fun loadFailureShowsTheErrorViewAndTappingItReloads() {
    // Saves the working dispatcher and answers every request with 503 until the error view shows.
    // The finally block restores it even if waiting fails, so the reload and later tests reach the
    // normal server.
    val serving = stub.server.dispatcher
    stub.server.setDispatcher(object : Dispatcher() {
      override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(503)
    })
    val activity = open()
    try {
      waitFor("error view") { activity.errorView.visibility == View.VISIBLE }
    } finally {
      stub.server.setDispatcher(serving)
    }
    assertEquals("城市列表加载失败，点击重试", activity.errorView.text.toString())
    assertEquals(View.GONE, activity.contentView.visibility)

    // The tap reloads through the restored dispatcher; the five rows are the location row plus
    // four cities.
    activity.errorView.performClick()

    assertEquals(5, loaded(activity).size)
    assertEquals(View.GONE, activity.errorView.visibility)
    assertEquals(View.VISIBLE, activity.contentView.visibility)
  }
}
