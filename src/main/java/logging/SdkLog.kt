package logging

/** The check-cashing SDK's log: its messages under the "Ingo SDK" tag. */
object SdkLog {
    fun log(logger: Logger, message: String) = logger.log("Ingo SDK", message)
}

/** The check-cashing SDK's logger, as its screens ask for it. */
object LoggerProvider {
    fun getLogger(): Logger = registry.ServiceRegistry.logger()
}

/** A message of the check-cashing SDK's screens, under its tag. */
fun Logger.logInfo(message: Any?) = info("Ingo SDK", message)

fun Logger.logDebug(message: Any?) = debug("Ingo SDK", message)

/** The SDK's log as its screens write to it ([registry.ServiceRegistry.logger]): a message under its tag. */
object SdkLogger {
    fun debug(message: Any?) = registry.ServiceRegistry.logger().debug("Ingo SDK", message)
    fun info(message: Any?) = registry.ServiceRegistry.logger().info("Ingo SDK", message)
    fun warn(message: Any?) = registry.ServiceRegistry.logger().warn("Ingo SDK", message)
    fun error(message: Any?) = registry.ServiceRegistry.logger().error("Ingo SDK", message)
}
