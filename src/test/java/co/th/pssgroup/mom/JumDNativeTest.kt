/*
 * Drives JumDNativeModule's promise methods as JavaScript would, each with a fresh Settled, and
 * checks what Robolectric's shadows record: services started or stopped, activities opened, and
 * files counted or deleted under the app's files and cache folders. The file helper writes
 * zero-filled files with a backdated modified time, so each size and age rule traces to exact
 * numbers.
 */
package co.th.pssgroup.mom

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class JumDNativeTest {
  /**
   * Fetched anew on each use through the app's host, so tests get the module JavaScript would get.
   */
  private val module get() = jumd() as JumDNativeModule

  private fun settle(call: (Settled) -> Unit) = Settled().also(call)

  /**
   * Creates missing parent folders, writes the given count of zero bytes and sets the modified
   * time age milliseconds in the past.
   */
  private fun file(dir: File, name: String, bytes: Int, age: Long = 0) = File(dir, name).apply {
    parentFile!!.mkdirs()
    writeBytes(ByteArray(bytes))
    setLastModified(System.currentTimeMillis() - age)
  }

  private fun assertResolvedNull(p: Settled) = assertTrue(p.resolved && p.value == null)

  @Test
  fun startRecordingServiceRunsMicrophoneServiceInForeground() {
    assertResolvedNull(settle(module::startRecordingService))
    val started = shadowOf(app()).nextStartedService
    assertEquals(RecordingService::class.java.name, started.component!!.className)
    val service = Robolectric.buildService(RecordingService::class.java, started).create().get()
    // The service is started by hand with the recorded intent, since Robolectric only records the
    // start request.
    assertEquals(Service.START_NOT_STICKY, service.onStartCommand(started, 0, 1))
    val n = shadowOf(service).lastForegroundNotification
    assertEquals("recording", n.channelId)
    assertTrue(n.flags and Notification.FLAG_ONGOING_EVENT != 0)
    assertEquals("JumD กำลังอัดเสียงประชุม", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    assertEquals("แตะเพื่อกลับไปที่แอพ", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
  }

  @Test
  fun stopRecordingServiceResolvesEvenWhenNotRunning() {
    assertResolvedNull(settle(module::stopRecordingService))
    assertEquals(RecordingService::class.java.name, shadowOf(app()).nextStoppedService.component!!.className)
  }

  @Test
  fun openAuthNeedsCurrentActivityThenOpensCustomTab() {
    // No activity exists yet, so there is no current one and the call must reject.
    val refused = settle { module.openAuth("https://example.org/login", it) }
    assertEquals("E_ACTIVITY" to "no activity", refused.code to refused.message)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    assertResolvedNull(settle { module.openAuth("https://example.org/login", it) })
    val tab = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW to Uri.parse("https://example.org/login"), tab.action to tab.data)
    assertEquals(CustomTabsIntent.SHOW_PAGE_TITLE, tab.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, -1))
    assertEquals(CustomTabsIntent.SHARE_STATE_OFF, tab.getIntExtra(CustomTabsIntent.EXTRA_SHARE_STATE, -1))
  }

  @Test
  fun audioStorageCountsOnlyAudioFilesInFilesAndCache() {
    val app = app()
    file(app.filesDir, "a.M4A", 3)
    file(app.filesDir, "meetings/b.Opus", 5)
    file(app.cacheDir, "c.wav", 11)
    file(app.filesDir, "notes.txt", 7)
    file(app.cacheDir, "m4a", 2)
    // Registers 100 total, 50 free and 40 available blocks for filesDir; the expected map reads
    // freeBytes from the 40 available blocks (40 × 4096) and totalBytes as 100 × 4096.
    ShadowStatFs.registerStats(app.filesDir, 100, 50, 40)
    val map = settle(module::audioStorage).value as Map<*, *>
    // Counted: 3 + 5 + 11 = 19 bytes in three files, with extensions matched in any case and in
    // subfolders; notes.txt and the extensionless file named m4a are left out.
    assertEquals(mapOf("audioBytes" to 19.0, "audioFiles" to 3, "freeBytes" to 40.0 * 4096, "totalBytes" to 100.0 * 4096), map)
  }

  @Test
  fun clearAudioDeletesOnlyAudioAMinuteOldOrMore() {
    val app = app()
    val old = file(app.filesDir, "old.mp3", 5, 61_000)
    val edge = file(app.cacheDir, "edge.aac", 3, 60_000)
    val fresh = file(app.filesDir, "fresh.m4a", 7, 1_000)
    val text = file(app.filesDir, "old.txt", 9, 3_600_000)
    // old (5 bytes, 61 s) and edge (3 bytes, exactly 60 s) go, giving 8; fresh at 1 s and the text
    // file stay, and a second run frees 0.
    assertEquals(8.0, settle(module::clearAudio).value)
    assertEquals(listOf(false, false, true, true), listOf(old, edge, fresh, text).map { it.exists() })
    assertEquals(0.0, settle(module::clearAudio).value)
  }

  @Test
  fun deleteAudioDeletesOnlyAudioUnderFilesOrCache() {
    val app = app()
    fun delete(path: String) = settle { module.deleteAudio(path, it) }.value
    val plain = file(app.filesDir, "rec/a.m4a", 1)
    val uri = file(app.cacheDir, "b.wav", 1)
    assertEquals(true, delete(plain.path))
    assertEquals(true, delete(Uri.fromFile(uri).toString()))
    assertFalse(plain.exists() || uri.exists())
    val text = file(app.filesDir, "c.txt", 1)
    // Lies beside filesDir, so it is audio but outside both allowed folders.
    val outside = file(app.filesDir.parentFile!!, "d.m4a", 1)
    assertEquals(false, delete(text.path))
    assertEquals(false, delete(outside.path))
    // A path that climbs out of cacheDir with .. must be refused as well.
    assertEquals(false, delete("${app.cacheDir}/../d.m4a"))
    assertEquals(false, delete("${app.filesDir}/missing.m4a"))
    assertTrue(text.exists() && outside.exists())
  }
}
