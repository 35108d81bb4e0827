package ingo

/**
 * What launches the check-cashing SDK: the host activity (through its IngoManager), which the
 * Paycard plugin calls.
 */
interface IngoActivity {
    /** Readies the SDK; false when this device cannot run it. */
    fun initialize(): Boolean

    fun canRunIngo(): Boolean = initialize()

    fun launch(customerId: String, sdkAuthorizationToken: String, onSuccess: () -> Unit, onFailure: () -> Unit)
}

/** The name some of the host's pieces give [IngoActivity]. */
typealias IngoListener = IngoActivity
