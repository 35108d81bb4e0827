package registry

import com.renvilio.sdk.kotlin.common.features.configuration.model.ConfigurationResponse
import com.renvilio.sdk.kotlin.common.features.customer.model.CustomerResponse
import kotlin.reflect.KClass

/**
 * What the SDK's screens share while it runs: the configuration and the customer loaded at
 * authorization, and values that one screen hands to the next (the chosen account, for one).
 */
class IngoUxState {
    var configuration: ConfigurationResponse? = null
    var customer: CustomerResponse? = null

    /** Values keyed by their class, such as the Account chosen for the transaction. */
    val values: MutableMap<KClass<*>, Any> = mutableMapOf()

    fun configuration(): ConfigurationResponse? = configuration

    fun customer(): CustomerResponse? = customer

    fun sharedState(): SharedState = SharedState(values)

    class SharedState(private val values: MutableMap<KClass<*>, Any>) {
        fun set(key: KClass<*>, value: Any) {
            values[key] = value
        }

        operator fun get(key: KClass<*>): Any? = values[key]
    }
}
