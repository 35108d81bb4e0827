package analytics

import android.content.Context
import android.os.Build
import com.galratra.android.selrator.PunchManager
import com.galratra.android.session.SessionManager

/**
 * The data that every analytics visitor carries: this install and device, the environment, and
 * whether a user is signed in and has the offline clock.
 */
class EventDataBuilder(
    private val context: Context,
    private val adpGuid: String,
    private val sessionManager: SessionManager,
    private val punchManager: PunchManager,
    private val envName: String
) {
    fun build(): MutableMap<String, Any?> = mutableMapOf(
        "adpGuid" to adpGuid,
        "environment" to envName,
        "appVersion" to context.packageManager.getPackageInfo(context.packageName, 0).versionName,
        "osVersion" to Build.VERSION.RELEASE,
        "deviceModel" to Build.MODEL,
        "loggedIn" to sessionManager.isLoggedIn(),
        "offlineClockAvailable" to punchManager.isSelraTorAvailable()
    )
}
