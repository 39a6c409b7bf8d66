/*
 * Robolectric checks of app start: the launched MainActivity's theme, its fragment factory and its
 * hand-off to the host, and how the JumDNative module is found through the app's reactHost.
 */
package co.th.pssgroup.mom

import android.graphics.Color
import com.facebook.jni.FbjniExceptionConfig
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
  @Test
  fun startsWithBootThemeScreensFactoryAndHandsActivityToHost() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // Reads the theme's window background; the 0 passed to getColor is used only if the attribute
    // holds no color.
    val background = activity.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowBackground))
    assertEquals(Color.parseColor("#F5F3EE"), background.getColor(0, 0))
    assertTrue(activity.supportFragmentManager.fragmentFactory is RNScreensFragmentFactory)
    assertSame(activity, app().reactHost.currentReactContext.currentActivity)
  }

  @Test
  fun findsJumDNativeByItsNameOnly() {
    assertTrue(jumd() is JumDNativeModule)
    assertEquals("JumDNative", jumd()!!.getName())
    // A lookup under a shortened name must give null, so the module answers to its exact name
    // only.
    assertNull(app().reactHost.currentReactContext.getNativeModule("JumD"))
  }

  @Test
  fun fbjniSetterRunsOnceReactNativeIsLoaded() {
    FbjniExceptionConfig.setFixReleaseThrowableLeak(true)
  }
}
