/*
 * Turns JSON text into an IngoSdkResult using one lenient Json instance shared by every call.
 */
package app.sdk.config

import com.renvilio.sdk.kotlin.common.model.result.IngoSdkResult
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

object ResultParser {
    private val json = Json{
        configureJson(this)
    }

    private fun configureJson(builder: JsonBuilder){
        with(builder){
            // Keys in the input that IngoSdkResult does not declare are skipped instead of failing
            // the decode.
            ignoreUnknownKeys = true
        }
    }

    fun parse(input: String) : IngoSdkResult{
        return with(json) { decodeFromString(IngoSdkResult.serializer(), input) }
    }
}
