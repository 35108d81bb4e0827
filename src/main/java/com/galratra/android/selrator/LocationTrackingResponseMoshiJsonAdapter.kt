/*
 * Converts LocationTrackingResponseMoshi to and from JSON with the "_confirmMessage" and
 * "userConsent" keys. Each value is handed to a nested adapter taken from the Moshi instance.
 * fromJson marks the keys it read in a bit mask. If both keys appeared, it uses the plain
 * constructor. Otherwise it uses a cached reflective constructor that fills each missing field
 * with its null default.
 */
package com.galratra.android.selrator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class LocationTrackingResponseMoshiJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LocationTrackingResponseMoshi>() {

    /**
     * The order here sets the index that selectName returns, so 0 is the confirm message and 1 is
     * the user consent, and it must match the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("_confirmMessage", "userConsent")
    private val confirmMessageAdapter: JsonAdapter<ConfirmMessage?> =
        moshi.adapter(ConfirmMessage::class.java, emptySet(), "confirmMessage")
    private val userConsentAdapter: JsonAdapter<UserConsent?> =
        moshi.adapter(UserConsent::class.java, emptySet(), "userConsent")

    @Volatile
    private var constructorRef: Constructor<LocationTrackingResponseMoshi>? = null

    override fun toString(): String = "GeneratedJsonAdapter(LocationTrackingResponseMoshi)"

    override fun fromJson(reader: JsonReader): LocationTrackingResponseMoshi {
        var confirmMessage: ConfirmMessage? = null
        var userConsent: UserConsent? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    confirmMessage = confirmMessageAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    userConsent = userConsentAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                -1 -> {
                    // An index of -1 means an unknown key, so its name and value are skipped and
                    // parsing goes on with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means bits 0 and 1 are both cleared, so both keys were read. If a key appears
        // twice, the later value wins and the mask does not change.
        if (mask == 0xfffffffc.toInt()) {
            return LocationTrackingResponseMoshi(confirmMessage, userConsent)
        }
        val constructor = constructorRef
            ?: LocationTrackingResponseMoshi::class.java.getDeclaredConstructor(
                ConfirmMessage::class.java,
                UserConsent::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { constructorRef = it }
        return constructor.newInstance(confirmMessage, userConsent, mask, null)
    }

    override fun toJson(writer: JsonWriter, response: LocationTrackingResponseMoshi?) {
        if (response == null) {
            // Writing null directly is refused, and callers that need to write null must wrap the
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("_confirmMessage")
        confirmMessageAdapter.toJson(writer, response.confirmMessage)
        writer.name("userConsent")
        userConsentAdapter.toJson(writer, response.userConsent)
        writer.endObject()
    }
}
