/*
 * Runs the app under Robolectric as a command-line driver. System properties choose an optional
 * shared file and its type, a folder of audio to copy into filesDir, and a comma-separated list of
 * module calls. Each call reaches the @ReactMethod of that name by reflection, with a fresh
 * Settled, and the services and activities it started or stopped are printed.
 */
package co.th.pssgroup.mom

import android.app.Notification
import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.ReactMethod
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (see README): Robolectric, as Android, launches the app, optionally with a shared file,
 * then this plays the JavaScript half and calls JumDNative's methods named in -Dcalls.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
  @Test
  fun start() {
    val app = app()
    val intent = Intent(app, MainActivity::class.java)
    System.getProperty("share")?.let {
      intent.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(it))).type = System.getProperty("type")
    }
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    println("MainActivity started; JavaScript receives ${activity.intent.action} ${activity.intent.data}")
    // Copies keep their modified time so age-based clearing sees the originals' ages; a missing
    // folder gives null and is skipped.
    File(System.getProperty("audio") ?: "-").listFiles()?.forEach {
      it.copyTo(File(app.filesDir, it.name), true).setLastModified(it.lastModified())
    }
    val module = jumd()!!
    for (call in System.getProperty("calls", "").split(',').filter { it.isNotEmpty() }) {
      // Text after = is one argument: a value with a colon or a leading slash is used as is,
      // anything else becomes a filesDir path, so deleteAudio=a.m4a passes filesDir/a.m4a.
      val args = call.split('=', limit = 2).drop(1).map { if (':' in it || it.startsWith('/')) it else File(app.filesDir, it).path }
      val method = module.javaClass.methods.first { it.name == call.substringBefore('=') && it.isAnnotationPresent(ReactMethod::class.java) }
      val promise = Settled()
      method.invoke(module, *args.toTypedArray(), promise)
      println("$call: $promise")
      shadowOf(app).nextStartedService?.let {
        println("  started service ${it.component?.className}")
        // The service is run by hand to read its foreground notification.
        val service = Robolectric.buildService(RecordingService::class.java, it).create().startCommand(0, 1).get()
        val n = shadowOf(service).lastForegroundNotification
        println("  foreground notification on ${n.channelId}: ${n.extras.getCharSequence(Notification.EXTRA_TITLE)} / ${n.extras.getCharSequence(Notification.EXTRA_TEXT)}")
      }
      shadowOf(app).nextStoppedService?.let { println("  stopped service ${it.component?.className}") }
      shadowOf(activity).nextStartedActivity?.let { println("  started activity ${it.action} ${it.data}") }
    }
  }
}
