package chrometabs

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import com.galratra.android.sso.customtabs.KeepAliveService

/** Told when the browser's Custom Tabs service connects and disconnects. */
interface CustomTabsConnectionListener {
    fun onServiceConnected(client: CustomTabsClient)
    fun onServiceDisconnected()
}

/** The connection bound to the browser's Custom Tabs service; it hands the events to [listener]. */
class CustomTabConnection(private val listener: CustomTabsConnectionListener) : CustomTabsServiceConnection() {
    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        listener.onServiceConnected(client)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        listener.onServiceDisconnected()
    }
}

object CustomTabsHelper {
    private const val EXTRA_KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE"

    /** The browser package that offers Custom Tabs (the default browser first), or null if none. */
    fun getPackageNameToUse(context: Context): String? = CustomTabsClient.getPackageName(context, null)

    /** Asks the browser to bind the app's [KeepAliveService] while the tab is open. */
    fun addKeepAliveExtra(context: Context, intent: Intent) {
        intent.putExtra(EXTRA_KEEP_ALIVE, Intent().setClassName(context.packageName, KeepAliveService::class.java.name))
    }
}

object CustomTabsLauncher {
    /** Opens [uri] in a Custom Tab, or through [onLaunchViewIntent] when no browser offers Custom Tabs. */
    fun launch(context: Activity, customTabsIntent: CustomTabsIntent, uri: Uri, onLaunchViewIntent: (Activity, Uri) -> Unit) {
        if (CustomTabsHelper.getPackageNameToUse(context) == null) {
            onLaunchViewIntent(context, uri)
        } else {
            customTabsIntent.launchUrl(context, uri)
        }
    }
}
