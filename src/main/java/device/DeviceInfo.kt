package device

import android.provider.Settings
import com.galratra.android.GalraTraApplication

/**
 * This device as the chat service is told it.
 */
object DeviceInfo {
    /** The platform's ANDROID_ID of this device, for this app's signing key. */
    fun getDeviceId(): String? =
        Settings.Secure.getString(GalraTraApplication.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
}
