package cn.com.pelrara.publicinspectegova

import android.os.Looper
import cn.com.pelrara.publicinspect.lib.PublicApp
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspectegova.mvp.model.api.ApiService
import cn.com.pelrara.publicinspectegova.mvp.ui.activity.SelfTestingActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.utils.ArmsUtils
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * The framework stand-in as the app relies on it: the component built from GlobalConfiguration,
 * activities injected and listed, EventBus delivery, ARouter's manifest routes, and the HTTP client
 * with the token interceptor and RetrofitUrlManager.
 */
@RunWith(AppTestRunner::class)
class FrameworkTest {

  class Listener {
    var received: Boolean? = null
    var thread: Thread? = null

    @Subscriber(tag = "H5_LOAD_FINISH")
    fun onFinish(ok: Boolean) {
      received = ok
      thread = Thread.currentThread()
    }
  }

  @Test
  fun activityIsInjectedListedAndRegistered() {
    val app = RuntimeEnvironment.getApplication() as PublicApp
    val controller = Robolectric.buildActivity(SelfTestingActivity::class.java).setup()
    val activity = controller.get()
    assertNotNull(activity.presenter)
    val appManager = ArmsUtils.obtainAppComponentFromContext(app).appManager()
    assertTrue(appManager.activityClassIsLive(SelfTestingActivity::class.java))
    assertSame(activity, appManager.currentActivity)
    controller.pause().stop().destroy()
    assertFalse(appManager.activityClassIsLive(SelfTestingActivity::class.java))
    assertNull(activity.presenter)
  }

  @Test
  fun eventBusDeliversByTagAndTypeOnTheMainLooper() {
    val listener = Listener()
    EventBus.getDefault().register(listener)
    EventBus.getDefault().post("not a boolean", "H5_LOAD_FINISH")
    EventBus.getDefault().post(true, "OTHER_TAG")
    EventBus.getDefault().post(true, "H5_LOAD_FINISH")
    shadowOf(Looper.getMainLooper()).idle()
    EventBus.getDefault().unregister(listener)
    assertEquals(true, listener.received)
    assertSame(Looper.getMainLooper().thread, listener.thread)
  }

  @Test
  fun routerStartsManifestRoutesOnly() {
    val app = RuntimeEnvironment.getApplication()
    ARouter.getInstance().build("/app/selftest").withBoolean("isAutoClick", true).navigation()
    val started = shadowOf(app).nextStartedActivity
    assertEquals(SelfTestingActivity::class.java.name, started.component!!.className)
    assertTrue(started.getBooleanExtra("isAutoClick", false))
    ARouter.getInstance().build("/report/report", "shenyang").navigation()
    assertNull(shadowOf(app).nextStartedActivity)
  }

  @Test
  fun expiredTokenIsRefreshedAndTheRequestRepeated() {
    val server = MockWebServer()
    val json = "application/json"
    server.enqueue(MockResponse().setHeader("Content-Type", json).setBody("{\"code\":401}"))
    server.enqueue(MockResponse().setHeader("Content-Type", json).setBody("{\"success\":true,\"data\":{\"token\":\"T2\"}}"))
    server.enqueue(MockResponse().setHeader("Content-Type", json).setBody("{\"errorCode\":0,\"dataList\":\"[]\"}"))
    server.start()
    RetrofitUrlManager.getInstance().putDomain("pelrara", server.url("/base").toString())
    RetrofitUrlManager.getInstance().setGlobalDomain(server.url("/city").toString())
    CityConfig.deviceId = "phone"
    CityConfig.pushToken = "secret"
    val api = ArmsUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication())
        .repositoryManager().obtainRetrofitService(ApiService::class.java)

    val result = api.httpProcess("getCityInfo", "").blockingFirst()

    assertEquals(0, result.errorCode)
    assertEquals("T2", CityConfig.sessionId)
    assertTrue(server.takeRequest().path!!.startsWith("/base/home/MIServlet/httpProcess.htm?functionName=getCityInfo"))
    assertTrue(server.takeRequest().path!!.startsWith("/city/mi/login?userName=phone&password=secret"))
    assertTrue(server.takeRequest().path!!.endsWith("token=T2"))
    server.shutdown()
  }
}
