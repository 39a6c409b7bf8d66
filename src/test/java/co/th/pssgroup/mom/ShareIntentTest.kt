package co.th.pssgroup.mom

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A sharing app's provider: content://share.test/NAME is NAME.m4a of 1234 bytes; "nosize" has a NULL size, "untyped" no type. */
class SharingProvider : ContentProvider() {
  override fun onCreate() = true
  override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
    MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
      .apply { addRow(arrayOf("${uri.lastPathSegment}.m4a", if (uri.lastPathSegment == "nosize") null else 1234L)) }
  /**
   * A null here makes the resolver report no type, leaving the intent's own type as the last
   * fallback.
   */
  override fun getType(uri: Uri) = if (uri.lastPathSegment == "untyped") null else "audio/mp4"
  override fun insert(uri: Uri, values: ContentValues?) = null
  override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
  override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ShareIntentTest {
  private val meet = Uri.parse("content://share.test/meet")

  @Before
  fun provider() {
    Robolectric.setupContentProvider(SharingProvider::class.java, "share.test")
  }

  /**
   * Expected link for meet when the type comes from the provider, audio/mp4.
   */
  private val meetLink = link(meet, "meet.m4a", "audio/mp4", "1234")

  private fun launch(intent: Intent) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

  private fun send(uri: Uri, type: String? = null) = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri).setType(type)

  private fun link(uri: Uri, name: String, type: String, size: String) =
    Uri.parse("jumd://share").buildUpon().appendQueryParameter("uri", uri.toString()).appendQueryParameter("name", name)
      .appendQueryParameter("type", type).appendQueryParameter("size", size).build()

  private fun assertLink(expected: Uri, intent: Intent) {
    // Read after setup, so any rewrite done during creation has already happened.
    val data = launch(intent).get().intent
    assertEquals(Intent.ACTION_VIEW to expected, data.action to data.data)
  }

  @Test
  fun sharedContentBecomesDeepLinkWithProviderNameAndSize() {
    // A specific type on the share intent wins over the provider's audio/mp4.
    assertLink(link(meet, "meet.m4a", "audio/x-m4a", "1234"), send(meet, "audio/x-m4a"))
  }

  @Test
  fun multipleShareKeepsFirstStream() {
    val intent = Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(meet, Uri.parse("content://share.test/two")))
    assertLink(meetLink, intent)
  }

  @Test
  fun viewedFileFallsBackToLastSegmentAndNoSize() {
    val file = Uri.parse("file:///sdcard/Recordings/talk.mp3")
    // A file Uri has no provider row, so the name is the last path segment and size stays empty;
    // with no intent type, type is empty too.
    assertLink(link(file, "talk.mp3", "audio/mpeg", ""), Intent(Intent.ACTION_VIEW).setDataAndType(file, "audio/mpeg"))
    assertLink(link(file, "talk.mp3", "", ""), Intent(Intent.ACTION_VIEW, file))
  }

  @Test
  fun vagueTypeFallsBackToResolverThenToIntent() {
    for (vague in listOf("", "*/*", "application/octet-stream")) assertLink(meetLink, send(meet, vague))
    val untyped = Uri.parse("content://share.test/untyped")
    assertLink(link(untyped, "untyped.m4a", "*/*", "1234"), send(untyped, "*/*"))
    assertLink(link(untyped, "untyped.m4a", "", "1234"), send(untyped))
  }

  @Test
  fun nullSizeGivesEmptySize() {
    val nosize = Uri.parse("content://share.test/nosize")
    assertLink(link(nosize, "nosize.m4a", "audio/mp4", ""), send(nosize))
  }

  @Test
  fun newShareWhileRunningReplacesIntent() {
    // Started plainly, then handed a share through onNewIntent; the activity's intent must become
    // the rewritten link.
    val controller = launch(Intent(Intent.ACTION_MAIN))
    controller.newIntent(send(meet))
    assertEquals(meetLink, controller.get().intent.data)
  }

  @Test
  fun otherIntentsAndRewrittenLinksStayAsTheyAre() {
    val web = Uri.parse("https://example.org/a.m4a")
    assertLink(web, Intent(Intent.ACTION_VIEW, web))
    // An existing jumd link passes through unchanged instead of being wrapped again.
    assertLink(meetLink, Intent(Intent.ACTION_VIEW, meetLink))
    val launcher = launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get().intent
    assertEquals(Intent.ACTION_MAIN to null, launcher.action to launcher.data)
  }
}
