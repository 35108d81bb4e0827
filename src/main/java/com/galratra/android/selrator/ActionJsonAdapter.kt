/*
 * Reads and writes Action as a JSON object with a single "code" key. toJson always writes the key,
 * even when code is null. fromJson records in a bit mask whether "code" appeared. If it did, the
 * primary constructor is called directly; if not, the default-argument constructor is looked up by
 * reflection, cached, and passed the mask so the default value applies.
 */
package com.galratra.android.selrator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class ActionJsonAdapter(moshi: Moshi) : JsonAdapter<Action>() {

  private val options: JsonReader.Options = JsonReader.Options.of("code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  /**
   * Volatile makes a constructor cached by one thread visible to others; if two threads race, both
   * simply look it up.
   */
  @Volatile
  private var constructorRef: Constructor<Action>? = null

  override fun toJson(writer: JsonWriter, value: Action?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Action? {
    var code: String? = null
    // Starts with every bit set; a set bit marks a parameter that was not read and still needs its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = nullableStringAdapter.fromJson(reader)
          // Bit 0 cleared: "code" was present
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // {"code":"A"} clears bit 0 and leaves 0xfffffffe, so it takes this branch. {} leaves -1 and
    // goes to the reflective path.
    if (mask0 == 0xfffffffe.toInt()) {
      return Action(
          code = code
      )
    } else {
      // The lookup happens only once; later calls reuse the cached constructor.
      val localConstructor: Constructor<Action> = this.constructorRef ?:
          Action::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java).also { this.constructorRef = it }
      return localConstructor.newInstance(
          code,
          mask0,
          null
      )
    }
  }

  override fun toString(): String {
    return (StringBuilder(28).append("GeneratedJsonAdapter(").append("Action").append(')')
        .toString())
  }
}
