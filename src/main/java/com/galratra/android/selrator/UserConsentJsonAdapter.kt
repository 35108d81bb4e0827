/*
 * Converts UserConsent to and from a JSON object with four keys, using one nested Moshi adapter
 * per key, each obtained once when this adapter is built. fromJson accepts the keys in any order
 * and records in a bit mask which ones appeared. If all four appeared it calls the plain
 * constructor; otherwise it calls the Kotlin defaults constructor, found by reflection and cached
 * for later calls. toJson writes the four keys in a fixed order.
 */
package com.galratra.android.selrator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

internal class UserConsentJsonAdapter(moshi: Moshi) : JsonAdapter<UserConsent>() {
    /**
     * Names are matched by position, so selectName returns 0 to 3 in this order, and the when
     * branches in fromJson depend on that order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("effectiveDateTime", "consentStatusCode", "consentTypeCode",
                "consentAction")

    private val effectiveDateTimeAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "effectiveDateTime")

    private val consentStatusCodeAdapter: JsonAdapter<ConsentStatusCode?> =
            moshi.adapter<ConsentStatusCode?>(ConsentStatusCode::class.java, emptySet(),
            "consentStatusCode")

    private val consentTypeCodeAdapter: JsonAdapter<ConsentTypeCode?> =
            moshi.adapter<ConsentTypeCode?>(ConsentTypeCode::class.java, emptySet(),
            "consentTypeCode")

    private val consentActionAdapter: JsonAdapter<ConsentAction?> =
            moshi.adapter<ConsentAction?>(ConsentAction::class.java, emptySet(),
            "consentAction")

    /**
     * The defaults constructor, looked up on first use and then reused; it is volatile so a
     * reference stored by one thread is seen by others.
     */
    @Volatile private var constructorRef: Constructor<UserConsent>? = null

    override fun fromJson(reader: JsonReader): UserConsent {
        var effectiveDateTime: String? = null
        var consentStatusCode: ConsentStatusCode? = null
        var consentTypeCode: ConsentTypeCode? = null
        var consentAction: ConsentAction? = null
        // Starts with all bits set, and reading key i clears bit i even when its value is null, so
        // any set bit among the low four marks a key absent from the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    effectiveDateTime = effectiveDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    consentStatusCode = consentStatusCodeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    consentTypeCode = consentTypeCodeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    consentAction = consentActionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When all four keys were seen, only the upper bits remain set. With only
        // effectiveDateTime and consentAction present, the mask is 0xfffffff6, so bits 1 and 2
        // tell the defaults constructor to use the declared defaults for consentStatusCode and
        // consentTypeCode.
        if (mask0 == 0xfffffff0.toInt()) {
            return UserConsent(effectiveDateTime = effectiveDateTime,
                    consentStatusCode = consentStatusCode, consentTypeCode = consentTypeCode,
                    consentAction = consentAction)
        } else {
            val localConstructor: Constructor<UserConsent> = this.constructorRef ?:
                UserConsent::class.java.getDeclaredConstructor(String::class.java,
                        ConsentStatusCode::class.java, ConsentTypeCode::class.java,
                        ConsentAction::class.java, Int::class.javaPrimitiveType,
                        DefaultConstructorMarker::class.java).also {
                        this.constructorRef = it
                    }
            // The mask is passed as the Int argument and the marker slot as null, matching the
            // signature Kotlin generates for constructors with default arguments.
            return localConstructor.newInstance(effectiveDateTime, consentStatusCode,
                    consentTypeCode, consentAction, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: UserConsent?) {
        // A null UserConsent is refused here, so callers that want a JSON null must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("effectiveDateTime")
        effectiveDateTimeAdapter.toJson(writer, value.effectiveDateTime)

        writer.name("consentStatusCode")
        consentStatusCodeAdapter.toJson(writer, value.consentStatusCode)

        writer.name("consentTypeCode")
        consentTypeCodeAdapter.toJson(writer, value.consentTypeCode)

        writer.name("consentAction")
        consentActionAdapter.toJson(writer, value.consentAction)

        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 33 is the exact length of GeneratedJsonAdapter(UserConsent).
        return StringBuilder(33)
            .append("GeneratedJsonAdapter(").append("UserConsent").append(')')
            .toString()
    }
}
