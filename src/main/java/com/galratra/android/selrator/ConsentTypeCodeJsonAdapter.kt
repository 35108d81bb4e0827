/*
 * Reads and writes ConsentTypeCode as a JSON object with "code" and "name" string keys. fromJson
 * records in a bit mask which keys it read. If both keys were read, it calls the plain
 * constructor. Otherwise it calls the reflective default-argument constructor, cached after the
 * first lookup, so that missing keys take the constructor's defaults. toJson always writes both
 * keys, even when their values are null.
 */
package com.galratra.android.selrator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class ConsentTypeCodeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConsentTypeCode>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "name")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "code")

    @Volatile
    private var constructorRef: Constructor<ConsentTypeCode>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ConsentTypeCode)"

    override fun fromJson(reader: JsonReader): ConsentTypeCode {
        var code: String? = null
        var name: String? = null
        // Bit 0 stands for code and bit 1 for name, and each bit is cleared once its key is read.
        // For example, with only "code" present the mask ends as 0xfffffffe, so name gets its
        // default. A repeated key overwrites the earlier value and leaves the mask as it was.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = stringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == 0xfffffffc.toInt()) {
            return ConsentTypeCode(code, name)
        }
        val constructor = constructorRef
            ?: ConsentTypeCode::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { constructorRef = it }
        return constructor.newInstance(code, name, mask, null)
    }

    override fun toJson(writer: JsonWriter, consentTypeCode: ConsentTypeCode?) {
        if (consentTypeCode == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, consentTypeCode.code)
        writer.name("name")

        stringAdapter.toJson(writer, consentTypeCode.name)
        writer.endObject()
    }
}
