package app.logging

/** The logging facade under the package some callers import it from. */
typealias Logger = logging.AppLogger
typealias AppLogger = logging.AppLogger
