/*
 * Application that starts third-party SDKs, but only in the app's main process. `onCreate` reads
 * the process name from `/proc/<pid>/cmdline` and compares it with the package name, so a process
 * such as "pkg:remote" skips initialisation. `attachBaseContext` installs MultiDex before anything
 * else loads. As the `ThemeUtils` color switcher, it maps the stock blue color ids to same-named
 * resources for the current `ThemeHelper` theme. `initWxApi` fills `CityConfig` from manifest
 * metadata and publishes the WeChat API in the companion `api` field.
 */
package cn.com.pelrara.publicinspect.lib

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.support.annotation.ColorRes
import android.support.multidex.MultiDex
import android.text.TextUtils
import cn.com.pelrara.publicinspect.lib.config.CityConfig
import cn.com.pelrara.publicinspect.lib.file.ThemeHelper
import cn.com.pelrara.publicinspectegova.R
import cn.jpush.android.api.JPushInterface
import com.bilibili.magicasakura.utils.ThemeUtils
import com.iflytek.cloud.SpeechUtility
import com.jess.arms.base.BaseApplication
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import com.uuzuche.lib_zxing.activity.ZXingLibrary
import util.log.Logger
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.nio.charset.Charset

class PublicApp : BaseApplication(), ThemeUtils.switchColor {

  override fun onCreate() {
    super.onCreate()
    // When /proc cannot be read this is null. A null name never equals packageName, so no
    // component is initialised.
    val processName = readProcessName(Process.myPid())
    if (processName.equals(packageName)) {
      initComponents()
    }
  }

  override fun attachBaseContext(base: Context) {
    // MultiDex must be installed before super.attachBaseContext so that classes from secondary dex
    // files can load during startup.
    MultiDex.install(base)
    super.attachBaseContext(base)
  }

  //初始化组件
  private fun initComponents() {
    // Crash reporting starts first so that failures in the later inits are captured. ARouter is
    // initialised here, and BaseActivity.onCreate calls ARouter inject, so this must run before
    // such activities are created.
    initCrashReport()
    initX5()
    initZxing()
    initTheme()
    initWxApi()
    initSpeech()
    initJPush()
    initArouter()
  }

  private fun initArouter() {
    com.alibaba.android.arouter.launcher.ARouter.init(this)
  }

  private fun initSpeech() {
    SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APP_ID")
  }

  private fun initX5() {
    QbSdk.initX5Environment(this, null)
  }

