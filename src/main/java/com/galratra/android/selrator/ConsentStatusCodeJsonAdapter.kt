/*
 * Reads and writes ConsentStatusCode as a JSON object through Moshi, with both fields sharing one
 * string adapter. fromJson clears a mask bit for each key it finds and uses the mask to choose
 * either the plain constructor or a cached reflective one with defaults. toJson writes code, then
 * name.
 */
package com.galratra.android.selrator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

public class ConsentStatusCodeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConsentStatusCode>() {
  /**
   * Index 0 is code and index 1 is name, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "name")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "code")

  @Volatile
  private var constructorRef: Constructor<ConsentStatusCode>? = null

  /**
   * Capacity 39 is 21 plus 17 plus 1, the appended text length.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ConsentStatusCode").append(')') }

  override fun fromJson(reader: JsonReader): ConsentStatusCode {
    var code: String? = null
    var name: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the unknown key's value too, including any nested content.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both keys were read; JSON with only code leaves 0xfffffffd with bit 1 still
    // set, so the defaults constructor sets name to null.
    if (mask0 == 0xfffffffc.toInt()) {
      return ConsentStatusCode(
        code = code,
        name = name
      )
    }
    // The reflective constructor is looked up once, then reused from constructorRef on later
    // partial reads.
    val localConstructor: Constructor<ConsentStatusCode>? = this.constructorRef
    val constructor: Constructor<ConsentStatusCode> =
        localConstructor ?: ConsentStatusCode::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.constructorRef = it }
    return constructor.newInstance(code, name, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ConsentStatusCode?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
