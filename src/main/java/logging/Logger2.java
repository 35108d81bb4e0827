/*
 * Offers two independent logging paths. Instance methods take a bare message, drop it unless
 * enabled is true, and otherwise hand it to a delegate that defaults to the shared NoOpLogger; the
 * formatted variants build the text with String.format first. Static methods take a tag and
 * forward straight to AppLogger without checking enabled. getInstance lazily creates one shared
 * instance, while the public constructor lets callers build their own instance with a chosen
 * delegate.
 */
package logging;

import java.util.Locale;

public class Logger2 {
    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * instance published by another thread.
     */
    private static volatile Logger2 INSTANCE;

    private final NoOpLogger delegate;
    /**
     * Starts false, so every instance method stays silent until setEnabled(true) is called.
     */
    private boolean enabled = false;

    public static Logger2 getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating an instance.
        if (INSTANCE == null) {
            synchronized (Logger2.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Logger2();
                }
            }
        }
        return INSTANCE;
    }

    public Logger2(NoOpLogger logger) {
        // A null logger falls back to the shared NoOpLogger, so delegate is never null and calls
        // on it need no check.
        this.delegate = (logger == null) ? NoOpLogger.getInstance() : logger;
    }

    private Logger2() {
        // getInstance uses this constructor, which passes null, so the singleton always writes to
        // the NoOpLogger.
        this(null);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean to) {
        this.enabled = to;
    }

    public void verbose(String message) {
        if (this.enabled) {
            // Each level method reads enabled itself, so a call to setEnabled takes effect on the
            // next log call.
            this.delegate.verbose(message);
        }
    }

    public void verboseFormat(String format, Object... args) {
        // Formatting happens inside the check, so a disabled logger skips String.format entirely.
        // Locale.ENGLISH keeps the output the same on every device: "%.1f" with 1.5 gives "1.5"
        // rather than "1,5".
        if (this.enabled) {
            this.delegate.verbose(String.format(Locale.ENGLISH, format, args));
        }
    }

    public void error(String message) {
        if (this.enabled) {
            this.delegate.error(message);
        }
    }

    public void errorFormat(String format, Object... args) {
        if (this.enabled) {
            this.delegate.error(String.format(Locale.ENGLISH, format, args));
        }
    }

    public void debug(String message) {
        if (this.enabled) {
            this.delegate.debug(message);
        }
    }

    public void debugFormat(String format, Object... args) {
        if (this.enabled) {
            this.delegate.debug(String.format(Locale.ENGLISH, format, args));
        }
    }

    public void warn(String message) {
        if (this.enabled) {
            this.delegate.warn(message);
        }
    }

    public void warnFormat(String format, Object... args) {
        if (this.enabled) {
            this.delegate.warn(String.format(Locale.ENGLISH, format, args));
        }
    }

    /**
     * The app's logging facade for callers that hold a tag: the static calls below and this
     * field hand on to {@link AppLogger}, which writes to android.util.Log.
     */
    public static final AppLogger logger = AppLogger.INSTANCE;

    /**
     * The static tag-based methods ignore enabled and the delegate; each passes its arguments
     * unchanged to the AppLogger method of the same name.
     */
    public static void verbose(String tag, Object message) {
        AppLogger.verbose(tag, message);
    }

    public static void verbose(String tag, Object message, Throwable throwable) {
        AppLogger.verbose(tag, message, throwable);
    }

    public static void debug(String tag, Object message) {
        AppLogger.debug(tag, message);
    }

    public static void debug(String tag, Object message, Throwable throwable) {
        AppLogger.debug(tag, message, throwable);
    }

    public static void info(String tag, Object message) {
        AppLogger.info(tag, message);
    }

    public static void info(String tag, Object message, Throwable throwable) {
        AppLogger.info(tag, message, throwable);
    }

    public static void warn(String tag, Object message) {
        AppLogger.warn(tag, message);
    }

    public static void warn(String tag, Object message, Throwable throwable) {
        AppLogger.warn(tag, message, throwable);
    }

    public static void error(String tag, Object message) {
        AppLogger.error(tag, message);
    }

    public static void error(String tag, Object message, Throwable throwable) {
        AppLogger.error(tag, message, throwable);
    }

    public static void log(String tag, Object message) {
        AppLogger.log(tag, message);
    }

    public static void log(String tag, Object message, Throwable throwable) {
        AppLogger.log(tag, message, throwable);
    }

    public static void v(String tag, Object message) {
        AppLogger.v(tag, message);
    }

    public static void d(String tag, Object message) {
        AppLogger.d(tag, message);
    }

    public static void d(String tag, Object message, Throwable throwable) {
        AppLogger.d(tag, message, throwable);
    }

    public static void i(String tag, Object message) {
        AppLogger.i(tag, message);
    }

    public static void w(String tag, Object message) {
        AppLogger.w(tag, message);
    }

    public static void w(String tag, Object message, Throwable throwable) {
        AppLogger.w(tag, message, throwable);
    }

    public static void e(String tag, Object message) {
        AppLogger.e(tag, message);
    }

    public static void e(String tag, Object message, Throwable throwable) {
        AppLogger.e(tag, message, throwable);
    }

    public static void trace(String tag, Object message) {
        AppLogger.trace(tag, message);
    }

    public static void trace(String tag, Object message, Throwable throwable) {
        AppLogger.trace(tag, message, throwable);
    }

    public static void warning(String tag, Object message) {
        AppLogger.warning(tag, message);
    }

    public static void warning(String tag, Object message, Throwable throwable) {
        AppLogger.warning(tag, message, throwable);
    }

    public static void logD(String tag, Object message) {
        AppLogger.logD(tag, message);
    }

    public static void logError(String tag, Object message, Throwable throwable) {
        AppLogger.logError(tag, message, throwable);
    }

    public static void exception(String tag, Object message, Throwable throwable) {
        AppLogger.exception(tag, message, throwable);
    }

    public static void errorWithException(String tag, Object message, Throwable throwable) {
        AppLogger.errorWithException(tag, message, throwable);
    }

    public static void warnException(String tag, Object message, Throwable throwable) {
        AppLogger.warnException(tag, message, throwable);
    }

    /**
     * Throwable-only overloads such as this one pass just the tag and the throwable, with no
     * message argument.
     */
    public static void logThrowable(String tag, Throwable throwable) {
        AppLogger.logThrowable(tag, throwable);
    }

    public static void logException(String tag, Throwable throwable) {
        AppLogger.logException(tag, throwable);
    }

    public static void logException(String tag, Object message, Throwable throwable) {
        AppLogger.logException(tag, message, throwable);
    }

    /**
     * The message is a Kotlin Function0, handed to AppLogger without being invoked here.
     */
    public static void logE(String tag, kotlin.jvm.functions.Function0<?> message) {
        AppLogger.logE(tag, message);
    }
}
