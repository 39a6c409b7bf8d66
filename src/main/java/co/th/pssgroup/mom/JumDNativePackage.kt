/*
 * Registers JumDNativeModule with React Native for MainApplication's package list. getModule
 * builds the module only for the name "JumDNative". The info provider advertises that same name
 * with every flag false, so it is a lazily created legacy module that cannot replace another one.
 */
package co.th.pssgroup.mom

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

/** ลงทะเบียน JumDNativeModule ให้ JS เรียกได้ */
class JumDNativePackage : BaseReactPackage() {

  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == "JumDNative") JumDNativeModule(reactContext) else null

  /**
   * This key and its name must equal getName() and the string checked in getModule, or the lookup
   * fails.
   */
  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    mapOf(
      "JumDNative" to ReactModuleInfo(
        "JumDNative",
        JumDNativeModule::class.java.name,
        /* canOverrideExistingModule = */ false,
        /* needsEagerInit = */ false,
        /* isCxxModule = */ false,
        /* isTurboModule = */ false,
      )
    )
  }
}
