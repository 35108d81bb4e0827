/*
 * Reads and writes ConfirmMessage as a JSON object through Moshi. fromJson records each known
 * key's value and clears that key's bit in a mask. The mask then picks either the plain
 * constructor or a cached reflective one that applies defaults. toJson writes all four keys in a
 * fixed order.
 */
package com.galratra.android.selrator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

public class ConfirmMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConfirmMessage>() {
  /**
   * selectName returns the index in this list, so this order must match the when branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("processingStatus",
      "requestID", "messageID", "requestStatus")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "processingStatus")

  /**
   * Filled on the first read that misses a field and reused after that; a race between threads
   * only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ConfirmMessage>? = null

  /**
   * Capacity 36 equals the appended text length: 21 plus 14 plus 1.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ConfirmMessage").append(')') }

  override fun fromJson(reader: JsonReader): ConfirmMessage {
    var processingStatus: String? = null
    var requestID: String? = null
    var messageID: String? = null
    var requestStatus: String? = null
    // Starts with all bits set; reading the nth listed key clears bit n, so a bit left set marks
    // an absent field.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          processingStatus = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          requestID = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          messageID = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          requestStatus = stringAdapter.fromJson(reader)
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
    // All four bits cleared gives 0xfffffff0, meaning every key was present; a repeated key
    // overwrites the value and leaves the mask unchanged.
    if (mask0 == 0xfffffff0.toInt()) {
      return ConfirmMessage(
        processingStatus = processingStatus,
        requestID = requestID,
        messageID = messageID,
        requestStatus = requestStatus
      )
    }
    val localConstructor: Constructor<ConfirmMessage>? = this.constructorRef
    val constructor: Constructor<ConfirmMessage> =
        localConstructor ?: ConfirmMessage::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        DefaultConstructorMarker::class.java).also { this.constructorRef = it }
    // Example: if only requestID is present, the mask is 0xfffffffd, so fields 0, 2 and 3 get
    // their null defaults; the trailing null fills the marker parameter.
    return constructor.newInstance(processingStatus, requestID, messageID, requestStatus, mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value_: ConfirmMessage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("processingStatus")
    stringAdapter.toJson(writer, value_.processingStatus)
    writer.name("requestID")
    stringAdapter.toJson(writer, value_.requestID)
    writer.name("messageID")
    stringAdapter.toJson(writer, value_.messageID)
    writer.name("requestStatus")
    stringAdapter.toJson(writer, value_.requestStatus)
    writer.endObject()
  }
}
