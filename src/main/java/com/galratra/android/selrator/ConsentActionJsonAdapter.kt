/*
 * Reads and writes ConsentAction as a JSON object, passing the action value through whatever
 * adapter the given Moshi supplies for Action. A one-bit mask records whether the action key
 * appeared, and fromJson uses it to choose either the plain constructor or a cached reflective
 * one.
 */
package com.galratra.android.selrator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

public class ConsentActionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConsentAction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action")

  private val actionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java, emptySet(),
      "action")

  @Volatile
  private var constructorRef: Constructor<ConsentAction>? = null

  /**
   * Capacity 35 is 21 plus 13 plus 1, the appended text length.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ConsentAction").append(')') }

  override fun fromJson(reader: JsonReader): ConsentAction {
    var action: Action? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          action = actionAdapter.fromJson(reader)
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
    // 0xfffffffe means bit 0 was cleared, so the action key was read, whatever its value.
    if (mask0 == 0xfffffffe.toInt()) {
      return ConsentAction(
        action = action
      )
    }
    val localConstructor: Constructor<ConsentAction>? = this.constructorRef
    val constructor: Constructor<ConsentAction> =
        localConstructor ?: ConsentAction::class.java.getDeclaredConstructor(Action::class.java,
        Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.constructorRef = it }
    // An object without action keeps mask -1, so the constructor is told to use the default, null.
    return constructor.newInstance(action, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ConsentAction?) {
    // Null input throws rather than writing JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    actionAdapter.toJson(writer, value_.action)
    writer.endObject()
  }
}
