/*
 * Checks the colour switcher the app registers with MagicaSakura: under the default theme the blue
 * resource is replaced by its literal colour, and once the "themeName" preference reads "brown"
 * each blue shade and the dialog action text colour resolve to brown or gray values.
 */
package cn.com.pelrara.publicinspectegova

import cn.com.pelrara.publicinspect.lib.file.PreferenceHelper
import com.bilibili.magicasakura.utils.ThemeUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** PublicApp as the colour switcher it registers with MagicaSakura: the default theme, then "brown". */
@RunWith(AppTestRunner::class)
class ThemeColorTest {

  @Test
  fun brownThemeAnswersBrownForTheBlueSetAndGrayForTheDialogActionText() {
    val app = RuntimeEnvironment.getApplication()
    // The switcher is set by the running application, so `!!` fails fast if it was never
    // registered.
    val switcher = ThemeUtils.colorSwitcher!!
    // With no theme saved, replaceColorById gives the colour value while replaceColor gives the
    // resource id back unchanged.
    assertEquals(0xFF1E88E5.toInt(), switcher.replaceColorById(app, R.color.app_color_blue))
    assertEquals(R.color.app_color_blue, switcher.replaceColor(app, R.color.app_color_blue))

    // Nothing is restarted after saving, so both methods must read the preference on each call for
    // the asserts below to pass.
    PreferenceHelper.saveString(app, "themeName", "brown")
    val expected = mapOf(
        R.color.app_color_blue to 0xFF795548, R.color.app_color_blue_disabled to 0xFFA1887F,
        R.color.app_color_blue_pressed to 0xFF4E342E, R.color.app_color_blue_2 to 0xFFA0522D,
        R.color.app_color_blue_2_disabled to 0xFFD0A28C, R.color.app_color_blue_2_pressed to 0xFF6B3419,
        R.color.qmui_dialog_action_text_color to 0xFF757575)
    for ((id, colour) in expected) {
      // The entry name is the assertion message, so a failure names the colour that was wrong.
      val name = app.resources.getResourceEntryName(id)
      assertEquals(name, colour.toInt(), switcher.replaceColorById(app, id))
      assertEquals(name, colour.toInt(), switcher.replaceColor(app, id))
    }
  }
}
