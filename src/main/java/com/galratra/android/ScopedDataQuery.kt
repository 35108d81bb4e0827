/*
 * Defines an Apollo GraphQL query that takes one associate id and returns getScopedData with its
 * workAssignments. The query supplies its id, name and document text, writes its variable through
 * ScopedDataQueryVariablesAdapter and reads the response through ScopedDataQueryDataAdapter.
 * workAssignments is read by NullableAnyAdapter into untyped values (maps, lists, scalars) rather
 * than generated classes. Callers must cast it themselves.
 */
package com.galratra.android

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

data class ScopedDataQuery(
    val associateOID: String
) : Query<ScopedDataQuery.Data> {
  override fun id(): String {
    return "4044c7465b3cd81eed1efb3ea7f4c617aabf4e0d344b9cbd762d37366e21edfc"
  }

  override fun name(): String {
    return "ScopedDataQuery"
  }

  override fun document(): String {
    return QUERY_DOCUMENT
  }

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    ScopedDataQueryVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
  }

  /**
   * obj() wraps the adapter so the object's opening and closing braces are read and written around
   * fromJson and toJson.
   */
  override fun adapter(): Adapter<Data> = ScopedDataQueryDataAdapter.obj()

  /** The query's root, used only by the normalized cache, which this client does not use. */
  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  data class Data(
    val getScopedData: GetScopedData?
  ) : Query.Data

  data class GetScopedData(
    val workAssignments: Any?
  )

  companion object {
    /**
     * `$associateOID` is declared ID!, non-null, which matches the non-null String property; it is
     * passed to getScopedData as aoid.
     */
    val QUERY_DOCUMENT: String
      get() = "query ScopedDataQuery(\$associateOID: ID!) { getScopedData(aoid: \$associateOID) { workAssignments } }"
  }
}

/** Writes the query's one variable, the associate's id. */
object ScopedDataQueryVariablesAdapter {
  /**
   * Writes only a name and value, with no braces, so it must run while the caller has a JSON
   * object open.
   */
  fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ScopedDataQuery) {
    writer.name("associateOID")
    StringAdapter.toJson(writer, customScalarAdapters, value.associateOID)
  }
}

/** Reads the query's data: getScopedData and its workAssignments, kept as they arrive. */
object ScopedDataQueryDataAdapter : Adapter<ScopedDataQuery.Data> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ScopedDataQuery.Data {
    var getScopedData: ScopedDataQuery.GetScopedData? = null
    // The loop reads until selectName gives anything other than 0; a missing getScopedData leaves
    // the field null.
    while (true) {
      when (reader.selectName(listOf("getScopedData"))) {
        // nullable() returns null for a JSON null without calling the inner adapter.
        0 -> getScopedData = GetScopedDataAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    return ScopedDataQuery.Data(getScopedData)
  }

  /**
   * Only the field is written here; the obj() wrapper writes the surrounding braces.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ScopedDataQuery.Data) {
    writer.name("getScopedData")
    GetScopedDataAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.getScopedData)
  }

  private object GetScopedDataAdapter : Adapter<ScopedDataQuery.GetScopedData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ScopedDataQuery.GetScopedData {
      var workAssignments: Any? = null
      // Same read pattern as above: workAssignments stays null if it never appears.
      while (true) {
        when (reader.selectName(listOf("workAssignments"))) {
          0 -> workAssignments = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ScopedDataQuery.GetScopedData(workAssignments)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ScopedDataQuery.GetScopedData) {
      writer.name("workAssignments")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.workAssignments)
    }
  }
}
