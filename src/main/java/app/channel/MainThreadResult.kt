package app.channel

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel

/**
 * Handles the result of a method call on Flutter Plugin
 * Passes along the result if methodChannel is triggered from background thread
 */
internal class MainThreadResult(private val delegate: MethodChannel.Result) : MethodChannel.Result {
    /**
     * MethodChannel.Result must be answered on the main thread; posting lets callers reply from
     * any thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun success(result: Any?) {
        // The reply is delivered later even when this is called on the main thread.
        mainHandler.post { delegate.success(result) }
    }

    override fun error(
        errorCode: String,
        errorMessage: String?,
        errorDetails: Any?,
    ) {
        mainHandler.post { delegate.error(errorCode, errorMessage, errorDetails) }
    }

    override fun notImplemented() {
        mainHandler.post { delegate.notImplemented() }
    }
}
