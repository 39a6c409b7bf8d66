package co.th.pssgroup.mom

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.OpenableColumns
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory
import com.zoontek.rnbootsplash.RNBootSplash

class MainActivity : ReactActivity() {

  override fun getMainComponentName(): String = "JumD"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName)

  override fun onCreate(savedInstanceState: Bundle?) {
    // The launching intent is rewritten before any other setup, so everything that later reads
    // getIntent() sees the deep link.
    normalizeShareIntent(intent)
    // ต้อง set ก่อน super.onCreate() เพราะ onCreate ของ FragmentActivity จะ restore fragment
    supportFragmentManager.fragmentFactory = RNScreensFragmentFactory()
    RNBootSplash.init(this, R.style.BootTheme)
    super.onCreate(savedInstanceState)
  }

  // แปลง share intent ใหม่เป็น deep link ก่อนส่งต่อให้ RN
  override fun onNewIntent(intent: Intent) {
    normalizeShareIntent(intent)
    super.onNewIntent(intent)
    // setIntent makes later getIntent() calls return this rewritten intent instead of the original
    // launch intent.
    setIntent(intent)
  }

  // แปลง intent แชร์ไฟล์ (SEND / SEND_MULTIPLE / VIEW) เป็น jumd://share?uri=&name=&type=&size=
  private fun normalizeShareIntent(intent: Intent?) {
    if (intent == null) return
    val shared =
        when (intent.action) {
          Intent.ACTION_SEND -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
              intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
            } else {
              @Suppress("DEPRECATION")
              intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri
            }
          }
          // Only the first stream of a multi-file share is kept.
          Intent.ACTION_SEND_MULTIPLE -> {
            val items =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                  intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)
                } else {
                  @Suppress("DEPRECATION") intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                }
            items?.firstOrNull()
          }
          Intent.ACTION_VIEW ->
              intent.data?.takeIf { it.scheme == "content" || it.scheme == "file" }
          else -> null
        }
            ?: return
    var name: String? = null
    var size: Long? = null
    try {
      // The metadata query is best-effort: any exception is swallowed, and name and size stay null
      // so the fallbacks apply.
      contentResolver
          .query(
              shared,
              arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE),
              null,
              null,
              null,
          )
          ?.use { cursor ->
            if (cursor.moveToFirst()) {
              val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
              val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
              name = if (nameIndex >= 0) cursor.getString(nameIndex) else null
              // size stays null when the column is missing or holds SQL NULL.
              size = if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) cursor.getLong(sizeIndex) else null
            }
          }
    } catch (e: Exception) {
    }
    val intentType = intent.type
    val type =
        intentType
            ?.takeIf { it.isNotEmpty() && it != "*/*" && it != "application/octet-stream" }
            ?: runCatching { contentResolver.getType(shared) }.getOrNull()
            ?: intentType.orEmpty()
    intent.action = Intent.ACTION_VIEW
    intent.data =
        Uri.Builder()
            .scheme("jumd")
            .authority("share")
            .appendQueryParameter("uri", shared.toString())
            .appendQueryParameter("name", name ?: shared.lastPathSegment ?: "shared-audio")
            .appendQueryParameter("type", type)
            .appendQueryParameter("size", size?.toString() ?: "")
            .build()
  }

}
