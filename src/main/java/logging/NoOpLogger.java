/*
 * A logger whose four level methods discard their message. A single instance is created on the
 * first synchronized getInstance call and reused after that.
 */
package logging;

class NoOpLogger {
    private static NoOpLogger INSTANCE;

    public static synchronized NoOpLogger getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NoOpLogger();
        }
        return INSTANCE;
    }

    private NoOpLogger() {}

    void debug(String message) {}

    void error(String message) {}

    void verbose(String message) {}

    void warn(String message) {}
}
