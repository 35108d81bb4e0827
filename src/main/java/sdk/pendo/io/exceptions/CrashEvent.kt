package sdk.pendo.io.exceptions

import android.util.Log

// Logs any uncaught exception, then hands it on to the handler that was the default before.
class CrashEvent {

    companion object

    /**
     * Read before the init block installs customHandler, so this holds the earlier handler, not
     * itself.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val customHandler = Thread.UncaughtExceptionHandler { t, e ->
        Log.e("Dalnolio","PossibleCrash " + e.message)
        defaultHandler.uncaughtException(t, e)
    }

    init {
        Thread.setDefaultUncaughtExceptionHandler(customHandler)
    }
}
