// Stand-in for the Pendo SDK's set-up callback.
package sdk.pendo.io

interface PendoPhasesCallbackInterface {
    fun onInitComplete()
    fun onInitFailed()
}
