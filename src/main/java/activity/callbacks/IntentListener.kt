/*
 * Contract to register callbacks, each tied to a handling activity and a scheme string.
 */
package activity.callbacks

interface IntentListener {

    fun registerIntentCallback(callback: IntentCallback)

    data class IntentCallback(
        val handlingActivity: String,
        val scheme: String,
        val callback: Function1<*, *>
    )

}
