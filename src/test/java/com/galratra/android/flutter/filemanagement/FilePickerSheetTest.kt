/*
 * Drives the file picker sheet from start to finish. The test puts a three-byte file in the app
 * cache and opens the sheet through the app component's file manager, with a callback in place of
 * the Dart side. It taps the sheet's last entry and answers the document-open intent that this
 * starts with a content URI for the file. It then polls until the callback runs and checks that
 * the bytes come back under "fileData". The main looper must be idled after the sheet is shown and
 * again after the tap, or the fragment and the started intent are not there yet.
 */
package com.galratra.android.flutter.filemanagement

import com.galratra.android.tap
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.galratra.android.GalraTraApplication
import com.galratra.android.StartApplication
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J46: the file picker sheet hands the document the user picks back to Flutter, with its bytes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class FilePickerSheetTest {
    /** FileProvider keeps each authority's folders for the process; every test has a data folder of its own. */
    @Before
    fun forgetFileProviderFolders() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun aPickedDocumentGoesBackToFlutter() {
        val app = RuntimeEnvironment.getApplication()
        // The storage read permission is granted before the sheet opens, so the flow never stops
        // at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The file sits under cache/share/ because the test later turns it into a content URI with
        // the app's FileProvider authority; its three bytes are what the callback must return.
        val picked = File(app.cacheDir, "share/receipt.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Holds the success payload or the Throwable. It stays null until the callback runs, which
        // is what the polling loop below checks.
        var answer: Any? = null

        // as the Flutter manager shows it when Dart asks for a file
        GalraTraApplication.appComponent().fileManager.showFilePickerSheet(activity, 5, "expenses", object : NativeApi.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(error: Throwable) { answer = error }
        })
        // Lets the sheet's fragment transaction commit, so the lookup by tag below finds it.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("bottom_sheet_dialog_picker") as CustomBottomSheetDialogFragment
        val entries = sheet.requireView() as LinearLayout
        // The Documents entry is taken to be the last child; reordering the sheet's entries would
        // make this tap pick another source.
        tap(entries.getChildAt(entries.childCount - 1)) // Documents
        shadowOf(Looper.getMainLooper()).idle()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        // Answers as the system picker would, with RESULT_OK and a content URI for the file
        // written above.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(FileProvider.getUriForFile(app, "com.galratra.android.fileprovider", picked)))

        // The answer can arrive after further main-looper work, so the loop idles and sleeps for
        // at most 100 rounds of 50 ms, about 5 s. If no answer arrives, the cast below fails on
        // null.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (answer != null) break
            Thread.sleep(50)
        }
        // An error answer holds a Throwable, so this cast fails for it too.
        val values = (answer as NativeApi.MapMessage).values!!
        assertArrayEquals(byteArrayOf(1, 2, 3), values["fileData"] as ByteArray)
    }
}
