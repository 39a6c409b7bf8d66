/*
 * Stand-in for React Native's bridge types (see ../ReactNative.kt): the context finds a module by
 * name through each package's info provider and getModule, once.
 */
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.ReactPackage

interface NativeModule {
  fun getName(): String
}

/**
 * The context is dropped here, while React Native's class keeps it and returns it through
 * getReactApplicationContext.
 */
abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule

class ReactApplicationContext(base: Context, private val packages: List<ReactPackage>) : ContextWrapper(base) {
  var currentActivity: Activity? = null
  private val modules = HashMap<String, NativeModule?>()

  fun getNativeModule(name: String): NativeModule? = modules.getOrPut(name) {
    packages.firstOrNull { name in it.getReactModuleInfoProvider().getReactModuleInfos() }?.getModule(name, this)
  }
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod

interface Promise {
  fun resolve(value: Any?)
  fun reject(code: String, message: String?)
  fun reject(code: String, message: String?, throwable: Throwable?)
}

class WritableMap : LinkedHashMap<String, Any>() {
  fun putDouble(key: String, value: Double) { put(key, value) }
  fun putInt(key: String, value: Int) { put(key, value) }
}

object Arguments {
  @JvmStatic
  fun createMap() = WritableMap()
}
