/*
 * Sends every log call to android.util.Log at one of five levels: verbose, debug, info, warn and
 * error. Every other name forwards to one of those five, so changing a level's output changes it
 * for all its aliases. Each call first turns the message and any throwable into one string through
 * text. @JvmStatic and @JvmOverloads let Java call these as static methods, with or without the
 * throwable.
 */
package logging

import android.util.Log

/**
 * The app's logging facade, in every form its callers use: a tag and a message, with or without a
 * throwable, written to android.util.Log. [Logger2.logger] and the static calls on [Logger2] come
 * here too.
 */
object AppLogger {

    /** Callers that write AppLogger.logger.debug(…) or Logger.logger.debug(…) get this object. */
    @JvmStatic
    val logger: AppLogger get() = this

    /**
     * A null message becomes the word "null" instead of failing. With a throwable, its stack trace
     * follows on a new line, for example "failed\n" followed by the trace.
     */
    private fun text(message: Any?, throwable: Throwable? = null): String {
        val body = message?.toString() ?: "null"
        return if (throwable == null) body else body + "\n" + Log.getStackTraceString(throwable)
    }

    /**
     * These are the five base levels, and each calls the matching Log method. The tag is passed to
     * Log unchanged.
     */
    @JvmStatic @JvmOverloads
    fun verbose(tag: String?, message: Any?, throwable: Throwable? = null) { Log.v(tag, text(message, throwable)) }

    @JvmStatic @JvmOverloads
    fun debug(tag: String?, message: Any?, throwable: Throwable? = null) { Log.d(tag, text(message, throwable)) }

    @JvmStatic @JvmOverloads
    fun info(tag: String?, message: Any?, throwable: Throwable? = null) { Log.i(tag, text(message, throwable)) }

    @JvmStatic @JvmOverloads
    fun warn(tag: String?, message: Any?, throwable: Throwable? = null) { Log.w(tag, text(message, throwable)) }

    @JvmStatic @JvmOverloads
    fun error(tag: String?, message: Any?, throwable: Throwable? = null) { Log.e(tag, text(message, throwable)) }

    /**
     * log goes to debug, not info, so SdkLog.log messages land at debug level.
     */
    @JvmStatic @JvmOverloads
    fun log(tag: String?, message: Any?, throwable: Throwable? = null) = debug(tag, message, throwable)

    /**
     * These single-letter names mirror android.util.Log's own and forward to the full-name levels.
     */
    @JvmStatic @JvmOverloads
    fun v(tag: String?, message: Any?, throwable: Throwable? = null) = verbose(tag, message, throwable)

    @JvmStatic @JvmOverloads
    fun d(tag: String?, message: Any?, throwable: Throwable? = null) = debug(tag, message, throwable)

    @JvmStatic @JvmOverloads
    fun i(tag: String?, message: Any?, throwable: Throwable? = null) = info(tag, message, throwable)

    @JvmStatic @JvmOverloads
    fun w(tag: String?, message: Any?, throwable: Throwable? = null) = warn(tag, message, throwable)

    @JvmStatic @JvmOverloads
    fun e(tag: String?, message: Any?, throwable: Throwable? = null) = error(tag, message, throwable)

    /**
     * trace maps to verbose, and warning maps to warn.
     */
    @JvmStatic @JvmOverloads
    fun trace(tag: String?, message: Any?, throwable: Throwable? = null) = verbose(tag, message, throwable)

    @JvmStatic @JvmOverloads
    fun warning(tag: String?, message: Any?, throwable: Throwable? = null) = warn(tag, message, throwable)

    /**
     * These take no throwable. logInfo and logMessage go to info, logD and logDebug go to debug,
     * and logWarning goes to warn.
     */
    @JvmStatic
    fun logInfo(tag: String?, message: Any?) = info(tag, message)

    @JvmStatic
    fun logD(tag: String?, message: Any?) = debug(tag, message)

    @JvmStatic
    fun logDebug(tag: String?, message: Any?) = debug(tag, message)

    @JvmStatic
    fun logMessage(tag: String?, message: Any?) = info(tag, message)

    @JvmStatic
    fun logWarning(tag: String?, message: Any?) = warn(tag, message)

    @JvmStatic @JvmOverloads
    fun logError(tag: String?, message: Any?, throwable: Throwable? = null) = error(tag, message, throwable)

    /**
     * Accepts only a String message, and never a throwable.
     */
    @JvmStatic
    fun errorMessage(tag: String?, message: String?) = error(tag, message)

    /**
     * These three names all reach error with a throwable slot; a null throwable logs just the
     * message.
     */
    @JvmStatic
    fun exception(tag: String?, message: Any?, throwable: Throwable?) = error(tag, message, throwable)

    @JvmStatic
    fun errorWithException(tag: String?, message: Any?, throwable: Throwable?) = error(tag, message, throwable)

    @JvmStatic
    fun errorWithCause(tag: String?, message: Any?, throwable: Throwable?) = error(tag, message, throwable)

    @JvmStatic
    fun warnException(tag: String?, message: Any?, throwable: Throwable?) = warn(tag, message, throwable)

    /**
     * The two values are joined by one space through a string template, so nulls print as "null":
     * eWithDetail(t, "code", null) logs "code null".
     */
    @JvmStatic
    fun eWithDetail(tag: String?, msg: Any?, detail: Any?) = error(tag, "$msg $detail")

    /**
     * The throwable's own message becomes the text. A null throwable logs only the word "null",
     * because text turns the null message into it.
     */
    @JvmStatic
    fun eThrowable(tag: String?, throwable: Throwable?) = error(tag, throwable?.message, throwable)

    @JvmStatic
    fun logThrowable(tag: String?, throwable: Throwable?) = error(tag, throwable?.message, throwable)

    @JvmStatic
    fun logException(tag: String?, throwable: Throwable?) = error(tag, throwable?.message, throwable)

    /**
     * This overload logs the given message instead of the throwable's own.
     */
    @JvmStatic
    fun logException(tag: String?, message: Any?, throwable: Throwable?) = error(tag, message, throwable)

    /**
     * Always uses the fixed tag "AppLogger".
     */
    @JvmStatic
    fun reportException(message: Any?, throwable: Throwable?) = error("AppLogger", message, throwable)

    /**
     * With keys, the map's text follows the message after a space: message "timeout" and keys
     * {id=7} give "timeout {id=7}". With no keys, only the message is logged. text adds the stack
     * trace either way.
     */
    @JvmStatic @JvmOverloads
    fun recordException(tag: String?, throwable: Throwable?, keys: Map<String, Any?> = emptyMap()) =
        error(tag, if (keys.isEmpty()) throwable?.message else "${throwable?.message} $keys", throwable)

    @JvmStatic
    fun recordNonFatal(tag: String?, throwable: Throwable?, keys: Map<String, Any?>) = recordException(tag, throwable, keys)

    /**
     * The lambda runs straight away on every call, and its result is logged at debug, whatever the
     * log level is.
     */
    @JvmStatic
    fun logLazy(tag: String?, message: () -> Any?) = debug(tag, message())

    @JvmStatic
    fun debugLazy(tag: String?, message: () -> Any?) = debug(tag, message())

    /**
     * Runs the lambda at once and logs its result at error.
     */
    @JvmStatic
    fun logE(tag: String?, message: () -> Any?) = error(tag, message())
}

/** The same facade under the name most callers import. */
typealias Logger = AppLogger
