package registry

import kotlin.reflect.KClass
import kotlinx.serialization.json.Json
import logging.Logger

/**
 * The check-cashing SDK's service locator: every service, API and repository that the SDK's
 * classes look up, keyed by its class. [IngoSdkActivity][com.renvilio.sdk.android.ux.activity.IngoSdkActivity]
 * fills it when the SDK starts, and the SDK empties it when it exits.
 */
object ServiceRegistry {
    private var registered: Map<KClass<*>, Any> = emptyMap()

    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    @get:JvmName("servicesMap")
    val services: Map<KClass<*>, Any> get() = registered

    fun services(): Map<KClass<*>, Any> = registered

    fun getServices(): Map<KClass<*>, Any> = registered

    fun instances(): Map<KClass<*>, Any> = registered

    fun registry(): Map<KClass<*>, Any> = registered

    fun componentModule2(): Map<KClass<*>, Any> = registered

    fun setServices(services: Map<KClass<*>, Any>) {
        registered = services
    }

    /** The JSON codec of the SDK's requests, responses and results. */
    fun json(): Json = json

    fun logger(): Logger = Logger

    /** The SDK's log, as its screens write one message to it. */
    val logger: logging.SdkLogger get() = logging.SdkLogger

    /** The SDK's log, as the history screens reach it. */
    val application: Logger get() = logger()
}

/** The registered services, as the SDK's top-level helpers read them. */
val serviceRegistry: Map<KClass<*>, Any> get() = ServiceRegistry.services()

fun serviceRegistry(): Map<KClass<*>, Any> = ServiceRegistry.services()

fun sdkLogger(): Logger = ServiceRegistry.logger()

/** The SDK's JSON codec, as its screens read it. */
val json: kotlinx.serialization.json.Json get() = ServiceRegistry.json()
