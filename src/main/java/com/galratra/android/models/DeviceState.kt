package com.galratra.android.models

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import androidx.annotation.Keep
import app.util.Utils
import com.galratra.android.AdpLifecycleHandler

/**
 * Every value is a snapshot taken at construction and does not track later device changes.
 */
@Keep
class DeviceState(activity: Activity, lifecycleHandler: AdpLifecycleHandler) {

    /**
     * foreground : boolean <br></br>
     * focus : boolean <br></br>
     * locked : boolean <br></br>
     * allowRotation : boolean <br></br>
     * locationServices : boolean <br></br>
     * muted : boolean <br></br>
     * recording : boolean <br></br>
     */

    var foreground: Boolean = lifecycleHandler.isResumed
    /**
     * Focus is not detected separately; it copies foreground.
     */
    var focus: Boolean = foreground //check for Screen Focus ??
    var locked: Boolean = Utils.isDeviceLocked(activity)
    /**
     * A missing setting reads as 0, so rotation counts as disabled.
     */
    var allowRotation: Boolean = Settings.System.getInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
    var locationServices: Boolean = Utils.isLocationEnabled(activity)

    private var muted: Boolean = try {
        val audioManager: AudioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Silent and vibrate mode both count as muted.
        audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL
    }
    catch (e: Exception) {
        // Any failure reaching the audio service reports not muted.
        false
    }

    /**
     * These three are never detected here and start false.
     */
    var recording: Boolean = false
    var screenMirroring: Boolean = false
    var blueTooth: Boolean = false
}
