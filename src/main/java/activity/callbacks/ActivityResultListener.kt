package activity.callbacks

import Bb.q_2

interface ActivityResultListener {

    fun registerForResult(callback: ActivityResultCallback)

    /**
     * Removal takes only the handlingActivity string, not the callback instance.
     */
    fun unregisterForResult(handlingActivity: String)

    data class ActivityResultCallback(

        val handlingActivity: String,

        val callback: q_2
    )

}
