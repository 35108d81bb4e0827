/*
 * These two dialog ids always show as local AlertDialogs, whatever the handler's enabled state is.
 */
package app.dialog

import android.app.Activity
import com.galratra.android.flutter.NativeDashboardHandler

class SessionDialogManager(flutterManager: NativeDashboardHandler, context: Activity) :
    AbstractDialogManager(flutterManager, context) {
    override fun getLocalDialogIds() = listOf("mOfflineAlertDialog","continueSessionAlertDialog")
}
