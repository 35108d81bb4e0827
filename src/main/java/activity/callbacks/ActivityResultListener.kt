/*
 * Contract to register a callback taking two ints and a nullable Intent, and to remove it later by
 * its handlingActivity string.
 */
package activity.callbacks

import android.content.Intent

interface ActivityResultListener {

    fun registerForResult(callback: ActivityResultCallback)

    fun unregisterForResult(handlingActivity: String)

    data class ActivityResultCallback(

        val handlingActivity: String,

        val callback: (Int, Int, Intent?) -> Unit
    )

}
