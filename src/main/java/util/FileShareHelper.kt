package util

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/**
 * Hands a file of the app's cache to another app, through the app's FileProvider: to share it
 * (ACTION_SEND) or to open it (ACTION_VIEW), each through a chooser with the given title.
 */
object FileShareHelper {
    private const val AUTHORITY = "com.galratra.android.fileprovider"

    private fun mimeTypeOf(file: File) =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "application/octet-stream"

    @JvmStatic
    @JvmOverloads
    fun shareFile(file: File, activity: Activity, chooserTitle: String, introText: String? = null) {
        val uri = FileProvider.getUriForFile(activity, AUTHORITY, file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType(mimeTypeOf(file))
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        introText?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        activity.startActivity(Intent.createChooser(intent, chooserTitle))
    }

    @JvmStatic
    fun openFile(file: File, activity: Activity, chooserTitle: String) {
        val uri = FileProvider.getUriForFile(activity, AUTHORITY, file)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, mimeTypeOf(file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, chooserTitle))
    }
}
