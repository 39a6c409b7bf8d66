/*
 * Exposes promise-based native calls to JavaScript: starting and stopping RecordingService,
 * opening a URL in a Custom Tab on the current activity, and reporting on or removing recorded
 * audio files. The three audio methods share audioExt and audioFiles(), which scan the app's files
 * and cache directories. Size totals, bulk clearing and single deletes therefore all see the same
 * set of files, chosen by extension. Each method settles its promise once, and deleteAudio and
 * clearAudio resolve instead of rejecting.
 */
package co.th.pssgroup.mom

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.StatFs
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File

/**
 * ความสามารถเนทีฟสำหรับ JS (register ผ่าน JumDNativePackage)
 *  - startRecordingService / stopRecordingService : เปิด foreground service ระหว่างอัด
 *  - openAuth : เปิด URL ใน Chrome Custom Tabs
 *  - audioStorage / clearAudio / deleteAudio : ดูขนาดไฟล์เสียง + ลบไฟล์เสียงค้างเอง
 */
class JumDNativeModule(private val ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {

  /**
   * JavaScript looks the module up by this name, and it must match the key checked in
   * JumDNativePackage.
   */
  override fun getName() = "JumDNative"

  @ReactMethod
  fun startRecordingService(promise: Promise) {
    try {
      // Once a foreground start is requested, RecordingService must call startForeground, which it
      // does in onStartCommand; any exception thrown here rejects with E_SERVICE.
      ContextCompat.startForegroundService(ctx, Intent(ctx, RecordingService::class.java))
      promise.resolve(null)
    } catch (e: Exception) { promise.reject("E_SERVICE", e.message, e) }
  }

  @ReactMethod
  fun stopRecordingService(promise: Promise) {
    // The boolean from stopService is ignored, so this resolves even when the service was not
    // running.
    ctx.stopService(Intent(ctx, RecordingService::class.java))
    promise.resolve(null)
  }

  @ReactMethod
  fun openAuth(url: String, promise: Promise) {
    // Launching a Custom Tab needs an Activity context, so the call rejects when no activity is
    // current.
    val activity = ctx.currentActivity
    if (activity == null) {
      promise.reject("E_ACTIVITY", "no activity")
      return
    }
    try {
      val params = CustomTabColorSchemeParams.Builder()
        .setToolbarColor(Color.parseColor("#F5F3EE"))
        .build()
      CustomTabsIntent.Builder()
        .setShowTitle(true)
        .setDefaultColorSchemeParams(params)
        .setShareState(CustomTabsIntent.SHARE_STATE_OFF)
        .build()
        .launchUrl(activity, Uri.parse(url))
      // Resolves once the launch is handed off, not when the user leaves the tab.
      promise.resolve(null)
    } catch (e: Exception) {
      promise.reject("E_AUTH", e.message, e)
    }
  }

  /**
   * Matching is case-insensitive because extensions are lowercased before lookup, so "MEET.M4A"
   * matches "m4a".
   */
  private val audioExt = setOf("m4a", "mp4", "aac", "mp3", "wav", "ogg", "oga", "opus", "webm", "amr", "3gp", "flac", "caf")

  private fun audioFiles(): List<File> {
    val roots = listOf(ctx.filesDir, ctx.cacheDir)
    val out = mutableListOf<File>()
    for (r in roots) {
      // walkTopDown recurses into subfolders; a name with no dot has an empty extension and never
      // matches.
      r.walkTopDown().filter { it.isFile && it.extension.lowercase() in audioExt }.forEach { out.add(it) }
    }
    return out
  }

  @ReactMethod
  fun audioStorage(promise: Promise) {
    try {
      val files = audioFiles()
      // Free and total space describe the volume holding filesDir, independent of the audio files
      // found.
      val stat = StatFs(ctx.filesDir.absolutePath)
      val m = Arguments.createMap()
      // The byte sum is a Long sent as a Double; for example, three files of 1,000,000 bytes give
      // audioBytes 3000000.0.
      m.putDouble("audioBytes", files.sumOf { it.length() }.toDouble())
      m.putInt("audioFiles", files.size)
      m.putDouble("freeBytes", stat.availableBytes.toDouble())
      m.putDouble("totalBytes", stat.totalBytes.toDouble())
      promise.resolve(m)
    } catch (e: Exception) {
      promise.reject("E_STORAGE", e.message, e)
    }
  }

  // ลบไฟล์เสียงที่ค้างเกิน 60 วินาที
  @ReactMethod
  fun clearAudio(promise: Promise) {
    // For example, if now is 1,000,000 ms then cutoff is 940,000, and a file modified at 950,000
    // is kept.
    val cutoff = System.currentTimeMillis() - 60_000
    var freed = 0L
    audioFiles().forEach {
      if (it.lastModified() <= cutoff) {
        val len = it.length()
        // Only files whose delete succeeds add their length, so freed is the bytes actually
        // removed and is 0.0 when nothing went.
        if (it.delete()) freed += len
      }
    }
    promise.resolve(freed.toDouble())
  }

  @ReactMethod
  fun deleteAudio(path: String, promise: Promise) {
    try {
      val filePath = Uri.parse(path).path ?: path
      // canonicalFile resolves ".." and symlinks before the prefix check, so "cache/../x" is
      // compared in its resolved form.
      val file = File(filePath).canonicalFile
      val roots = listOf(ctx.filesDir.canonicalPath, ctx.cacheDir.canonicalPath)
      // ลบได้เฉพาะไฟล์ที่อยู่ใต้ filesDir / cacheDir ของแอปเท่านั้น
      val safe = roots.any { file.path.startsWith(it + File.separator) }
      // Short-circuiting means delete is attempted only after both the location and the extension
      // checks pass.
      if (safe && file.extension.lowercase() in audioExt && file.delete()) {
        promise.resolve(true)
      } else {
        promise.resolve(false)
      }
    } catch (e: Exception) {
      // Any error, including I/O failure while canonicalizing, reports false rather than
      // rejecting.
      promise.resolve(false)
    }
  }
}
