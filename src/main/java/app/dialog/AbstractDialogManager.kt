/*
 * Routes each DialogRequest either to the NativeDashboardHandler or to a local AlertDialog,
 * deciding by id through isNativeDialog. Local dialogs stay in a map keyed by request id from
 * showDialog until dismissDialog. Their dismiss listener calls dismissDialog, so the entry is
 * dropped however the dialog closes. Subclasses supply the ids that must stay local even when the
 * handler is enabled.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import app.logging.Logger
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import com.galratra.android.flutter.NativeDashboardHandler

/**
 *  Takes dialog requests and shows them to the user, either through the Flutter manager
 *  or, for local dialog ids or when the manager is not enabled, as a local AlertDialog.
 *  @param context: The current activity on the app.
 */
abstract class AbstractDialogManager(
    private val flutterManager: NativeDashboardHandler,
    private val context: Activity
) {
    /**
     * Holds local dialogs by request id. An entry exists from show until dismissal, and while it
     * exists a second show of the same id is blocked.
     */
    private val dialogs = mutableMapOf<String, AlertDialog?>()

    /**
     * Ids listed here are never sent to flutterManager. The list is read again on every routing
     * check.
     */
    abstract fun getLocalDialogIds(): List<String>

    private fun onPositiveClick(
        adpDialogRequest: DialogRequest,
        dialogInterface: DialogInterface,
        id: Int
    ) {
        adpDialogRequest.callback?.onPositiveClick()
    }

    private fun onNegativeClick(
        adpDialogRequest: DialogRequest,
        dialogInterface: DialogInterface,
        id: Int
    ) {
        adpDialogRequest.callback?.onNegativeClick()
    }

    /**
     * Runs for every local close, including button taps and cancel, because AlertDialog buttons
     * dismiss the dialog.
     */
    private fun onDismiss(adpDialogRequest: DialogRequest, dialogInterface: DialogInterface?) {
        dismissDialog(adpDialogRequest.id)
    }

    fun dismissDialog(id: String) {
        if (isNativeDialog(id)) {
            flutterManager.cancelRequestById(id)
        } else {
            // The isShowing check skips dismiss() when the dialog has already closed, as on the
            // dismiss-listener path, where only the map entry is removed.
            dialogs[id]?.takeIf { it.isShowing }?.dismiss()
            dialogs.remove(id)
        }
    }

    /**
     * This is worked out on every call and not stored per dialog, so show, dismiss and
     * isDialogShowing follow the current updateEnabled() result. A local id gives false whatever
     * that result is.
     */
    private fun isNativeDialog(id: String) =
        flutterManager.updateEnabled() && !getLocalDialogIds().contains(id)

    suspend fun isDialogShowing(id: String): Boolean {
        return if (isNativeDialog(id)) {
            flutterManager.awaitFlutterResult(id)
        } else {
            // An id that was never shown, or was already removed, reports false.
            dialogs[id]?.isShowing ?: false
        }
    }

    fun showDialog(adpDialogRequest: DialogRequest) {
        if (isNativeDialog(adpDialogRequest.id)) {
            val sdkRequest = NativeApi.DocumentResult.DocumentResultBuilder()
                .setId(adpDialogRequest.id)
                .setTitle(adpDialogRequest.title)
                .setMessage(adpDialogRequest.message)
                .setPositiveText(adpDialogRequest.positiveText)
                .setCancelable(adpDialogRequest.cancelable)
                .setNegativeText(adpDialogRequest.negativeText)
                .build()
            flutterManager.openDialog(sdkRequest, adpDialogRequest.callback)
        } else {
            // A repeated id is ignored while its earlier dialog is still in the map. The handler
            // path has no such check.
            if (dialogs.containsKey(adpDialogRequest.id)) {
                Logger.log("ADPDialogManager", "${adpDialogRequest.id} is already showing")
                return
            }
            val dialogBuilder = AlertDialog.Builder(context)
                .setTitle(adpDialogRequest.title)
                .setMessage(adpDialogRequest.message)
                .setCancelable(adpDialogRequest.cancelable)
                .setPositiveButton(adpDialogRequest.positiveText) { dialogInterface, id ->
                    onPositiveClick(adpDialogRequest, dialogInterface, id)
                }
                .setNegativeButton(adpDialogRequest.negativeText) { dialogInterface, id ->
                    onNegativeClick(adpDialogRequest, dialogInterface, id)
                }
                .setOnDismissListener { dialogInterface ->
                    onDismiss(adpDialogRequest, dialogInterface)
                }
            val dialog = dialogBuilder.create()
            dialog.show()
            // Stored only after show(), under the request id that the dismiss listener later uses
            // to remove it.
            dialogs[adpDialogRequest.id] = dialog

        }

    }

    companion object
}
