package utils

import android.content.Context
import android.os.UserManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import android.telephony.TelephonyManager
import app.util.Utils
import java.io.InputStream

/**
 * What the device offers to the web pages' links: telephony for "tel:" links, and the MIME type
 * of a local file that a page loads.
 */
object DeviceUtils {

    /** A phone radio with a ready SIM. */
    @JvmStatic
    fun isTelephonyEnabled(context: Context): Boolean {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephony != null && telephony.phoneType != TelephonyManager.PHONE_TYPE_NONE &&
            telephony.simState == TelephonyManager.SIM_STATE_READY
    }

    /** Outgoing calls are not restricted for this user. */
    @JvmStatic
    fun isPhoneCallAllowed(context: Context): Boolean {
        val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager?
        return userManager?.hasUserRestriction(UserManager.DISALLOW_OUTGOING_CALLS) != true
    }

    @JvmStatic
    fun getMimeType(fileUrl: String): String = Utils.getMimeType(fileUrl)

    /** Google Play Services are installed and usable (push registration needs them). */
    @JvmStatic
    fun isPlayServicesAvailable(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    /** The whole stream as text in the given charset; the stream is closed. */
    @JvmStatic
    fun readStream(stream: InputStream, charsetName: String): String =
        stream.use { it.readBytes().toString(charset(charsetName)) }
}
