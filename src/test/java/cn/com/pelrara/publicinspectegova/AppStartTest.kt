package cn.com.pelrara.publicinspectegova

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.ChooseCityActivity
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.H5WebViewActivity
import cn.com.pelrara.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Starts the app as Android does (PublicApp from the manifest, then the launcher activity the package
 * manager resolves), against the server stand-in, and prints what the first screen shows; then goes on
 * through the guide to the city chooser, whose list and city info come from the server.
 */
@RunWith(AppTestRunner::class)
class AppStartTest {

  companion object {
    private lateinit var server: StubServer

    /** Before the sandbox's first app: CityConfig reads the address once. */
    @BeforeClass @JvmStatic fun start() {
      server = StubServer().start()
      System.setProperty(StubServer.BASE_URL_PROPERTY, server.baseUrl)
    }
  }

  @Test
  fun firstRunShowsTheGuidePages() {
    val app = RuntimeEnvironment.getApplication()
    // Resolved from the manifest rather than named, so the test follows whatever activity the
    // launcher would open.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(launch.component!!.className) as Class<Activity>
    val activity = Robolectric.buildActivity(type, launch).setup().get()
    // Runs the messages startup posted, so the description shows the settled first screen.
    shadowOf(Looper.getMainLooper()).idle()

    val screen = StringBuilder("${app.javaClass.simpleName} started ${type.simpleName} (server ${server.baseUrl})\n")
    describe(activity.findViewById(android.R.id.content), screen, "")
    print(screen)
    val properties = javaClass.classLoader!!.getResource("robolectric.properties")
    // Written two directories above the folder that holds robolectric.properties, replacing the
    // last run's file.
    File(File(properties.toURI()).parentFile.parentFile, "app-start.txt").writeText(screen.toString())

    val pager = activity.findViewById<ViewPager>(R.id.viewPager)
    val next = activity.findViewById<View>(R.id.btn_next)
    assertEquals(View.VISIBLE, pager.visibility)
    // Four guide pages, one indicator in in_ll per page. The next button shows only on the last
    // page, index 3.
    assertEquals(4, pager.adapter!!.count)
    assertEquals(4, activity.findViewById<LinearLayout>(R.id.in_ll).childCount)
    assertEquals(View.GONE, next.visibility)
    // false skips the scroll animation, so one idle settles the page.
    pager.setCurrentItem(3, false)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(View.VISIBLE, next.visibility)

    // On through the guide's last button: the city chooser loads the list from the server, and a
    // city chosen there is asked of the server and opened.
    next.performClick()
    // Robolectric records started intents without launching them, so the chooser is built from the
    // intent the app sent.
    val chooser = Robolectric.buildActivity(ChooseCityActivity::class.java, started(ChooseCityActivity::class.java))
        .setup().get()
    waitFor("city list") { chooser.cityRecyclerView.childCount > 1 }
    screen.setLength(0)
    describe(chooser.findViewById(android.R.id.content), screen, "")
    val row = (0 until chooser.cityRecyclerView.childCount).map { chooser.cityRecyclerView.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_city_name).text == "洛阳" }
    row.performClick()
    val page = started(H5WebViewActivity::class.java).getStringExtra("url")
    screen.append("洛阳 -> /app/h5 ").append(page).append('\n')
    print(screen)
    assertTrue(server.requests.any { it.contains("functionName=loginPelrara") })
    assertTrue(server.requests.any { it.contains("functionName=getCityInfo") })
    assertTrue(page!!.contains("cityCode=153"))
  }

  /** The next screen of that type the app started (past the system's permission requests). */
  private fun started(type: Class<*>): Intent = waitFor(type.simpleName) {
    // Each call takes one intent off the queue and answers null when none is left, so intents of
    // other types are used up while searching.
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .firstOrNull { it.component?.className == type.name }
  }

  /** The visible views, one a line: type, id, text or picture; a pager shows only its current page. */
  private fun describe(view: View, out: StringBuilder, indent: String) {
    // An invisible or gone view is skipped along with its whole subtree.
    if (view.visibility != View.VISIBLE) return
    out.append(indent).append(view.javaClass.simpleName)
    // An id with no entry name, such as one made at runtime, throws and is left out.
    if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.onSuccess { out.append(it) }
    when (view) {
      is TextView -> out.append(" \"").append(view.text).append('"')
      is ImageView -> view.drawable?.let { d -> runCatching { " @" + view.resources.getResourceEntryName(shadowOf(d).createdFromResId) } }
          ?.onSuccess { out.append(it) }
      is ViewPager -> out.append(" page ${view.currentItem + 1} of ${view.adapter?.count}")
    }
    out.append('\n')
    if (view !is ViewGroup) return
    for (i in 0 until view.childCount) {
      val child = view.getChildAt(i)
      // A pager keeps neighbouring pages attached. Only the child whose left edge equals the
      // scroll offset is the current page.
      if (view !is ViewPager || child.left == view.scrollX) describe(child, out, "$indent  ")
    }
  }
}