  private fun initCrashReport() {
    val strategy = CrashReport.UserStrategy(applicationContext)
    // On every crash the callback attaches the X5 WebView crash message under the key x5crashInfo.
    // It also returns a fixed UTF-8 byte payload, or null if encoding throws.
    strategy.setCrashHandleCallback(object : CrashReport.CrashHandleCallback() {
      override fun onCrashHandleStart(crashType: Int, errorType: String?, errorMessage: String?,
          errorStack: String?): kotlin.collections.MutableMap<kotlin.String, kotlin.String> {
        val map = LinkedHashMap<String, String>()
        val x5CrashInfo = WebView.getCrashExtraMessage(applicationContext)
        map["x5crashInfo"] = x5CrashInfo
        return map
      }

      override fun onCrashHandleStart2GetExtraDatas(crashType: Int, errorType: String?,
          errorMessage: String?, errorStack: String?): ByteArray? {
        try {
          return "Extra data.".toByteArray(Charset.forName("UTF-8"))
        } catch (e: Exception) {
          return null
        }

      }
    })
    // The device is reported as a non-development device. The strategy built above is passed into
    // initialisation so the callback is registered.
    CrashReport.setIsDevelopmentDevice(this, false)
    CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true, strategy)
  }

  private fun initZxing() {
    ZXingLibrary.initDisplayOpinion(this)
  }

  private fun initTheme() {
    ThemeUtils.setSwitchColor(this)
  }

  private fun initWxApi() {
    // A missing key yields "" for the strings and 0 for the QQ id, so qqAppId becomes "0".
    CityConfig.wxAppId = packageManager.getApplicationInfo(packageName,
        PackageManager.GET_META_DATA).metaData.getString("wxAPPId", "")

    CityConfig.wxSecret = packageManager.getApplicationInfo(packageName,
        PackageManager.GET_META_DATA).metaData.getString("wxSecret", "")

    CityConfig.qqAppId = packageManager.getApplicationInfo(packageName,
        PackageManager.GET_META_DATA).metaData.getInt("qqAPPId", 0).toString()
    // The secret is masked in the log line, while the two ids are printed as read.
    Logger.log(
        "微信wxAPPId = ${CityConfig.wxAppId}  微信wxSecret = *** QQqqAppid = ${CityConfig.qqAppId}")
    // The private setter lets only this class assign api. It stays null until initWxApi runs, and
    // it stays null in any non-main process.
    PublicApp.api = WXAPIFactory.createWXAPI(this, CityConfig.wxAppId, true)
    PublicApp.api?.registerApp(CityConfig.wxAppId)
  }

  private fun initJPush() {
    JPushInterface.setDebugMode(false)
    JPushInterface.init(this)
  }

  /**
   * 返回当前主题下colorId对应的颜色值
   */
  override fun replaceColorById(context: Context, colorId: Int): Int {
    // Under the default theme, the real color of colorId is returned. Otherwise colorId is mapped
    // to a theme resource by name: with theme "red", app_color_blue becomes app_color_red, and
    // that resource's color is returned.
    if (!ThemeHelper.isDefaultTheme(context)) {
      val themeName = ThemeHelper.getThemeName(context)
      var styleColorResId = -1
      // styleColorResId is always -1 here, so only themeName matters. If themeName is null, the
      // value stays -1 and that -1 is returned.
      if (styleColorResId == -1 && themeName != null) {
        styleColorResId = resolveThemeColor(context, colorId, themeName)
      }
      if (styleColorResId != -1) {
        return context.resources.getColor(styleColorResId)
      } else {
        return styleColorResId
      }
    } else {
      return context.resources.getColor(colorId)
    }
  }

  /**
   * 默认主题时原样返回传入的值，否则返回当前主题下对应的颜色值
   */
  override fun replaceColor(context: Context, colorId: Int): Int {
    if (!ThemeHelper.isDefaultTheme(context)) {
      val themeName = ThemeHelper.getThemeName(context)
      var styleColorResId = -1
      if (styleColorResId == -1 && themeName != null) {
        // This calls the same mapping as replaceColorById(). It returns the original id when nothing
        // maps, so the two differ only in how they use the result.
        styleColorResId = resolveThemeColorFallback(context, colorId, themeName)
      }
      if (styleColorResId != -1) {
        // This resolves through the Application's resources, not the passed context as
        // replaceColorById does.
        return resources.getColor(styleColorResId)
      } else {
        // Unlike replaceColorById(), this returns a resource id rather than a color value.
        return colorId
      }
    } else {
      return colorId
    }
  }

  @ColorRes
  private fun resolveThemeColor(context: Context, colorResId: Int, themeName: String): Int {
    // Each blue variant maps by naming convention. For example, theme "green" with
    // app_color_blue_pressed becomes app_color_green_pressed. getIdentifier yields 0 if no such
    // color exists. Ids not listed are returned unchanged.
    if (colorResId == R.color.app_color_blue) {
      return context.resources.getIdentifier("app_color_$themeName", "color", packageName)
    } else if (colorResId == R.color.app_color_blue_disabled) {
      return context.resources.getIdentifier("app_color_${themeName}_disabled", "color",
          packageName)
    } else if (colorResId == R.color.app_color_blue_pressed) {
      return context.resources.getIdentifier("app_color_${themeName}_pressed", "color",
          packageName)
    } else if (colorResId == R.color.app_color_blue_2) {
      return context.resources.getIdentifier("app_color_${themeName}_2", "color", packageName)
    } else if (colorResId == R.color.app_color_blue_2_disabled) {
      return context.resources.getIdentifier("app_color_${themeName}_2_disabled", "color",
          packageName)
    } else if (colorResId == R.color.app_color_blue_2_pressed) {
      return context.resources.getIdentifier("app_color_${themeName}_2_pressed", "color",
          packageName)
    } else if (colorResId == R.color.qmui_dialog_action_text_color) {
      // The dialog action text color changes only for the brown theme, to
      // qmui_config_color_gray_4. Every other theme keeps the original id.
      if ("brown" == themeName) {
        return context.resources.getIdentifier("qmui_config_color_gray_4", "color", packageName)
      } else {
        return colorResId
      }
    }

    return colorResId
  }

  /**
   * Branch for branch this matches resolveThemeColor, so any change to one mapping must be
   * repeated here to keep both color paths in step.
   */
  @ColorRes
  private fun resolveThemeColorFallback(context: Context, colorResId: Int,
      themeName: String): Int {
    if (colorResId == R.color.app_color_blue) {
      return context.resources.getIdentifier("app_color_$themeName", "color", packageName)
    } else if (colorResId == R.color.app_color_blue_disabled) {
      return context.resources.getIdentifier("app_color_${themeName}_disabled", "color",
          packageName)
    } else if (colorResId == R.color.app_color_blue_pressed) {
      return context.resources.getIdentifier("app_color_${themeName}_pressed", "color",
          packageName)
    } else if (colorResId == R.color.app_color_blue_2) {
      return context.resources.getIdentifier("app_color_${themeName}_2", "color", packageName)
    } else if (colorResId == R.color.app_color_blue_2_disabled) {
      return context.resources.getIdentifier("app_color_${themeName}_2_disabled", "color",
          packageName)
    } else if (colorResId == R.color.app_color_blue_2_pressed) {
      return context.resources.getIdentifier("app_color_${themeName}_2_pressed", "color",
          packageName)
    } else if (colorResId == R.color.qmui_dialog_action_text_color) {
      if ("brown" == themeName) {
        return context.resources.getIdentifier("qmui_config_color_gray_4", "color", packageName)
      } else {
        return colorResId
      }
    }

    return colorResId
  }

  /**
   * 获取进程号对应的进程名
   *
   * @param pid 进程号
   * @return 进程名
   */
  private fun readProcessName(pid: Int): String? {
    var reader: BufferedReader? = null
    try {
      // cmdline holds NUL-separated arguments with no newline. readLine therefore returns the
      // whole content, including trailing NULs.
      reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
      var processName = reader.readLine()
      if (!TextUtils.isEmpty(processName)) {
        processName = processName.trim { it <= ' ' }
      }
      return processName
    } catch (throwable: Throwable) {
      throwable.printStackTrace()
    } finally {
      try {
        reader?.close()
      } catch (exception: IOException) {
        exception.printStackTrace()
      }

    }
    return null
  }

  companion object {
    var api: IWXAPI? = null
      private set
  }
}
