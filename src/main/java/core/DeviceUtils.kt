package core

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.webkit.WebSettings
import model.PrefKey
import secure.prefs.EncryptedPrefsStore
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

/** Device facts that the sign-in SDK sends with its requests. */
object DeviceUtils {

    private var guid: String? = null

    /** The device id the broker knows: the stored one, else a new one kept until it is stored. */
    fun deviceGuid(): String = guid ?: EncryptedPrefsStore.getString(PrefKey.DEVICE_ID, "")
        .ifEmpty { UUID.randomUUID().toString() }.also { guid = it }

    fun getDeviceIdentifier(): String = deviceGuid()

    /** Forgets the cached device id, so the next read takes the stored one. */
    fun resetOlpCoreData() {
        guid = null
    }

    fun resetState() = resetOlpCoreData()

    fun getExternalTransactionId(): String = UUID.randomUUID().toString()

    /** The scheme that login redirects come back on: the app's package name. */
    fun urlScheme(context: Context): String = context.packageName

    fun getCustomScheme(context: Context): String = urlScheme(context)

    fun getDeviceModel(context: Context): String = Build.MODEL ?: "unknown"

    fun userAgent(context: Context): String =
        runCatching { WebSettings.getDefaultUserAgent(context) }.getOrNull() ?: System.getProperty("http.agent").orEmpty()

    fun buildUserAgent(context: Context): String = userAgent(context)

    fun isNetworkAvailable(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /** The device's first non-loopback IPv4 address, or "" when it has none. */
    fun ipAddress(): String = runCatching {
        NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress
    }.getOrNull().orEmpty()
}
