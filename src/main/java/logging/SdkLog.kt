package logging

/** The check-cashing SDK's log: its messages under the "Ingo SDK" tag. */
object SdkLog {
    fun log(logger: Logger, message: String) = logger.log("Ingo SDK", message)
}

/** The check-cashing SDK's logger, as its screens ask for it. */
object LoggerProvider {
    fun getLogger(): Logger = registry.ServiceRegistry.logger()
}
