/*
 * Downloads a document through the network manager and hands it to another app with an ACTION_VIEW
 * intent, or opens an already downloaded file through a chooser. shareDocument drives the flow: it
 * shows a loading state on a BaseActivity host, passes a fresh Intent to downloadShareFile, then
 * polls the package manager for handlers. If one is found it starts that Intent; otherwise it
 * shows a localized dialog and throws NoAppAvailableException. Caught failures are logged and
 * reported to analytics with the file extension.
 */
package com.galratra.android.documents

import analytics2.AnalyticsTracker
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.FileProvider
import com.galratra.android.ColorIds
import com.galratra.android.networking.NetworkManager
import com.galratra.android.ui.BaseActivity
import app.deeplink.FileHelper
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.runBlocking
import app.localization.LocalizationManager
import logging.Logger2

class DocumentSharer(
    private val activity: Activity,
    private val adpNetworkManager: NetworkManager,
    private val localizationManager: LocalizationManager,
    private val mobileAnalytics: AnalyticsTracker,
) {
    /**
     * Builds the title by appending the extension after a space, so "pdf" gives the localized
     * title followed by " pdf"; the single OK button only dismisses the dialog.
     */
    private fun showNoAppDialog(extension: String) {
        AlertDialog.Builder(activity)
            .setTitle(localizationManager.getResourceString("AND_noAppAvailableTitle", ColorIds.noAppAvailableTitle) + " " + extension)
            .setMessage(localizationManager.getResourceString("AND_noAppAvailableBody", ColorIds.noAppAvailableBody))
            .setPositiveButton(localizationManager.getResourceString("WZD_Alert_OK_Button", ColorIds.alertOkButton)) { dialog, which ->
                dismissDialog(dialog, which)
            }
            .show()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Polls until at least one matching activity appears or the timeout passes. Returns 0 on
     * timeout.
     */
    private suspend fun waitForActivity(intent: Intent, timeoutMillis: Long): Int {
        val startTime = System.currentTimeMillis()
        var activities = 0
        // Re-queries with MATCH_ALL on each pass, with no pause between calls, and stops on the
        // first non-zero count or once the elapsed time reaches timeoutMillis; nothing in the body
        // suspends, so the calling thread is held for up to the full timeout.
        while (activities == 0 && System.currentTimeMillis() - startTime < timeoutMillis) {
            activities = activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL).size
        }
        if (activities == 0) {
            Logger2.warn("ADPNetworkManager", "No activities found within the timeout period")
        }
        return activities
    }

    fun getFileExtension(url: String): String? {
        val parsedUrl = Uri.parse(url)
        val path = parsedUrl.path ?: return null

        val lastSegment = path.substringAfterLast('/')
        return lastSegment.substringAfterLast('.', "")
    }

    /**
     * NoAppAvailableException is not among the caught types, so it reaches the caller after the
     * dialog is queued.
     */
    @Throws(NoAppAvailableException::class)
    fun shareDocument(
        url: String,
        headers: HashMap<String?, String?>,
    ) {
        // An empty url returns without showing loading, downloading or logging anything.
        if (url.isNotEmpty()) {
            try {
                val sdDir = Intent()

                (activity as? BaseActivity)?.let {
                    val loading = localizationManager.getResourceString("AND_loading", ColorIds.loading)
                    it.onNavigate("", loading, false)
                }

                // Entries with a null key or value are dropped, so {"A" to "1", null to "x", "B"
                // to null} becomes {"A" to "1"}; the same Intent is later queried, logged and
                // started, so its data and type at that point decide which apps match.
                adpNetworkManager.downloadShareFile(url, HashMap(headers.entries.filter { it.key != null && it.value != null }.associate { it.key!! to it.value!! }), sdDir)

                (activity as? BaseActivity)?.onReady()

                // Only a null path yields "doc"; a path without a dot keeps the empty extension.
                val extension = getFileExtension(url) ?: "doc"
                sdDir.action = Intent.ACTION_VIEW
                sdDir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                val activities: Int = runBlocking {
                    waitForActivity(sdDir, 500) // Wait up to 500 ms
                }
                Logger2.debug("ADPNetworkManager", "Number of activities found: $activities")
                Logger2.debug(
                    "ADPNetworkManager",
                    "Intent action: ${sdDir.action}, type: ${sdDir.type}, data: ${sdDir.data}"
                )
                if (activities > 0) {
                    activity.startActivity(sdDir)
                } else {
                    Logger2.warn("ADPNetworkManager", "No app can handle this intent")
                    // runOnUiThread posts the dialog when called off the main thread, and the
                    // exception is thrown without waiting for the dialog to appear.
                    activity.runOnUiThread { showNoAppDialog(extension) }
                    throw NoAppAvailableException("No app can handle this intent")
                }
            } catch (e: IOException) {
                (activity as? BaseActivity)?.onReady()
                // Only the IOException branch calls onReady again; every branch reports the
                // extension from FileHelper, not from getFileExtension.
                Logger2.error("ADPNetworkManager", "Exception thrown while sharing export!", e)
                mobileAnalytics.logExportShareFailed(FileHelper.getFileExtension(url))
            } catch (e: NullPointerException) {
                Logger2.error("ADPNetworkManager", "Exception thrown while sharing export!", e)
                mobileAnalytics.logExportShareFailed(FileHelper.getFileExtension(url))
            } catch (e: InterruptedException) {
                Logger2.error("ADPNetworkManager", "Exception thrown while sharing export!", e)
                mobileAnalytics.logExportShareFailed(FileHelper.getFileExtension(url))
            } catch (e: ExecutionException) {
                Logger2.error("ADPNetworkManager", "Exception thrown while sharing export!", e)
                mobileAnalytics.logExportShareFailed(FileHelper.getFileExtension(url))
            } catch (e: TimeoutException) {
                Logger2.error("ADPNetworkManager", "Exception thrown while sharing export!", e)
                mobileAnalytics.logExportShareFailed(FileHelper.getFileExtension(url))
            }
        }
    }

    /**
     * Returns silently when the file is missing; otherwise always shows a chooser, even when one
     * app could handle the file, and a null contentType leaves the Intent without a MIME type.
     */
    fun openFile(
        downloadedFile: File,
        contentType: String?,
    ) {
        if (!downloadedFile.exists()) return

        try {
            // The authority must match a FileProvider declared in the manifest that covers this
            // file's location, or getUriForFile throws IllegalArgumentException, which is not
            // caught here.
            val path = FileProvider.getUriForFile(activity, "com.galratra.android.fileprovider", downloadedFile)
            val dir = Intent()
            dir.setDataAndType(path, contentType)
            dir.action = Intent.ACTION_VIEW
            dir.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(Intent.createChooser(dir, localizationManager.getResourceString("AND_openIn", ColorIds.openIn)))
        } catch (e: NullPointerException) {
            Logger2.error("ADPNetworkManager", "Exception thrown while sharing export!", e)
            mobileAnalytics.logExportShareFailed(downloadedFile.extension)
        }
    }

    companion object
}
