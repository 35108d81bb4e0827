package logging;

import java.util.Locale;

public class Logger2 {
    /**
     * Volatile is needed for the double-checked locking below, so other threads never see a partly
     * built instance.
     */
    private static volatile Logger2 INSTANCE;

    private final NoOpLogger delegate;
    /**
     * Starts false, so every call is dropped until setEnabled(true) is called.
     */
    private boolean enabled = false;

    public static Logger2 getInstance() {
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
        // A null logger falls back to the shared NoOpLogger, so delegate is never null.
        this.delegate = (logger == null) ? NoOpLogger.getInstance() : logger;
    }

    private Logger2() {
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
            this.delegate.verbose(message);
        }
    }

    public void verboseFormat(String format, Object... args) {
        if (this.enabled) {
            // Formatting runs only when enabled, so disabled calls skip its cost. Locale.ENGLISH
            // keeps numbers the same on every device locale.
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
}
