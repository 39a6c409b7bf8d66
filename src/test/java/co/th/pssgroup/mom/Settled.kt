package co.th.pssgroup.mom

import com.facebook.react.bridge.Promise
import org.robolectric.RuntimeEnvironment

/** Records how a promise settles, as the JavaScript half would see it. */
class Settled : Promise {
  var value: Any? = null
  var code: String? = null
  var message: String? = null
  var resolved = false

  override fun resolve(value: Any?) { this.value = value; resolved = true }
  override fun reject(code: String, message: String?) { this.code = code; this.message = message }
  override fun reject(code: String, message: String?, throwable: Throwable?) = reject(code, message)
  override fun toString() = if (resolved) "resolved $value" else "rejected $code: $message"
}

fun app() = RuntimeEnvironment.getApplication() as MainApplication

/** The module as JavaScript finds it: by name, through the app's reactHost. */
fun jumd() = app().reactHost.currentReactContext.getNativeModule("JumDNative")
