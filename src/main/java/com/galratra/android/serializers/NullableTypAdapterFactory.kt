/*
 * Adds a post-read null check to Gson for classes carrying Kotlin's kotlin.Metadata annotation:
 * every non-nullable member property of a freshly read object must be non-null, or a
 * JsonParseException names it. Writing goes straight to the next adapter, and other types get null
 * so that Gson uses its other factories.
 */
package com.galratra.android.serializers

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import kotlin.reflect.full.memberProperties

internal class NullableTypAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // getDelegateAdapter skips this factory, so the wrapper calls the next adapter instead of
        // itself.
        val delegate = gson.getDelegateAdapter(this, type)
        // Only Kotlin classes get the null-checking adapter
        val metadata = type.rawType.declaredAnnotations.find {
            it.annotationClass.qualifiedName == "kotlin.Metadata"
        } ?: return null

        return object : TypeAdapter<T>() {
            override fun write(writer: JsonWriter, obj: T?) {
                delegate.write(writer, obj)
            }

            override fun read(reader: JsonReader): T? {
                val obj = delegate.read(reader)
                if (obj != null) {
                    val kotlinClass: KClass<Any> = Reflection.createKotlinClass(type.rawType)
                    kotlinClass.memberProperties.forEach { entry ->
                        if (!entry.returnType.isMarkedNullable) {
                            // Example: for a class with val name: String, reading {} leaves name
                            // null and throws for member [name].
                            if (entry.get(obj) == null) {
                                throw JsonParseException("Value of non-nullable member [${entry.name}] cannot be null")
                            }
                        }
                    }
                }
                return obj
            }
        }
    }

    companion object
}
