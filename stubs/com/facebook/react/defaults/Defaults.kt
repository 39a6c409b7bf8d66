/* Stand-in for React Native's default host and activity delegate (see ../ReactNative.kt). */
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactHost
import com.facebook.react.ReactPackage

object DefaultReactHost {
  /**
   * Makes a new host on each call; React Native's caches one.
   */
  @JvmStatic
  fun getDefaultReactHost(context: Context, packageList: List<ReactPackage>) = ReactHost(context, packageList)
}

class DefaultReactActivityDelegate(activity: ReactActivity, mainComponentName: String) :
  ReactActivityDelegate(activity, mainComponentName)
