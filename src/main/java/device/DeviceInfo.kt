package device

import android.content.Context
import android.provider.Settings

/**
 * This device as the chat service is told it.
 */
object DeviceInfo {
    /** The platform's ANDROID_ID of this device, for this app's signing key. */
    fun getDeviceId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
