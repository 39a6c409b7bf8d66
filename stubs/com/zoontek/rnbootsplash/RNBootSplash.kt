/* Stand-in for react-native-bootsplash, whose splash view needs React Native's core: applies the theme. */
package com.zoontek.rnbootsplash

import android.app.Activity

object RNBootSplash {
  @JvmStatic
  fun init(activity: Activity, themeResId: Int) {
    activity.setTheme(themeResId)
  }
}
